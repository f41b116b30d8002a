/*
 * Builds a dialog where the player picks a player count and a coin bet before creating a game, and
 * remembers both choices in option preferences. The constructor stacks four rows: title,
 * player-count buttons, bet slider and footer. The build methods keep their widgets in fields, and
 * the getters read those fields later. The slider runs from 0 to 1 and maps exponentially onto the
 * range between the server's minimum game coins and the user's coin balance; an inverse mapping
 * places the slider at the remembered bet. Callers register a runnable with onConfirm for the
 * accept button and call saveSettings to persist the current choices.
 */
package com.drarevik.telrevo.android.gfx.dialogs.old;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.Loader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.BaseClosableDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.Preferences;
import com.drarevik.telrevo.clients.RankingClient;

@Deprecated
public class CreateGameDialog extends BaseClosableDialog {
    // Base de la interpolación exponencial del número de coins
    private static final float COINS_EXP_BASE = 1.5f;
    /**
     * Layout constants live in a 1920×1280 reference space and pass through scaleX or scaleY in
     * the constructor, so the close button sits at reference x 1675, y 720.
     */
    private static final float CLOSE_X_1920 = 1680 - 5;
    private static final float CLOSE_Y_1280 = 720;
    private static final float PAD_TOP_1280 = 100;
    private static final float PAD_LEFT_1920 = 240;
    private static final float PAD_RIGHT_1920 = 332;
    private static final float PAD_BOTTOM_1280 = 160;
    // Exponente máximo = 10
    private static final float COINS_POW_RANGE = 20;

    /**
     * Remembered player count and bet, defaulting to 2 and 50; they are read while building the
     * rows and written only by saveSettings.
     */
    public static final Preferences.IntPreference NUM_PLAYERS = new Preferences.IntPreference(Preferences.FILE_OPTIONS, "createGameNumPlayers", 2);
    public static final Preferences.IntPreference NUM_COINS = new Preferences.IntPreference(Preferences.FILE_OPTIONS, "createGameNumCoins", 50);


    private TextButton accept;
    private Runnable confirmCallback;
    private CheckBox fastGame;
    private ButtonGroup numPlayersButtons;
    // Número de jugadores que corresponde al primer botón del grupo
    private int firstNumPlayers = 2;
    private Slider coinsSlider;
    /**
     * Current bet; it changes only through setNumCoins, so the field and the visible label stay in
     * step.
     */
    private int numCoins;
    private Label numCoinsLabel;

    private BitmapFont titleFont;
    private BitmapFont font;
    {
        // Instance initializers run after the superclass constructor returns and before the
        // constructor body, so these fonts are ready for the build methods but not during the
        // super call.
        titleFont = PSAssets.assets().font(38);
        font = PSAssets.assets().font(26);
    }

    public CreateGameDialog(int minPlayers, int maxPlayers) {
        super(false,
              PSAssets.assets().oldCreateGame.windowBackground,
              PSAssets.assets().common.dialogDim,
              PSAssets.assets().oldCreateGame.close,
              PSAssets.assets().scaleX(PAD_LEFT_1920),
              PSAssets.assets().scaleX(PAD_RIGHT_1920),
              PSAssets.assets().scaleY(PAD_TOP_1280),
              PSAssets.assets().scaleY(PAD_BOTTOM_1280),
              PSAssets.assets().scaleX(CLOSE_X_1920),
              PSAssets.assets().scaleY(CLOSE_Y_1280));
        this.defaults()
            .pad(PSAssets.assets().scaleY(19))
            .expand()
            .fill();
        row(); add(buildTitle());
        row(); add(buildNumPlayers(minPlayers, maxPlayers));
        row(); add(buildBet());
        row(); add(buildFooter());
        // Sizes the dialog to the preferred size of the four rows just added.
        this.pack();
    }

    @Override protected boolean needsLoadAssets() {
        return true;
    }

    @Override protected void prepareLoadAssets() {
        // The dialog's asset group loads after the base class's and, in prepareUnloadAssets, is
        // released before it.
        super.prepareLoadAssets();
        PSAssets.assets().oldCreateGame.prepareLoad();
    }

    @Override protected void prepareUnloadAssets() {
        PSAssets.assets().oldCreateGame.unload();
        super.prepareUnloadAssets();
    }


    private Actor buildTitle() {
        return new MultiLabel.Builder(titleFont).segment(LocaleChooser.tr().createGame.title.create + " ",
                                                         PSAssets.Colors.ORANGE)
                                                .segment(LocaleChooser.tr().createGame.title.game,
                                                         PSAssets.Colors.LIGHT_BLUE).build();
    }

