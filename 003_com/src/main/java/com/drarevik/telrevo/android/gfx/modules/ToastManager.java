/*
 * Shows toasts for item-game client events such as achievements, level-ups and purchases. create
 * builds one ToastGroup and adds it to the screen manager's sticky group, so the screen manager
 * must already be created or getStickyGroup returns null and this fails. onScreenChange then moves
 * that group to the new stage's right edge. setupClient pushes five event handlers and cleanClient
 * removes the same five by class. Each handler makes a toast and passes this manager to it;
 * addToast and removeToast forward to the shared group.
 */
package com.drarevik.telrevo.android.gfx.modules;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.screens.BaseScreen;
import com.drarevik.telrevo.android.gfx.toasts.AchievementToast;
import com.drarevik.telrevo.android.gfx.toasts.LevelUpToast;
import com.drarevik.telrevo.android.gfx.toasts.PurchaseFeedbackToast;
import com.drarevik.telrevo.android.gfx.toasts.TextToast;
import com.drarevik.telrevo.android.gfx.toasts.Toast;
import com.drarevik.telrevo.android.gfx.toasts.ToastGroup;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;

/**
 * Displays various Toasts for ItemGameClient events.
 */
public class ToastManager extends ApplicationModule<RankingClient> {

    private ToastGroup toasts;
    /**
     * Toggled by every benefit purchase: starting false, the first purchase shows the credits
     * message, the second the coins message, the third credits again, and so on.
     */
    private boolean benefit = false;

    public ToastManager(PSApplication<? extends RankingClient> application) {
        super(application);
    }

    @Override
    public void create() {
        super.create();
        toasts = new ToastGroup();
        // Because the sticky group is added to each new screen's stage, the toasts stay visible
        // across screen changes without being re-added here.
        this.getApplication().getScreenManager().getStickyGroup().addActor(toasts);
    }

    @Override
    public void onScreenChange(BaseScreen prev, BaseScreen current) {
        // Needs the sticky group to be on a stage already, since the stage gives the width and
        // height used below.
        Group sticky = this.getApplication().getScreenManager().getStickyGroup();
        // Puts the group's origin at the right edge, halfway up; for an 800 by 480 stage that is x
        // = 800, y = 240.
        toasts.setX(sticky.getStage().getWidth());
        toasts.setY(sticky.getStage().getHeight() / 2);
    }

    @Override
    public void setupClient() {
        this.getApplication().getClient().pushHandler(new AchievementHandler());
        this.getApplication().getClient().pushHandler(new LevelUpHandler());
        this.getApplication().getClient().pushHandler(new PurchaseHandler());
        this.getApplication().getClient().pushHandler(new OnHaveRewardAmazonHandler());
        this.getApplication().getClient().pushHandler(new BenefitPurchaseHandler());
    }

    @Override
    public void cleanClient() {
        this.getApplication().getClient().removeHandler(AchievementHandler.class);
        this.getApplication().getClient().removeHandler(LevelUpHandler.class);
        this.getApplication().getClient().removeHandler(PurchaseHandler.class);
        this.getApplication().getClient().removeHandler(OnHaveRewardAmazonHandler.class);
        this.getApplication().getClient().removeHandler(BenefitPurchaseHandler.class);
    }

    /**
     * Only forwards to the single ToastGroup built in create, so it must not be called before
     * create.
     */
    public void addToast(Toast toast) {
        toasts.addToast(toast);
    }

    public void removeToast(Toast toast) {
        toasts.removeToast(toast);
    }

    /**
     * Displays an AchievementToast
     */
    private class AchievementHandler extends ItemGameClient.AchievementHandler {

        @Override
        public void handle(final ItemGameClientData.Achievement achievement) {
            // No reference to the toast is kept here; the toast is given this manager. Handlers
            // run off the rendering thread, where actors are built.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            new AchievementToast(ToastManager.this, achievement);
            }});
        }
    }

    /**
     * Displays a LevelUpToast
     */
    private class LevelUpHandler extends ItemGameClient.LevelUpHandler {

        @Override
        public void handle(final Integer level, String currencyName, String benefitMessage, final ItemGameClientData.Benefit[] benefits) {
            // The level and the benefit list are captured for the rendering-thread task; only
            // these two reach the toast.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            new LevelUpToast(ToastManager.this, level, benefits);
            }});
        }
    }

    /**
     * Displays a basic TextToast when a Benefit is purchased, alternating between the
     * credits and coins messages.
     */
    private class BenefitPurchaseHandler extends ItemGameClient.BenefitPurchaseHandler {

        @Override
        public void handle() {
            // Shows the message for the current flag value, then flips the flag so the next
            // purchase shows the other one.
            if (!benefit) {
                new TextToast(ToastManager.this, LocaleChooser.tr().toast.updateCredits);
                benefit = true;
            } else {
                new TextToast(ToastManager.this, LocaleChooser.tr().toast.updateCoins);
                benefit = false;
            }
        }
    }

    /**
     * Displays a PurchaseFeedbackToast in coins when an Amazon reward is received
     */
    public class OnHaveRewardAmazonHandler extends ItemGameClient.OnHaveRewardAmazonHandler {
        @Override
        public void handle(Integer amount) {
            // The reward amount is always shown as coins, whatever the purchase was.
            new PurchaseFeedbackToast(ToastManager.this, amount, ItemGameClientData.CurrencyType.COINS);
        }
    }

    /**
     * Displays a PurchaseFeedbackToast for the purchased coins, or for the credits if no
     * coins were purchased
     */
    public class PurchaseHandler extends ItemGameClient.PurchaseHandler {
        @Override
        public void handle(final Integer coinsAmount, final Integer creditsAmount) {
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            // Only one toast is shown per purchase: with 100 coins and 50 credits only the coins
            // toast appears, and with 0 coins and 50 credits the credits toast of 50 appears.
            if (coinsAmount != 0) {
                new PurchaseFeedbackToast(ToastManager.this, coinsAmount, ItemGameClientData.CurrencyType.COINS);
            } else {
                new PurchaseFeedbackToast(ToastManager.this, creditsAmount, ItemGameClientData.CurrencyType.CREDITS);
            }
            }});
        }
    }

}
