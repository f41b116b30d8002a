/*
 * Shows the daily login reward in several rows. A title and subtitle come first, then today's gift
 * beside the coins earned from friends who connected the day before, then a strip with one cell
 * per day of the reward cycle, and last an accept button that closes the dialog. The constructor
 * receives the full list of day rewards plus today's index. Only today's entry feeds the gift and
 * friend panels, while the strip walks the whole list. Every font comes from one loader at several
 * sizes, fetched in instance initializers before the constructor body builds the rows.
 */
package com.drarevik.telrevo.android.gfx.dialogs.old;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.FontLoader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.CloudDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.ItemGameClientData;

@Deprecated
public class DailyBonusDialog extends CloudDialog {
    static public final int HUGE_FONT_SIZE = 32;
    static public final int MEDIUM_FONT_SIZE = 16;
    static public final int TITLE_FONT_BIG_SIZE = 32;
    static public final int TITLE_FONT_MED_SIZE = 28;
    static public final int TITLE_FONT_SMALL_SIZE = 24;

    private FontLoader font;
    {
        // This block must stay before the other initializers, which run in textual order and call
        // get on this loader.
        font = PSAssets.assets().common.fredoka;
    }

    private BitmapFont titleFontBig, titleFontMed, titleFontSmall;
    {
        titleFontBig = font.get(TITLE_FONT_BIG_SIZE);
        titleFontMed = font.get(TITLE_FONT_MED_SIZE);
        titleFontSmall = font.get(TITLE_FONT_SMALL_SIZE);
    }

    private BitmapFont mediumFont;
    private BitmapFont hugeFont;
    {
        mediumFont = font.get(MEDIUM_FONT_SIZE);
        hugeFont = font.get(HUGE_FONT_SIZE);
    }

    /**
     * todayIndex must be a valid index into dailyBonus, and every entry shown needs at least one
     * benefit, because the builders read benefits[0].
     */
    public DailyBonusDialog(ItemGameClientData.DayBonus[] dailyBonus, int todayIndex,
                            int connectedFriendsYesterday) {
        defaults().expandY().fillY();
        row(); add(buildTitle());
        row(); add(buildSubTitle());
        row(); add(buildBonuses(dailyBonus[todayIndex], connectedFriendsYesterday));
        row(); add(buildHistory(dailyBonus, todayIndex));
        row(); add(buildOkButton());
        pack();
    }

    @Override protected boolean needsLoadAssets() {
        return true;
    }