    private Table buildNumPlayers(int minPlayers, int maxPlayers) {
        Label descriptionLabel = UI.newLabel(LocaleChooser.tr().createGame.numPlayers, font,
                                             PSAssets.Colors.DARK_BLUE);
        descriptionLabel.setAlignment(0, Align.center);
        Table numPlayersButtonLayout = new Table();
        numPlayersButtonLayout.row();
        numPlayersButtons = new ButtonGroup();
        // With uncheck-last on and both check counts at one, checking a button unchecks the
        // previous one, so at most one count is selected.
        numPlayersButtons.setUncheckLast(true);
        numPlayersButtons.setMaxCheckCount(1);
        numPlayersButtons.setMinCheckCount(1);
        int savedNumPlayers = Preferences.prefs().get(NUM_PLAYERS);
        Button savedNumPlayersButton = null;
        // Each style in the list stands for one count starting at 2, and only counts inside
        // [minPlayers, maxPlayers] get a button; e.g. min 3 and max 4 with styles for 2 to 5
        // yields buttons for 3 and 4, with firstNumPlayers 3.
        int players = 2;
        for(Loader.Getter<Button.ButtonStyle> style : PSAssets.assets().oldCreateGame.numPlayers) {
            if(players >= minPlayers && players <= maxPlayers) {
                Button button = new Button(style.get());
                // The first button added fixes the offset that getNumPlayers adds to a button's
                // index.
                if(numPlayersButtons.getButtons().size == 0) {
                    firstNumPlayers = players;
                }
                numPlayersButtons.add(button);
                numPlayersButtonLayout.add(button);
                if(players == savedNumPlayers) {
                    savedNumPlayersButton = button;
                }
            }
            players++;
        }
        // A saved count outside the allowed range matches no button, and then none is checked
        // explicitly here.
        if(savedNumPlayersButton != null) {
            savedNumPlayersButton.setChecked(true);
        }
        Table numPlayersLayout = new Table();
        numPlayersLayout.setBackground(PSAssets.assets().oldCreateGame.numPlayersBackground.get());
        numPlayersLayout.row().expandX().fillX().center();
        numPlayersLayout.add(descriptionLabel);
        numPlayersLayout.add(numPlayersButtonLayout);
        return numPlayersLayout;
    }

