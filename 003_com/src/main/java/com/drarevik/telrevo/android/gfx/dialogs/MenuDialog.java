/*
 * Shows a toggleable menu button that fans out a set of buttons, and a bouncing badge on it while
 * bingo-card gifts are pending. Checking the menu button calls active, which dims the stage,
 * animates the buttons out from the origin and makes the dialog modal. Unchecking calls unnactive,
 * which reverses each of those steps. A capture listener unchecks the menu when a click lands on
 * anything that is not a PSButton. A gift-manager subscription feeds setGiftsAvailable, which
 * toggles the badge and enables buttons[0]. showMenuButtons reads buttons[0] through buttons[3],
 * so callers must pass at least four buttons.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.modules.GiftManager;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.utils.ArrayUtils;
import com.drarevik.telrevo.utils.NotNull;

public class MenuDialog extends BaseDialog {
    /**
     * Mirrors the menu button's checked state; the capture listener reads it to decide whether an
     * outside click should close the menu.
     */
    private boolean activated = false;

    private PSButton menuButton;
    private PSButton[] buttons;

    private Image pendingGifts;

    /**
     * Resting y of the badge, restored each time it reappears so a jump cut short by clear() does
     * not leave it displaced.
     */
    private float pendingGiftsStartY;

    public MenuDialog(PSButton... buttons) {
        super(null, null);

        if (buttons == null || buttons.length <= 0) {
            throw new IllegalArgumentException("NOT VALID BUTTONS");
        }

        // The badge has to exist before buildMenuButton runs, because that method adds it to the
        // button content and sizes the content from its preferred width.
        pendingGifts = buildPendingGifts();
        this.buttons = buttons;
        menuButton = buildMenuButton();

        for (PSButton button : this.buttons) {
            // An instant alpha action, applied on the first act, so the buttons start invisible at
            // the origin until showMenuButtons fades them in.
            button.addAction(Actions.alpha(0));
            addActor(button);
        }

        addActor(menuButton);

        setModal(false);
        setTouchable(Touchable.enabled);

        addCaptureListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hit-testing respects touchability. The menu button is itself a PSButton, so
                // clicks on it pass through and toggle normally.
                Actor hitActor = hit(x, y, true);
                if (activated && !(hitActor instanceof PSButton)) {
                    // Unchecking is expected to reach unnactive through the button's change
                    // listener. Cancelling the event keeps the click from reaching whatever lies
                    // under the dim.
                    menuButton.setChecked(false);
                    event.cancel();
                }
            }
        });

        PSApplication.getInstance().getGiftsManager().subscribeAndCall(this, new GiftManager.OnGiftsChanged() {
            @Override
            public void changed(GiftManager.GiftListResponse prev, GiftManager.GiftListResponse current) {
                if (current != null) {
                    setGiftsAvailable(current);
                }
            }
        });
    }

    @Override
    protected void prepareLoadAssets() {
    }

    @Override
    protected void prepareUnloadAssets() {
        // Unloads the menu assets before the base class runs its own unload step.
        PSAssets.assets().menu.unload();
        super.prepareUnloadAssets();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Unsubscribes so the gift manager stops calling setGiftsAvailable on a disposed dialog.
        PSApplication.getInstance().getGiftsManager().unsubscribe(this);
    }

    private PSButton buildMenuButton() {
        TextureRegion background = PSAssets.assets().menu.menuButton.get();

        Group content = new Group();
        content.addActor(pendingGifts);

        PSButton b = UI.newPSButton(content, background, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (menuButton.isChecked()) {
                    active();
                } else {
                    unnactive();
                }
            }
        });

        // The content is as wide as the badge and as tall as the button texture, so the badge's
        // negative x and its start y place it relative to the button's bottom-left corner.
        content.setWidth(pendingGifts.getPrefWidth());
        content.setHeight(background.getRegionHeight());

        b.setToggleable(true);
        // Sets the origin to the bottom-left corner.
        b.setOriginPercent(0, 0);

        return b;
    }

    private Image buildPendingGifts() {
        Image pendingGifts = new Image(PSAssets.assets().menu.pendingGifts.get());
        // Region height minus half the badge height makes the badge straddle the top edge of the
        // button. For example, a 120-high region and a 40-high badge give a start y of 100.
        pendingGiftsStartY = PSAssets.assets().menu.menuButton.get().getRegionHeight() - pendingGifts.getPrefHeight() / 2;
        // A negative half width centres the badge on the content's left edge, and the x origin at
        // mid width makes it squash and stretch about its centre.
        pendingGifts.setX(-pendingGifts.getPrefWidth() / 2);
        pendingGifts.setY(pendingGiftsStartY);
        pendingGifts.setOriginX(pendingGifts.getWidth() / 2);

        pendingGifts.setVisible(false);

        return pendingGifts;
    }

    private Action pendingGiftsJumpAction() {
        // One cycle is a squash, a stretch while rising 100 scaled units, a fall of the same
        // distance, a second squash, a return to normal scale, then a 2 s pause. That makes 2.85 s
        // per loop. Rise and fall cancel out, so the badge ends each loop at its starting y.
        return Actions.forever(Actions.sequence(
                Actions.scaleTo(1.333f, 0.7f, 0.1f),
                Actions.parallel(
                        Actions.scaleTo(0.9f, 1.1f, 0.1f),
                        Actions.moveBy(0, PSAssets.assets().scaleY(100), 0.25f, Interpolation.pow2In)
                ),
                Actions.moveBy(0, PSAssets.assets().scaleY(-100), 0.25f, Interpolation.pow2In),
                Actions.scaleTo(1.333f, 0.7f, 0.15f),
                Actions.scaleTo(1, 1, 0.1f),
                Actions.delay(2)
        ));
    }

    public synchronized void setGiftsAvailable(@NotNull GiftManager.GiftListResponse update) {
        // Only gifts that match isUserGiftBingoCard count. An update with no such gift disables
        // buttons[0] and hides the badge.
        boolean giftsAvailable = ArrayUtils.any(update.gifts, ItemGameClientData.Gift.isUserGiftBingoCard);

        buttons[0].setDisabled(!giftsAvailable);

        // The visibility check stops a second update from stacking another endless jump loop on a
        // badge that is already animating.
        if (giftsAvailable && !pendingGifts.isVisible()) {
            pendingGifts.setY(pendingGiftsStartY);
            pendingGifts.setScale(0f, 0f);
            pendingGifts.setVisible(true);

            // The badge grows from zero to full size over 0.3 s, and only then is the endless jump
            // attached to it.
            pendingGifts.addAction(Actions.sequence(
                    Actions.scaleTo(1f, 1f, 0.3f),
                    Actions.addAction(pendingGiftsJumpAction())
            ));
        } else if (!giftsAvailable) {
            // Removes the running jump loop, along with any listeners, before shrinking the badge
            // to nothing over 0.3 s and hiding it.
            pendingGifts.clear();
            pendingGifts.addAction(Actions.sequence(
                    Actions.scaleTo(0, 0, 0.3f),
                    Actions.hide()
            ));
        }
    }

    private void active() {
        activated = true;
        setStageBackground(PSAssets.assets().common.dialogDim);
        showMenuButtons();
        setModal(true);
    }

    private void unnactive() {
        activated = false;
        setStageBackground(null);
        hideMenuButtons();
        setModal(false);
    }

    private void showMenuButtons() {
        // Clearing first drops any unfinished hide animation, so each button moves from wherever
        // it currently is.
        for (PSButton btn : buttons) {
            btn.clearActions();
        }
        // Each target is centred on a point derived from the menu button size or from scaled
        // constants, by subtracting half the button's size. For example, with scaleX(90) = 90 and
        // a 100-wide button, buttons[0] lands at x = 40. buttons[2] instead subtracts 0.6 of its
        // height.
        buttons[0].addAction(Actions.parallel(
                Actions.fadeIn(0.6f, Interpolation.exp10Out),
                Actions.moveTo(PSAssets.assets().scaleX(90) - buttons[0].getWidth() / 2f, menuButton.getHeight() * 2.18f - buttons[0].getHeight() / 2f, 0.6f, Interpolation.bounceOut)
        ));
        buttons[1].addAction(Actions.parallel(
                Actions.fadeIn(0.6f, Interpolation.exp10Out),
                Actions.moveTo(menuButton.getWidth() * 1.08f - buttons[1].getWidth() / 2f, menuButton.getHeight() * 1.9f - buttons[1].getHeight() / 2f, 0.6f, Interpolation.bounceOut)
        ));
        buttons[2].addAction(Actions.parallel(
                Actions.fadeIn(0.6f, Interpolation.exp10Out),
                Actions.moveTo(menuButton.getWidth() * 1.6f - buttons[2].getWidth() / 2f, PSAssets.assets().scaleY(255) - buttons[2].getHeight() * .6f, 0.6f, Interpolation.bounceOut)
        ));
        buttons[3].addAction(Actions.parallel(
                Actions.fadeIn(0.6f, Interpolation.exp10Out),
                Actions.moveTo(menuButton.getWidth() * 1.8f - buttons[3].getWidth() / 2f, PSAssets.assets().scaleY(90) - buttons[3].getHeight() / 2f, 0.6f, Interpolation.bounceOut)
        ));
        addAction(Actions.fadeIn(0.6f));
    }

    /**
     * Sends every button back to the origin while it fades out, which is the same start point the
     * constructor gives them.
     */
    private void hideMenuButtons() {
        for (PSButton btn : buttons) {
            btn.clearActions();
            btn.addAction(Actions.parallel(
                    Actions.fadeOut(0.6f, Interpolation.exp10Out),
                    Actions.moveTo(0, 0, 0.6f, Interpolation.bounceOut)
            ));
        }
    }
}