    @Override protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        // The dialog's asset group loads after the base class's and, in prepareUnloadAssets, is
        // released before it.
        PSAssets.assets().oldDailyBonus.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().oldDailyBonus.unload();
        super.prepareUnloadAssets();
    }

    private Actor buildTitle() {
        return UI.newLabel(LocaleChooser.tr().dailyBonus.title, titleFontBig, PSAssets.Colors.DARK_BLUE);
    }

    public Actor buildSubTitle() {
        return UI.newLabel(LocaleChooser.tr().dailyBonus.subTitle, mediumFont, PSAssets.Colors.LIGHT_BLUE);
    }

    public Actor buildBonuses(ItemGameClientData.DayBonus bonus, int connectedFriendsYesterday) {
        Table layout = new Table();
        // Uniform cells give the gift panel and the friend panel the same size.
        layout.row().expand().fill().uniform().pad(PSAssets.assets().scaleX(20f));
        // 40 de padding mínimo en total
        layout.add(buildBonus(bonus, connectedFriendsYesterday));
        layout.add(buildFriendBonus(bonus, connectedFriendsYesterday));
        return layout;
    }

    /**
     * Only the first benefit of the day appears. Coins and credits show their big icon plus the
     * amount; any other benefit shows the surprise icon with no amount, leaving the row's second
     * cell unfilled.
     */
    private Actor buildBonus(ItemGameClientData.DayBonus bonus, int connectedFriendsYesterday) {
        Table layout = new Table();
        layout.defaults().expand();
        layout.setBackground(PSAssets.assets().oldDailyBonus.bonusBackground.get());
        layout.row().colspan(2);
        Label tmp = UI.newLabel("Te hemos regalado", titleFontSmall, PSAssets.Colors.LIGHT_BLUE);
        tmp.setAlignment(Align.center, Align.center);
        layout.add(tmp);
        layout.row().uniform();
        ItemGameClientData.Benefit benefit = bonus.benefits[0];
        boolean isCoins   = benefit.isCoins();
        boolean isCredits = benefit.isCredits();
        layout.add(new Image((isCoins
                ? PSAssets.assets().oldDailyBonus.coinsBig.get()
                : (isCredits
                ? PSAssets.assets().oldDailyBonus.creditsBig.get()
                : PSAssets.assets().oldDailyBonus.surpriseBig.get()))));
        if(isCoins || isCredits) {
            tmp = UI.newLabel(benefit.getValue().toString(), hugeFont, PSAssets.Colors.LIGHT_BLUE);
            tmp.setAlignment(Align.center, Align.left);
            layout.add(tmp).left();
        }
        return layout;
    }

    /**
     * Lays out friends × coins per friend on one row and the product on a second row spanning all
     * three cells; e.g. 3 friends at 20 coins each shows 60. A count of zero is shown as is and
     * yields a total of 0.
     */
    private Actor buildFriendBonus(ItemGameClientData.DayBonus bonus, int connectedFriendsYesterday) {
        Table layout = new Table();
        layout.setBackground(PSAssets.assets().oldDailyBonus.friendsBackground.get());
        layout.defaults().expand().pad(PSAssets.assets().scaleX(30));
        layout.row();
        layout.add(UI.background(UI.newLabel("" + connectedFriendsYesterday,
                                             titleFontSmall, PSAssets.Colors.DARK_BLUE),
                                 PSAssets.assets().oldDailyBonus.numFriendsLabel.get()));
        layout.add(UI.newLabel("x", titleFontMed, PSAssets.Colors.WHITE));
        layout.add(UI.background(UI.newLabel("" + bonus.coinsPerFriend,
                                             titleFontSmall, PSAssets.Colors.DARK_BLUE),
                                 PSAssets.assets().oldDailyBonus.coinsFriendsLabel.get()));
        layout.row().colspan(3);
        layout.add(UI.background(UI.newLabel("" + bonus.coinsPerFriend * connectedFriendsYesterday,
                                             titleFontBig, PSAssets.Colors.DARK_BLUE),
                                 PSAssets.assets().oldDailyBonus.totalFriendsLabel.get()));
        return layout;
    }

    /**
     * Adds one uniform cell per day. Days up to and including todayIndex count as taken, and the
     * day numbers shown start at 1.
     */
    private Actor buildHistory(ItemGameClientData.DayBonus[] dailyBonus, int todayIndex) {
        Table layout = new Table();
        layout.row().expandX().fillX().uniform().pad(PSAssets.assets().scaleX(20f));
        for(int i = 0; i < dailyBonus.length; i++) {
            layout.add(buildHistoryDay(dailyBonus[i], i + 1, i <= todayIndex));
        }
        return layout;
    }

    /**
     * Taken days get the today background and a dark-green label, others the plain background and
     * light blue. The value row shows a blank for surprise benefits so every cell keeps three
     * rows.
     */
    private Actor buildHistoryDay(ItemGameClientData.DayBonus bonus, int index, boolean taken) {
        Table layout = new Table();
        layout.setBackground(taken ? PSAssets.assets().oldDailyBonus.historyToday.get()
                                   : PSAssets.assets().oldDailyBonus.historyDay.get());
        ItemGameClientData.Benefit benefit = bonus.benefits[0];
        boolean isCoins   = benefit.isCoins();
        boolean isCredits = benefit.isCredits();
        layout.row(); layout.add(UI.newLabel(LocaleChooser.tr().dailyBonus.day(index), mediumFont,
                                             taken ? PSAssets.Colors.DARK_GREEN : PSAssets.Colors.LIGHT_BLUE));
        layout.row(); layout.add(new Image(isCoins ? PSAssets.assets().oldDailyBonus.coins.get()
                                                   : (isCredits ? PSAssets.assets().oldDailyBonus.credits.get()
                                                                : PSAssets.assets().oldDailyBonus.surprise.get())));
        layout.row(); layout.add(UI.newLabel(isCoins || isCredits
                                             ? benefit.getValue().toString() : " ",
                                             mediumFont, PSAssets.Colors.DARK_BLUE));
        return layout;
    }

    /**
     * An empty leading cell shares uniform sizing with the button's cell, so the button sits in
     * the second of two equal columns.
     */
    private Actor buildOkButton() {
        Table layout = new Table();
        layout.row().expandX().center().uniform();
        layout.add();
        layout.add(UI.newTextButton(LocaleChooser.tr().common.button.accept,
                                    PSAssets.assets().common.accept.get(), titleFontBig, PSAssets.Colors.WHITE,
                                    new ChangeListener() {
                                        @Override public void changed(ChangeEvent event, Actor actor) {
                                            DailyBonusDialog.this.close();
                                        }
                                    }));
        return layout;
    }


}
