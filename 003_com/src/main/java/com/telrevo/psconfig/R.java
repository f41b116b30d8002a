package com.telrevo.psconfig;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static final int colorAccent = 2131034160;

    }

    public static final class drawable {

        private drawable() {}

        public static final int ic_stat_ic_notification = 2131165327;

    }

    public static final class string {

        private string() {}

        public static final int ps_game_name = 2131624034;

    }

}
