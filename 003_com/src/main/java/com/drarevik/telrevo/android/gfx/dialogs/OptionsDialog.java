/*
 * Builds a full-screen options dialog whose scrollable column of rows does several jobs: it
 * toggles music and sound, starts the coins currency flow, opens a tutorial page, shows player
 * identifiers and the app version in toasts, and leaves the game or disconnects. The layout is
 * built once in the constructor, with a header row holding the title and close button above a
 * scroll pane of option rows. The music and sound rows flip both an icon's disabled look and the
 * audio manager's flag, and the final flags are written to preferences only in afterClose. The
 * options asset group is requested after the base dialog's assets and released before them.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.AudioManager;
import com.drarevik.telrevo.android.gfx.modules.Preferences;
import com.drarevik.telrevo.android.gfx.screens.GameScreen;
import com.drarevik.telrevo.android.gfx.toasts.TextToast;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Refl;

public class OptionsDialog extends FullScreenDialog {


    /**
     * Application narrowed by downCast to the RankingClient type; it supplies the audio manager,
     * client, toast manager, external actions and screen manager used by the rows.
     */
    private PSApplication<RankingClient> application;

    public OptionsDialog(PSApplication<? extends RankingClient> application) {
        this.application = application.downCast();
        // Rows are built here, so audio flags, the tutorial URL, the rookie-room check and the
        // current screen are all captured at construction time.
        add(buildLayout()).expand().fill();
        pack();
    }

    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        // The options asset group is prepared after the base dialog's assets, and
        // prepareUnloadAssets releases it in the reverse order.
        PSAssets.assets().options.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().options.unload();
        super.prepareUnloadAssets();
    }

    private Table buildLayout() {
        Table result = new Table();
        // The header sits 20 scaled units above the content, and the content takes all remaining
        // space pinned to the top.
        result.add(buildHeader()).expandX().fill().padBottom(PSAssets.assets().scaleX(20));
        result.row();
        result.add(buildContent()).expand().fill().top();
        return result;
    }

    private Table buildHeader() {
        Table result = new Table();
        // Every header cell gets 20 scaled units of left, right and top padding.
        result.defaults()
                .padLeft(PSAssets.assets().scaleX(20))
                .padRight(PSAssets.assets().scaleX(20))
                .padTop(PSAssets.assets().scaleX(20));
        result.add(new Image(PSAssets.assets().options.iconTop.get())).left();
        result.add(UI.newLabel(LocaleChooser.tr().options.title, PSAssets.assets().font(35), PSAssets.Colors.WHITE)).left();
        // expand() with right() pushes the close button to the far edge of the header; its
        // listener only closes the dialog.
        result.add(UI.newButton(PSAssets.assets().common.squareClose.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                close();
            }
        })).right().expand();
        return result;
    }

    private ScrollPane buildContent() {
        Table buttons = new Table();
        // Each row expands and fills, so every option button stretches to the full width of the
        // column.
        buttons.defaults().expand().fill();
        buttons.add(musicButton());
        buttons.row();
        buttons.add(soundButton());
        buttons.row();
        buttons.add(coinsButton());
        buttons.row();
        // A tutorial row is added only when tutorialButton returns a button.
        Button b = tutorialButton();
        if (b!=null) {
            buttons.add(b);
            buttons.row();
        }
        buttons.add(userInfoButton());
        buttons.row();
        buttons.add(versionButton());
        buttons.row();
        // The exit row is left out while the player is in the rookie room.
        if (!isInRookieRoom()) {
            buttons.add(exitButton());
        }
        ScrollPane result = new ScrollPane(buttons, PSAssets.assets().options.vertical.get());
        // Overscroll is allowed only vertically, matching the single column of rows.
        result.setOverscroll(false, true);
        return result;
    }
    
    private boolean isInRookieRoom() {
        Client client = PSApplication.getInstance().getClient();
        boolean inRookieRoom = false;
        Object result;
        // BingoClient is resolved by name; if it is missing the player counts as not in the rookie room
        try {
            Class<?> BingoClient = Class.forName("com.drarevik.telrevo.clients.BingoClient");
            // Only a Boolean true result counts; null, false or any non-Boolean value leaves the
            // player outside the rookie room.
            result = Refl.call(BingoClient, "isInRookieRoom", client);
            if (result instanceof Boolean && (Boolean) result) {
                inRookieRoom = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return inRookieRoom;
    }

    private Button musicButton() {
        // The icon starts disabled when music is off, so the disabled look means off.
        final Button icon = UI.newButton(PSAssets.assets().options.iconMusic.get());
        if (!getAudioManager().isMusicEnabled()) {
            icon.setDisabled(true);
        }

        Button result = UI.newButton(PSAssets.assets().options.button.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Flipping the icon together with toggleMusic keeps the look and the flag in step,
                // as long as they started in step.
                icon.setDisabled(!icon.isDisabled());
                getAudioManager().toggleMusic();
            }
        });
        result.add(icon).expand().left().pad(PSAssets.assets().scaleX(20));
        result.add(buildButtonLabel(LocaleChooser.tr().options.music)).expand().right().pad(PSAssets.assets().scaleX(20));
        return result;
    }

    private Button soundButton() {
        final Button icon = UI.newButton(PSAssets.assets().options.iconSound.get());
        if (!application.getAudioManager().isAudioEnabled()) {
            icon.setDisabled(true);
        }

        Button result = UI.newButton(PSAssets.assets().options.button.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Same flip as the music row, written as an explicit if/else before toggling the
                // audio flag.
                if (icon.isDisabled()) {
                    icon.setDisabled(false);
                } else {
                    icon.setDisabled(true);
                }

                getAudioManager().toggleAudio();
            }
        });
        result.add(icon).expand().left().pad(PSAssets.assets().scaleX(20));
        result.add(buildButtonLabel(LocaleChooser.tr().options.sounds)).expand().right().pad(PSAssets.assets().scaleX(20));
        return result;
    }

    private Button coinsButton() {
        // Pressing the row runs the COINS currency listener, whose getStage is redirected to the
        // stage this dialog is on.
        Button result = UI.newButton(PSAssets.assets().options.button.get(), new Listeners.Currency(ItemGameClientData.CurrencyType.COINS) {
            @Override
            public Stage getStage() {
                return OptionsDialog.this.getStage();
            }
        });
        // The coin icon is a separate button with no listener of its own.
        result.add(UI.newButton(PSAssets.assets().options.iconCoins.get())).expand().left().pad(PSAssets.assets().scaleX(20));
        result.add(buildButtonLabel(LocaleChooser.tr().options.coins)).expand().right().pad(PSAssets.assets().scaleX(20));
        return result;
    }

    private Button tutorialButton() {
        // The URL is read once when the row is built; a press does nothing when it is null or the
        // text "null".
        String url = LocaleChooser.tr().options.tutorialUrl;
        final String urlFin = url;

        Button icon = UI.newButton(PSAssets.assets().options.iconTutorial.get());
        Button result = UI.newButton(PSAssets.assets().options.button.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (urlFin==null || "null".equals(urlFin)) {
                    return;
                }
                PSApplication.getInstance().getExternalActions().openWebpage(urlFin);
            }
        });
        result.add(icon).expand().left().pad(PSAssets.assets().scaleX(20));
        result.add(buildButtonLabel(LocaleChooser.tr().options.tutorial)).expand().right().pad(PSAssets.assets().scaleX(20));
        return result;
    }

    /**
     * Help row that reads helpUrl when pressed, unlike the tutorial row, which reads its URL when
     * it is built.
     */
    private Button helpButton() {
        Button icon = UI.newButton(PSAssets.assets().options.iconHelp.get());
        Button result = UI.newButton(PSAssets.assets().options.button.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                PSApplication.getInstance().getExternalActions().openWebpage(LocaleChooser.tr().options.helpUrl);
            }
        });
        result.add(icon).expand().left().pad(PSAssets.assets().scaleX(20));
        result.add(buildButtonLabel(LocaleChooser.tr().options.help)).expand().right().pad(PSAssets.assets().scaleX(20));
        return result;
    }

    private Button userInfoButton() {
        Button icon = UI.newButton(PSAssets.assets().options.iconAlert.get());
        Button result = UI.newButton(PSAssets.assets().options.button.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The client is fetched when the row is pressed, and no toast is created without
                // one.
                final Client client = application.getClient();
                if (client!=null) {
                    // The toast is titled with the nickname, and its three lines show the global
                    // id, the platform id and the native platform id from the external actions.
                    new TextToast(application.getToastManager(),
                            client.getNickname(),
                            new String[] {
                                "PS: "+client.getGlobalId(),
                                "PSFB: "+client.getIdPlatform(),
                                "FB: "+application.getExternalActions().getNativeIdPlatform()
                            }) {
                        @Override
                        public long getDelayMillis() {
                            // Reports the largest long as its delay, unlike the version toast,
                            // which keeps the default delay.
                            return Long.MAX_VALUE;
                        }
                    };
                }
                
            }
        });
        result.add(icon).expand().left().pad(PSAssets.assets().scaleX(20));
        result.add(buildButtonLabel(LocaleChooser.tr().options.userInfo)).expand().right().pad(PSAssets.assets().scaleX(20));
        return result;
    }

    private Button versionButton() {
        Button icon = UI.newButton(PSAssets.assets().options.iconAlert.get());
        Button result = UI.newButton(PSAssets.assets().options.button.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Version toast with the default delay, showing "Ver." followed by the version
                // from the external actions.
                new TextToast(
                        application.getToastManager(),
                        "Ver."+application.getExternalActions().getApplicationVersion());
            }
        });
        result.add(icon).expand().left().pad(PSAssets.assets().scaleX(20));
        result.add(buildButtonLabel(LocaleChooser.tr().options.version)).expand().right().pad(PSAssets.assets().scaleX(20));
        return result;
    }

    private Button exitButton() {
        Button icon = UI.newButton(PSAssets.assets().options.iconLogout.get());
        // Any null link in the chain counts as not being in a game screen.
        boolean inGameScreen = application!=null && application.getScreenManager()!=null &&
                application.getScreenManager().getCurrentScreen()!=null &&
                application.getScreenManager().getCurrentScreen() instanceof GameScreen;
        final boolean inGame = inGameScreen;
        Button result = UI.newButton(PSAssets.assets().options.button.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                
                // In a GameScreen the press is handed to that screen's back-button handling;
                // anywhere else it forces a disconnect through the connection manager.
                if (inGame) {
                    application.getScreenManager().getCurrentScreen().getExternalActionListener().backButtonPressed();
                }else {
                    PSApplication.getInstance().getConnectionManager().forceDisconnect(true, true, true);
                }
            }
        });
        result.add(icon).expand().left().pad(PSAssets.assets().scaleX(20));
        // The label uses the same build-time flag, showing exitGame inside a game screen and exit
        // otherwise.
        result.add(buildButtonLabel(inGameScreen ? LocaleChooser.tr().options.exitGame : LocaleChooser.tr().options.exit)).expand().right().pad(PSAssets.assets().scaleX(20));
        return result;
    }

    private Label buildButtonLabel(String info) {
        // Every row label shares one font size of 30 and the dark blue colour.
        return UI.newLabel(info, PSAssets.assets().font(30), PSAssets.Colors.DARK_BLUE);
    }

    private AudioManager getAudioManager() {
        return application.getAudioManager();
    }

    @Override
    protected void afterClose() {
        // The audio flags are saved here rather than on each toggle, so a change is persisted once
        // the dialog closes; booleanValue unboxes each flag, and a null flag would throw.
        Preferences.prefs().set(AudioManager.MUSIC_ENABLED, getAudioManager().isMusicEnabled().booleanValue());
        Preferences.prefs().set(AudioManager.SOUND_EFFECTS_ENABLED, getAudioManager().isAudioEnabled().booleanValue());
        super.afterClose();
    }
}
