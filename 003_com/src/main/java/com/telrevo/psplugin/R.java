package com.telrevo.psplugin;

public final class R {

    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int button_exit = 2131165279;

        public static final int button_exit_pressed = 2131165280;

    }

    public static final class xml {

        private xml() {}

        public static final int provider_paths = 2131820545;

    }

}