    private Table buildBet() {
        Label descriptionLabel = UI.newLabel(LocaleChooser.tr().createGame.bet, font, PSAssets.Colors.DARK_BLUE);
        descriptionLabel.setAlignment(0, Align.center);
        // Descripción bet
        Table descriptionLayout = new Table();
        descriptionLayout.defaults().expandX().center();
        descriptionLayout.row();
        descriptionLayout.add(descriptionLabel);
        descriptionLayout.row();
        descriptionLayout.add(new Image(PSAssets.assets().oldCreateGame.coins.get()));
        // Valor apuesta
        final MultiLabel numCoinsLabels = new MultiLabel.Builder(font).segment("50", PSAssets.Colors.DARK_BLUE)
                                                                      .segment(" " + LocaleChooser.tr().createGame.coins, PSAssets.Colors.LIGHT_BLUE)
                                                                      .build();
        // Keeps the numeric segment so setNumCoins can rewrite it; the "50" placeholder is
        // replaced a few lines below.
        numCoinsLabel = numCoinsLabels.get(0);
        // Bounds del slider
        PSApplication<RankingClient> app = PSApplication.getInstance();
        final int minGameCoins = app.getClient().getMinGameCoins();
        final int userCoins = app.getClient().getUserVariables().coins;
        coinsSlider = new Slider(0.0f, 1.0f, 0.0001f, false, PSAssets.assets().common.slider.get());
        // Clamps the saved bet into [minGameCoins, userCoins], with the minimum winning when the
        // balance is below it; e.g. min 100, balance 80, saved 500 gives min(80, 500) = 80, then
        // max(100, 80) = 100.
        int defaultCoins = Math.max(minGameCoins,
                                    Math.min(userCoins, Preferences.prefs().get(NUM_COINS)));
        float defaultSliderValue = inverseInterpolateCoins(minGameCoins, userCoins, defaultCoins);
        coinsSlider.setValue(defaultSliderValue);
        // Shows the exact clamped bet rather than a re-interpolated one. The listener is attached
        // only afterwards, so the setValue above cannot overwrite this value with one rounded to
        // 50.
        setNumCoins(defaultCoins);
        coinsSlider.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                // Every slider move replaces the bet with the interpolated value, so after a drag
                // the bet is a multiple of 50.
                setNumCoins(interpolateCoins(minGameCoins, userCoins, coinsSlider.getValue()));
            }
        });
        // Barrita
        Table betValueLayout = new Table();
        betValueLayout.row().expandX();
        betValueLayout.add(numCoinsLabels);
        betValueLayout.row();
        betValueLayout.add(coinsSlider).fillX().colspan(2);
        // Ensamblar
        Table betLayout = new Table();
        betLayout.setBackground(PSAssets.assets().oldCreateGame.betBackground.get());
        betLayout.row().expandX();
        betLayout.add(descriptionLayout);
        betLayout.add(betValueLayout).fillX().colspan(2);
        betLayout.add(UI.newLabel(" ", font, PSAssets.Colors.EMPTY)).expand(false, false);
        return betLayout;
    }

    private Table buildFooter() {
        fastGame = UI.newCheckbox(LocaleChooser.tr().createGame.save,
                                  PSAssets.assets().common.checkbox.get(),
                                  font, PSAssets.Colors.DARK_BLUE);
        // The checkbox starts checked on every build; saveSettings does not store its state.
        fastGame.setChecked(true);
        accept = UI.newTextButton(LocaleChooser.tr().common.button.accept,
                                  PSAssets.assets().common.accept.get(), titleFont, PSAssets.Colors.WHITE);
        accept.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                // Pressing accept with no registered callback runs nothing here.
                if(confirmCallback != null) {
                    confirmCallback.run();
                }
            }
        });
        Table footer = new Table();
        footer.row().expandX();
        footer.add(fastGame).left();
        footer.add(accept).center();
        return footer;
    }

    /**
     * Returns the dialog itself so the call can be chained after construction.
     */
    public Popup onConfirm(Runnable callback) {
        this.confirmCallback = callback;
        return this;
    }

    public boolean getFastGame() {
        return fastGame.isChecked();
    }

    /**
     * Stores the count and bet currently shown; preferences change only when a caller invokes
     * this.
     */
    public void saveSettings() {
        Preferences.prefs().set(NUM_PLAYERS, this.getNumPlayers());
        Preferences.prefs().set(NUM_COINS, this.getNumCoins());
    }

    /**
     * Relies on buttons being added in ascending count with no gaps, which the loop in
     * buildNumPlayers ensures; e.g. first count 3 with the second button checked gives 1 + 3 = 4.
     */
    public int getNumPlayers() {
        // Los botones deben estar en orden
        return numPlayersButtons.getButtons().indexOf(numPlayersButtons.getChecked(), true) + firstNumPlayers;
    }

    public int getNumCoins() {
        return numCoins;
    }

    private void setNumCoins(int bet) {
        this.numCoins = bet;
        numCoinsLabel.setText(Integer.toString(bet));
    }

    /**
     * Raises 1.5 to (v − 0.5)·20, subtracts MIN_POW and divides by MAX_POW to get a factor from 0
     * up to just under 1, then spreads it over [minGameCoins, userCoins]. With min 100 and balance
     * 10100, v 0.5 gives a factor of about 0.017 and a bet of 270.4, floored to 250; v 1 gives
     * about 10097, floored to 10050.
     */
    private int interpolateCoins(int minGameCoins, int userCoins, float value) {
        // Redondear hacia abajo a múltiplos de roundingValue
        final float roundingValue = 50;
        final float MAX_POW = (float) Math.pow(COINS_EXP_BASE, COINS_POW_RANGE / 2);
        final float MIN_POW = (float)Math.pow(COINS_EXP_BASE, -COINS_POW_RANGE / 2);
        float pow = (float)Math.pow(COINS_EXP_BASE, (value - 0.5f)* COINS_POW_RANGE);
        float factor = (pow - MIN_POW) / MAX_POW;
        float bet = factor * (userCoins - minGameCoins) + minGameCoins;
        // Truncates to the multiple of 50 at or below the computed bet.
        return (int)(roundingValue * (float)Math.floor(bet / roundingValue));
    }

    /**
     * Solves interpolateCoins for the slider value, ignoring its rounding: factor from coins, then
     * log base 1.5 of factor·MAX_POW + MIN_POW, divided by 20, plus 0.5. The early returns pin
     * bets at or below the minimum to 0 and bets at or above the balance to 1. That keeps the log
     * argument positive and rules out dividing by zero when balance equals minimum. E.g. 270 with
     * min 100 and balance 10100 gives factor 0.017 and a value just under 0.5.
     */
    private float inverseInterpolateCoins(int minGameCoins, int userCoins, int coins) {
        if(coins <= minGameCoins) {
            return 0.0f;
        }
        if(userCoins <= coins) {
            return 1.0f;
        }
        // new coins = minGameCoins + factor * (userCoins - minGameCoins)
        float factor = (float)(coins - minGameCoins) / (float)(userCoins - minGameCoins);

        // factor = ((base ^ POW - MIN_POW) / MAX_POW)
        final float MAX_POW = (float) Math.pow(COINS_EXP_BASE, COINS_POW_RANGE / 2);
        final float MIN_POW = (float)Math.pow(COINS_EXP_BASE, -COINS_POW_RANGE / 2);

        // (factor * MAX_POW + MIN_POW) =  base ^ POW
        float pow = log(COINS_EXP_BASE, factor * MAX_POW + MIN_POW);

        // pow = (value - 0.5f) * COINS_POW_RANGE
        return (pow / COINS_POW_RANGE + 0.5f);
    }

    /**
     * Change of base: natural log of num over natural log of base.
     */
    private static float log(float base, float num) {
        return (float)(Math.log(num) / Math.log(base));
    }
}
