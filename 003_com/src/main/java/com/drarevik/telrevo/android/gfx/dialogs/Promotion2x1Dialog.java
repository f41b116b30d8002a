/*
 * Shows a 2x1 promotion dialog with an offer image, promo text and a buy button that starts the
 * coins currency flow and then closes the dialog. When an end time is given, it also shows a
 * countdown that is refreshed every frame in act. The countdown target is endDate shifted by
 * timeOffset and compared against the local clock, and the dialog closes itself once less than a
 * whole second remains.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.utils.Str;

public class Promotion2x1Dialog extends BaseClosableDialog {

    /**
     * An endDate of zero or below disables both the timer row and the per-frame countdown.
     */
    private long endDate = 0;
    /**
     * Added to endDate in getTimeLeft before the local clock is subtracted.
     */
    private long timeOffset = 0;
    private MultiLabel timerLabel;

    public Promotion2x1Dialog(long endDate, long timeOffset) {
        super(
                false,
                PSAssets.assets().promo2x1.bg,
                PSAssets.assets().common.dialogDim,
                PSAssets.assets().promo2x1.closeButton,
                PSAssets.assets().scaleX(150),
                PSAssets.assets().scaleX(150),
                PSAssets.assets().scaleY(100),
                PSAssets.assets().scaleY(100),
                PSAssets.assets().scaleX(1460),
                PSAssets.assets().scaleY(1030)
        );
        this.timeOffset = timeOffset;
        this.endDate = endDate;
        buildLayout();
    }

    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        PSAssets.assets().promo2x1.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().promo2x1.unload();
        super.prepareUnloadAssets();
    }

    private void buildLayout() {
        Table t = new Table();
        add(t).expand().right().fillY();
        t.defaults().expand();

        t.add(new Image(PSAssets.assets().promo2x1.specialOffer.get()));
        t.row();
        t.add(new MultiLabel.Builder(PSAssets.assets().font(20), PSAssets.Colors.DARK_BLUE)
                .lines(LocaleChooser.tr().campaign2x1.promotext)
                .build());
        t.row();
        t.add(buildBuyButton());
        t.row();
        if (endDate>0) {
            // Two segments are built: the localized label at size 12, and an empty size-18 segment
            // that act fills with the time.
            timerLabel = new MultiLabel.Builder(PSAssets.assets().common.fredoka, PSAssets.Colors.LIGHT_BLUE)
                    .segment(LocaleChooser.tr().campaign2x1.timelefttext, 12)
                    .segment("", 18)
                    .build();

            t.add(timerLabel);
        }

    }

    private PSButton buildBuyButton() {
        PSButton b = UI.newPSButton(
                PSAssets.assets().promo2x1.buyButton.get(),
                new Listeners.Currency(ItemGameClientData.CurrencyType.COINS) {
                    @Override
                    public Stage getStage() {
                        return Promotion2x1Dialog.this.getStage();
                    }
                }
        );

        // This second listener closes the dialog after the currency listener has handled the same
        // press.
        b.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Promotion2x1Dialog.this.close();
            }
        });
        return b;
    }

    @Override
    public void act(float delta) {
        if (endDate>0) {
            // Integer division truncates, so 999 ms left gives 0 seconds and the dialog closes.
            long secondsLeft = getTimeLeft()/1000L;
            if (secondsLeft<=0) {
                close();
            } else {
                // For example, 90061 s gives 1 day, (90061/3600)%24 = 1 hour, (90061/60)%60 = 1
                // minute and 1 second, which renders as " 1d 01:01:01 ".
                final long days = secondsLeft / 86400;
                final long hours = (secondsLeft / (60 * 60)) % 24;
                final long minutes = (secondsLeft / 60) % 60;
                final long seconds = secondsLeft % 60;
                String s;
                // When no full day remains the day prefix is dropped, so 3725 s renders as "
                // 01:02:05 ".
                if (days==0) {
                    s = Str.fmt(" %02d:%02d:%02d ", hours, minutes, seconds);
                } else {
                    s = Str.fmt(" %dd %02d:%02d:%02d ", days, hours, minutes, seconds);
                }
                // timerLabel is non-null here because it is both built and updated only when
                // endDate is above zero; segment 1 is the time segment.
                timerLabel.get(1).setText(s);
            }
        }
        super.act(delta);
    }

    public long getTimeLeft() {
        // For example, an endDate of 10000, an offset of 500 and a clock at 9000 leave 1500 ms.
        return endDate+timeOffset-System.currentTimeMillis();
    }


}
