/*
 * Builds a modal daily-bonus dialog: a row of reward days, today's reward shown large, and a coin
 * bonus for friends connected yesterday. The constructor stores the bonus array, today's index and
 * the friend count before calling buildLayout, because every builder reads those fields.
 * buildLayout stacks a header, the day row, the info block and two buttons. Each piece gets its
 * own scale-from-zero pop animation through addPopAction, and the whole layout also swings in. The
 * daily-bonus asset group is added to the base dialog's asset loading and unloading.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.StrokeLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.assets.SkinLoader;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.ItemGameClientData;

public class DailyBonusDialog extends BaseDialog {

    /**
     * Holds one entry per day, drawn left to right as days 1..n; only the first benefit of each
     * entry is displayed.
     */
    private ItemGameClientData.DayBonus[] dailyBonus;
    /**
     * Zero-based index into dailyBonus; buildInfo and buildFriendsInfo read dailyBonus[todayIndex]
     * directly, so it must lie in 0..length-1 or they throw ArrayIndexOutOfBoundsException.
     */
    private int todayIndex;
    private int connectedFriendsYesterday;

    public DailyBonusDialog(ItemGameClientData.DayBonus[] dailyBonus, int todayIndex, int connectedFriendsYesterday) {
        // No dialog background is passed; the inner table draws dailyBonus.bg itself.
        super(null, PSAssets.assets().common.dialogDim);
        this.dailyBonus = dailyBonus;
        this.todayIndex = todayIndex;
        this.connectedFriendsYesterday = connectedFriendsYesterday;

        Table layout = buildLayout();

        add(layout);
        // pack() must come first so the layout has a real width and height; otherwise the origin
        // below would be 0,0 and the scale-in would grow from a corner instead of the centre.
        pack();
        layout.setOrigin(layout.getWidth() / 2, layout.getHeight() / 2);
        layout.setScale(0);
        // Starts from scale 0 and reaches full size in 0.7 s; swingOut overshoots slightly before
        // settling.
        layout.addAction(Actions.scaleTo(1, 1, 0.7f, Interpolation.swingOut));
    }

    @Override
    protected boolean needsLoadAssets() {
        // Returning true marks this dialog as one that loads assets; the two hooks below add the
        // dailyBonus group to what the base class prepares and unloads.
        return true;
    }
    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        PSAssets.assets().dailyBonus.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        super.prepareUnloadAssets();
        PSAssets.assets().dailyBonus.unload();
    }

    private Table buildLayout() {
        Table l = new Table();
        l.setFillParent(true);
        // Scene2d tables ignore scale unless transform is on, so this is needed for the
        // constructor's scale-in to show.
        l.setTransform(true);
        {
            Table t = new Table();
            t.setBackground(PSAssets.assets().dailyBonus.bg.get());
            // Padding is given as top, left, bottom, right, with vertical values scaled by scaleY
            // and horizontal ones by scaleX.
            t.pad(PSAssets.assets().scaleY(60), PSAssets.assets().scaleX(40), PSAssets.assets().scaleY(60), PSAssets.assets().scaleX(40));

            {
                Table head = buildHeader();
                t.add(head);
            }
            t.row();
            {
                Table items = buildItems();
                t.add(items)
                        .expand().fillX().top().pad(PSAssets.assets().scaleY(60), PSAssets.assets().scaleX(100), PSAssets.assets().scaleY(30), PSAssets.assets().scaleX(100));
            }
            t.row();
            {
                Table info = buildInfo();
                t.add(info)
                        .fillX().pad(PSAssets.assets().scaleY(20), PSAssets.assets().scaleX(400), PSAssets.assets().scaleY(50), PSAssets.assets().scaleX(170));
            }
            t.row();
            {
                Table buttons = buildButtonRow();
                t.add(buttons)
                        .expand().bottom().padLeft(PSAssets.assets().scaleX(200));
            }

            l.add(t).expand().fill();
        }
        return l;
    }

    private Table buildHeader() {
        Table t = new Table();
        t.add(UI.newLabel(LocaleChooser.tr().dailyBonus.title, PSAssets.assets().common.luckiestGuy.get(32), PSAssets.Colors.WHITE));
        t.row();
        t.add(UI.newLabel(LocaleChooser.tr().dailyBonus.subTitle, PSAssets.assets().common.luckiestGuy.get(22), PSAssets.Colors.WHITE));
        return t;
    }

    private Table buildItems() {
        Table t = new Table();
        // Day numbers passed on are 1-based; entries at or before todayIndex count as taken, so
        // todayIndex 2 paints days 1 to 3 green.
        for (int i = 0; i < dailyBonus.length; i++) {
            ItemGameClientData.DayBonus item = dailyBonus[i];
            Table dayTable = buildHistoryDay(item, i + 1, i <= todayIndex);
            t.add(dayTable).expandX().bottom();
            addPopAction(dayTable);
        }
        return t;
    }

    private Table buildInfo() {
        // Requires at least one benefit. Coins or credits show their value over the matching big
        // icon; any other benefit shows a blank label over the gift icon.
        ItemGameClientData.Benefit benefit = dailyBonus[todayIndex].benefits[0];
        boolean isCoins = benefit.isCoins();
        boolean isCredits = benefit.isCredits();
        Table t = new Table();
        t.add(UI.background(
                new StrokeLabel((isCoins || isCredits ? benefit.getValue().toString() : " "), PSAssets.assets().common.luckiestGuy, 34, PSAssets.Colors.DARK_RED, PSAssets.Colors.WHITE, 4),
                isCoins ? PSAssets.assets().dailyBonus.coinsItemBig.get() : isCredits ? PSAssets.assets().dailyBonus.creditsItemBig.get() : PSAssets.assets().dailyBonus.giftItemBig.get()
        )).expand().left();
        t.add(buildFriendsInfo()).expand().right();
        // pack() fixes the table size so the check images below can be placed relative to getWidth
        // and getHeight.
        t.pack();
        Image checkLeft = new Image(PSAssets.assets().dailyBonus.check.get());
        // addActor() keeps the check out of the table layout, so the setX/setY below are not
        // overwritten.
        t.addActor(checkLeft);
        // Left check sits 55 scaled units left of the horizontal centre and 80 scaled units below
        // the top edge.
        checkLeft.setX(t.getWidth() / 2 - checkLeft.getWidth() / 2 - PSAssets.assets().scaleX(55));
        checkLeft.setY(t.getHeight() - PSAssets.assets().scaleY(80));
        Image checkRight = new Image(PSAssets.assets().dailyBonus.check.get());
        t.addActor(checkRight);
        // Right check is placed 190 scaled units beyond the table's right edge, outside its own
        // bounds.
        checkRight.setX(t.getWidth() + PSAssets.assets().scaleX(190));
        checkRight.setY(t.getHeight() - PSAssets.assets().scaleY(80));
        // All three pops start together, so the table and both checks grow in at the same time.
        addPopAction(t);
        addPopAction(checkLeft);
        addPopAction(checkRight);
        return t;
    }

    private Table buildFriendsInfo() {
        Table sandwich = new Table();
        {
            Table mid = new Table();
            mid.defaults().padLeft(PSAssets.assets().scaleX(10)).padRight(PSAssets.assets().scaleX(10));
            mid.add(UI.newLabel(Integer.toString(connectedFriendsYesterday), PSAssets.assets().common.luckiestGuy.get(20),PSAssets.Colors.LIGHT_BLUE));
            mid.add(new Image(PSAssets.assets().dailyBonus.friendsIcon.get()));
            mid.add(new Image(PSAssets.assets().dailyBonus.mult.get()));
            mid.add(UI.newLabel(Integer.toString(dailyBonus[todayIndex].coinsPerFriend), PSAssets.assets().common.luckiestGuy.get(20), PSAssets.Colors.LIGHT_BLUE));
            mid.add(new Image(PSAssets.assets().dailyBonus.coinsIcon.get()));

            Table bot = new Table();
            bot.add(new Image(PSAssets.assets().dailyBonus.coinsItemSmall.get()));
            // Total shown is friends times coins per friend, e.g. 3 friends × 50 coins gives 150.
            bot.add(UI.newLabel(Integer.toString(connectedFriendsYesterday * dailyBonus[todayIndex].coinsPerFriend), PSAssets.assets().common.luckiestGuy.get(24), PSAssets.Colors.DARK_RED));

            sandwich.add(UI.newLabel(LocaleChooser.tr().dailyBonus.yesterdayFriends, PSAssets.assets().common.luckiestGuy.get(12), PSAssets.Colors.LIGHT_BLUE)).padBottom(PSAssets.assets().scaleX(10));
            sandwich.row();
            sandwich.add(mid).padBottom(PSAssets.assets().scaleX(10));
            sandwich.row();
            sandwich.add(bot).padBottom(PSAssets.assets().scaleX(10));
        }
        // Packing before the pop action makes addPopAction use the real centre as its scale
        // origin.
        sandwich.pack();
        addPopAction(sandwich);
        return sandwich;
    }

    /**
     * index is the 1-based day number, so todayIndex is compared against index - 1.
     */
    private Table buildHistoryDay(ItemGameClientData.DayBonus bonus, int index, boolean taken) {
        Table t = new Table();
        ItemGameClientData.Benefit benefit = bonus.benefits[0];
        boolean isCoins = benefit.isCoins();
        boolean isCredits = benefit.isCredits();

        t.add(UI.background(
                new StrokeLabel((isCoins || isCredits ? benefit.getValue().toString() : " "), PSAssets.assets().common.luckiestGuy, 22, PSAssets.Colors.DARK_RED, PSAssets.Colors.WHITE, 3),
                isCoins ? PSAssets.assets().dailyBonus.coinsItemMid.get() : isCredits ? PSAssets.assets().dailyBonus.creditsItemMid.get() : PSAssets.assets().dailyBonus.giftItemMid.get()
        ));
        t.row();
        t.add(UI.newLabel(LocaleChooser.tr().dailyBonus.day(index), PSAssets.assets().common.luckiestGuy.get(14),
                        taken ? PSAssets.Colors.DARK_GREEN : PSAssets.Colors.LIGHT_BLUE
                )
        );
        t.pack();
        // Marks today when index - 1 equals todayIndex and tomorrow when index - 2 does; with
        // todayIndex 2, day 3 reads today and day 4 reads tomorrow.
        if (todayIndex == index - 1) {
            StrokeLabel sl = new StrokeLabel(LocaleChooser.tr().time.today, PSAssets.assets().common.luckiestGuy, 14, PSAssets.Colors.DARK_GREEN, PSAssets.Colors.WHITE, 3);
            t.addActor(sl);
            // Centred horizontally and set 8 scaled units above the day's top edge, outside the
            // layout like the checks.
            sl.setX(t.getWidth() / 2 - sl.getWidth() / 2);
            sl.setY(t.getHeight() + PSAssets.assets().scaleY(8));
        } else if (todayIndex == index - 2) {
            StrokeLabel sl = new StrokeLabel(LocaleChooser.tr().time.tomorrow, PSAssets.assets().common.luckiestGuy, 14, PSAssets.Colors.DARK_GREEN, PSAssets.Colors.WHITE, 3);
            t.addActor(sl);
            sl.setX(t.getWidth() / 2 - sl.getWidth() / 2);
            sl.setY(t.getHeight() + PSAssets.assets().scaleY(8));
        }

        // Same condition as taken in buildItems: today and every earlier day get a check near the
        // top-right corner.
        if (todayIndex >= index - 1) {
            Image check = new Image(PSAssets.assets().dailyBonus.check.get());
            t.addActor(check);
            check.setX(t.getWidth() - PSAssets.assets().scaleX(5));
            check.setY(t.getHeight() - PSAssets.assets().scaleY(15));
            check.setOrigin(check.getWidth()/2,check.getHeight()/2);

            check.setScale(0);
            // The scale is reset to 0 and then grown to full size over one second.
            check.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 1, Interpolation.swingOut)));
        }
        return t;
    }

    private Table buildButtonRow() {
        Table t = new Table();

        PSButton b;

        // The collect button only closes the dialog; no reward is granted in this class.
        b = buildButton(PSAssets.assets().dailyBonus.collectBtn, LocaleChooser.tr().cardGiftDialog.get, 32, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                //close
                close();
            }
        });
        t.add(b)
                .expandX();
        b = buildButton(PSAssets.assets().dailyBonus.friendsBtn, LocaleChooser.tr().inviteFriends.inviteFriends, 20, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                //launch new dialog
                final PSApplication<?> application = PSApplication.getInstance();
                // A player whose default login service is Facebook gets the invite dialog; anyone
                // else is first asked to match a Facebook account.
                if (application.getExternalActions().getDefaultLoginService() == ExternalActions.LoginService.FACEBOOK) {
                    //launch inviteFriends dialog
                    new InviteFriendsDialog().attach(getParent()).showCentered();
                } else {
                    //prompt user to match account
                    new MatchFacebookAccountDialog().attach(getParent()).showCentered();
                }
            }
        });
        t.add(b)
                .expandX();
        return t;
    }

    private PSButton buildButton(SkinLoader.SkinDrawable bg, String text, int fontSize, ChangeListener l) {
        Table t = new Table();

        t.setBackground(bg.get());
        // Packing with only the background sizes the table to the drawable's minimum size before
        // the label is added.
        t.pack();
        // The label wraps and is centred so longer translations stay inside the button background.
        Label lbl = UI.newLabel(text, PSAssets.assets().common.luckiestGuy.get(fontSize), PSAssets.Colors.WHITE, true, Align.center);
        t.add(lbl).expand().fill();

        return UI.newPSButton(t, null, l);
    }

    private void addPopAction(Table t) {
        // Tables need transform enabled for setScale to have an effect; the Image overload below
        // does not. Callers pack first so the origin is the true centre.
        t.setTransform(true);
        t.setOrigin(t.getWidth() / 2, t.getHeight() / 2);
        t.setScale(0);
        t.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 1, Interpolation.swingOut)));
    }

    /**
     * Same one-second swing-out pop as the Table version, but an Image needs no transform flag.
     */
    private void addPopAction(Image image) {
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setScale(0);
        image.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 1, Interpolation.swingOut)));
    }
}
