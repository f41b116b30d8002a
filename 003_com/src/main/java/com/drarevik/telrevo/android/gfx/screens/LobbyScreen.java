/*
 * Abstract lobby screen that turns ranking-client events into lobby UI updates and popups, and
 * handles the device back button. setupClient registers five private handlers and cleanClient
 * removes the same five by class. Each handler moves its work onto the rendering thread through
 * the application's ThreadHelper. From there it either refreshes the avatar, coin and credit
 * labels and level bar, or builds dialogs for daily bonuses, install rewards, system messages and
 * campaigns. The avatar, labels and points bar are not assigned here, so a subclass must set them
 * before dispose or any user-variables event.
 */
package com.drarevik.telrevo.android.gfx.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.PlayerPointsBar;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.ConfirmDialog;
import com.drarevik.telrevo.android.gfx.dialogs.DailyBonusDialog;
import com.drarevik.telrevo.android.gfx.dialogs.FullScreenDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Promotion2x1Dialog;
import com.drarevik.telrevo.android.gfx.dialogs.StarterPackBigDialog;
import com.drarevik.telrevo.android.gfx.dialogs.StarterPacksDialog;
import com.drarevik.telrevo.android.gfx.dialogs.SystemDialogFactory;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.android.gfx.modules.Preferences;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.utils.FormatUtils;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class LobbyScreen<ClientType extends RankingClient> extends BaseScreen<ClientType> {

    /**
     * Created outside this class; dispose and updateUserVariables both call it directly, so it
     * must be non-null by then.
     */
    protected UserAvatar userAvatar;
    protected PlayerPointsBar playerPointsBar;
    protected Label coinsLabel;
    protected Label creditsLabel;
    protected BitmapFont font;


    public LobbyScreen() {
        super();

        // Back-button behaviour for the lobby; backButtonPressed returns true on every path,
        // including while jobs block it.
        this.externalActionListener = PSApplication.getInstance().new PSApplicationExternalActionListener() {
            // Holds the exit confirmation while it is showing, so repeated back presses do not
            // stack a second dialog on the stage root.
            private ConfirmDialog confirmExitDialog;

            @Override
            public boolean backButtonPressed() {
                // Do not do anything if jobs running (loading buttons, ...)
                if (getApplication().getJobManager().hasJobsRunning()) {
                    return true;
                }
                if (!isFullScreenDialogOpen()) {
                    // A back press while the confirmation is already open does nothing, because
                    // the field is still set.
                    if (confirmExitDialog == null) {
                        confirmExitDialog = new ConfirmDialog(LocaleChooser.tr().lobby.confirmExit);
                        confirmExitDialog
                            .setTitle(LocaleChooser.tr().common.exit)
                            .attach(getStage().getRoot())
                            .showCentered()
                            .onClose(new Runnable() {
                                public void run() {
                                    // Confirming quits the app; any other close clears the field,
                                    // so the next back press builds a fresh dialog.
                                    if (confirmExitDialog != null && confirmExitDialog.getResult()) {
                                        Gdx.app.exit();
                                    } else {
                                        confirmExitDialog = null;
                                    }
                                }
                            });
                    }
                } else {
                    // With a full-screen dialog open, back closes that dialog instead of offering
                    // to exit.
                    FullScreenDialog toBeClosed = getFullScreenDialog();
                    if (toBeClosed != null) {
                        toBeClosed.close();
                    }
                }
                return true;
            }
        };

        // Loaded once when the screen is constructed and kept for the screen's lifetime.
        font = PSAssets.assets().font(18);
    }

    @Override
    public void dispose() {
        userAvatar.dispose();
        super.dispose();
    }

    /**
     * Loading and disposing both do the same blocking update of the shared asset set, so neither
     * step reports progress.
     */
    @Override
    public void loadAssets() {
        PSAssets.assets().blockingUpdate(); // Ignore progress report
    }

    @Override
    public void disposeAssets() {
        PSAssets.assets().blockingUpdate(); // Ignore progress report
    }

    @Override
    protected void setupClient() {
        // Every handler pushed here has a matching removeHandler call by class in cleanClient;
        // adding a handler without pairing it leaves it registered after the screen is cleaned.
        getClient().pushHandler(new UserVariablesHandler());
        getClient().pushHandler(new DailyBonusHandler());
        getClient().pushHandler(new HaveRewardAmazonHandler());
        getClient().pushHandler(new StarterPackHandler());
        getClient().pushHandler(new SystemMessageHandler());
    }

    @Override
    protected void cleanClient() {
        getClient().removeHandler(UserVariablesHandler.class);
        getClient().removeHandler(DailyBonusHandler.class);
        getClient().removeHandler(HaveRewardAmazonHandler.class);
        getClient().removeHandler(StarterPackHandler.class);
        getClient().removeHandler(SystemMessageHandler.class);
    }

    private class UserVariablesHandler extends Client.UserVariablesHandler {
        @Override
        public void handle(User user, final Object variables) {
            // This assumes the client always delivers PSUserVariables. Any other type throws
            // ClassCastException. Handlers run off the rendering thread, where the labels are drawn.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            updateUserVariables((PSUserVariables) variables);
            }});
        }
    }

    /**
     * The avatar is refreshed from the client's global id, not from the variables; the variables
     * feed only the footer and level bar.
     */
    protected void updateUserVariables(PSUserVariables userVariables) {
        userAvatar.update(getClient().getGlobalId());
        setFooterLabels(userVariables);
    }

    protected void setFooterLabels(PSUserVariables userVariables) {
        // Coins and credits go through FormatUtils.number before display, and the level bar is
        // filled in afterwards.
        coinsLabel.setText(FormatUtils.number(userVariables.coins));
        creditsLabel.setText(FormatUtils.number(userVariables.credits));

        setPlayerLevelLabels(userVariables);
    }

    protected void setPlayerLevelLabels(PSUserVariables userVariables) {
        // percentNext sets the fill of the bar; level, points and weekly points become label text
        // through the same number formatting.
        playerPointsBar.setLevelPercentage(userVariables.percentNext);
        playerPointsBar.setUserLevelLabelText(FormatUtils.number(userVariables.level));
        playerPointsBar.setUserPointsLabelText(FormatUtils.number(userVariables.points));
        playerPointsBar.setPointsPerWeekLabel(FormatUtils.number(userVariables.pointsWeek));
    }

    private class DailyBonusHandler extends ItemGameClient.DailyBonusHandler {
        @Override
        public void handle(final ItemGameClientData.DayBonus[] dailyBonus, final Integer todayIndex, final Integer connectedFriendsYesterday, Boolean isNew) {
            // Handlers run off the rendering thread, where actors are built.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            DailyBonusDialog dialog = new DailyBonusDialog(dailyBonus, todayIndex, connectedFriendsYesterday);
            // Attached to the screen manager's sticky group, while system messages and campaign
            // dialogs attach to this screen's stage root.
            dialog.attach(getApplication().getScreenManager().getStickyGroup()).showCentered();
            }});
        }
    }

    private class HaveRewardAmazonHandler extends ItemGameClient.HaveRewardAmazonHandler {
        @Override
        public void handle(final ItemGameClientData.Benefit[] benefits) {
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            // A null or empty array shows nothing; each INT-typed benefit gets its own popup with
            // its value cast to Integer, and other types are skipped.
            if (benefits != null && benefits.length != 0) {
                for (ItemGameClientData.Benefit ben : benefits) {
                    if (ben.getType() == ItemGameClientData.Benefit.Type.INT) {
                        SystemDialogFactory.twoButtonDialog(LocaleChooser.tr().amazonInstall.popupText((Integer) ben.getValue()),
                                LocaleChooser.tr().common.button.cancel, new Runnable() {
                                    // Cancelling only closes the popup; no preference or request
                                    // is changed.
                                    @Override
                                    public void run() {}
                                },
                                LocaleChooser.tr().common.button.accept, new Runnable() {
                                    @Override
                                    public void run() {
                                        accepted();
                                    }
                                })
                              .attach(getApplication().getScreenManager().getStickyGroup())
                              .showCentered();
                    }
                }
            }
            }});
        }

        private void accepted() {
            // Accepting marks the reward as taken and clears the pending flag before the lobby
            // action is sent.
            Preferences.prefs().set(AdvertisingWatcher.AMAZON_REWARD, true);
            Preferences.prefs().set(AdvertisingWatcher.AMAZON_PENDING_REWARD, false);

            // The action name depends on Config.PAID_VERSION, for example
            // "amazon.installation.paidversion" in a paid build, sent with the value 1.
            getApplication().getClient().requestLobbyAction("amazon.installation." + (Config.PAID_VERSION ? "paidversion" : "freeversion"),
                                                            1);
        }
    }

    private class SystemMessageHandler extends Client.SystemMessageHandler {

        @Override
        public void handle(final String msg, String[] data) {
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            SystemDialogFactory.acceptDialog(msg).attach(getStage().getRoot()).showCentered();
            }});
        }
    }

    private class StarterPackHandler extends ItemGameClient.CampaignListHandler {

        @Override
        public void handle(final ItemGameClientData.Campaign[] campaigns) {
            // Handlers run off the rendering thread, where actors are built.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            // A campaign is shown only inside its time window: a null or 0 bound is open. A
            // startDate equal to now passes, but an endDate equal to now fails because the end
            // test is strict.
            for (ItemGameClientData.Campaign campaign : campaigns) {
                if ( (campaign.startDate == null || campaign.startDate == 0 || campaign.startDate <= System.currentTimeMillis()) &&
                     (campaign.endDate == null || campaign.endDate == 0|| campaign.endDate > System.currentTimeMillis())) {
                    ItemGameClientData.Campaign.Domain domain = campaign.domain;
                    // Only POPUP campaigns in the LOGIN or LOBBY domain produce a dialog; all
                    // others are ignored.
                    if (campaign.displayType == ItemGameClientData.Campaign.DisplayType.POPUP &&
                        (domain == ItemGameClientData.Campaign.Domain.LOGIN || domain == ItemGameClientData.Campaign.Domain.LOBBY)) {
                        // The pack count picks the dialog: null gives the 2x1 promotion, one pack
                        // the big starter pack, two packs the pair dialog. Any other count,
                        // including an empty array, shows nothing.
                        if (campaign.packs == null) {
                            showPromotion2x1(campaign);
                        } else if (campaign.packs.length == 1) {
                            showStarterPackBig(campaign);
                        } else if (campaign.packs.length == 2) {
                            showStartPacks(campaign);
                        }
                    }
                }
            }
            }});
        }

        private void showStarterPackBig(final ItemGameClientData.Campaign campaign) {
            // Pack info is updated from the campaign before the SKU set is read from it.
            StarterPackBigDialog.updatePacksInfo(campaign);
            final Set<String> skus = StarterPackBigDialog.getSku(campaign);
            // Outside the Amazon environment prices come back synchronously from getProductPrice.
            // On Amazon they arrive through the callback below, and the dialog is built only on
            // success.
            if (Config.ENVIRONMENT != Config.Environment.AMAZON) {
                showStarterPackBig(campaign, getApplication().getExternalActions().getProductPrice(skus));
            } else {
                ExternalActions.OnPacksPrice o = new ExternalActions.OnPacksPrice() {
                    @Override
                    public void success(Map<String, String> prices) {
                        // Only the map's values are passed, in the map's iteration order, so the
                        // dialog receives prices without their SKUs.
                        showStarterPackBig(campaign, prices.values());
                    }

                    @Override
                    public void error(ExternalActions.OnPacksPrice.Error error) {
                        // In release builds a price error is dropped, so no starter-pack dialog
                        // appears for that campaign.
                        if (!Config.RELEASE) {
                            // Retrying asks again with this same listener
                            final ExternalActions.OnPacksPrice listener = this;
                            SystemDialogFactory.retryOrAcceptDialog("AMAZON DEBUG: " + error.toString(),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry reuses the same listener, so a later success
                                        // still shows the dialog and a later error offers another
                                        // retry.
                                        getApplication().getExternalActions().askForAmazonPrices(skus, listener);
                                    }
                                });
                        }
                    }
                };
                getApplication().getExternalActions().askForAmazonPrices(skus, o);
            }
        }

        private void showStarterPackBig(ItemGameClientData.Campaign campaign, final Collection<String> prices) {
            // The client's time offset is handed to the dialog together with the campaign and
            // prices.
            StarterPackBigDialog starterPackDialog = new StarterPackBigDialog(campaign, prices, getClient().getTimeOffset());

            starterPackDialog.attach(getStage().getRoot()).showCentered();
        }
        private void showStartPacks(ItemGameClientData.Campaign campaign) {
            StarterPacksDialog spd = new StarterPacksDialog(campaign, getClient().getTimeOffset());

            spd.attach(getStage().getRoot());
            // The dialog is attached first, then sized by pack() before showCentered is called.
            spd.pack();
            spd.showCentered();
        }

        private void showPromotion2x1(ItemGameClientData.Campaign campaign) {
            // Only endDate is passed; null or 0 means no end.
            Promotion2x1Dialog pd = new Promotion2x1Dialog(campaign.endDate == null ? 0 : campaign.endDate, getClient().getTimeOffset());

            pd.attach(getStage().getRoot());
            // Same order as the starter-packs dialog: attach, pack, then showCentered.
            pd.pack();
            pd.showCentered();
        }


    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // Saved events are replayed into the handlers pushed in setupClient before the client is
        // resumed.
        getClient().replaySavedEvents();
        getClient().resume();
    }


}
