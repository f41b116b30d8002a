/*
 * Runs a bonus dialog that stakes an amount on a roulette spin. A win moves the "can win" amount
 * onto the "won" amount. A loss empties the "won" amount. The constructor builds a three-column
 * layout, and two StrokeLabels hold both amounts as text, which is also where the code reads them
 * back from. A ten-second countdown declines the offer when it expires. Play hides the buttons and
 * sends the request; the result comes back through a pushed client handler, which moves to the
 * rendering thread, spins the roulette, then plays the win or lose overlay and either shows the
 * buttons again or only the exit button. Declining, the timeout and request errors all end in
 * quit, and dispose removes the handlers, replays held events and restores the earlier music.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.FixedImage;
import com.drarevik.telrevo.android.gfx.actors.SimpleRoulette;
import com.drarevik.telrevo.android.gfx.actors.StrokeLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.FontLoader;
import com.drarevik.telrevo.android.gfx.assets.MusicLoader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.assets.SoundLoader;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.AudioManager;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.GameClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.Reference;

public class DoubleOrNothingDialog extends BaseDialog {

    /**
     * Length in seconds of the swing scale-in and scale-out used for the play, cancel, exit and
     * countdown widgets.
     */
    private static final float HIDE_SHOW_DURATION = 0.7f;
    /**
     * Seconds the countdown starts from; the label is reset to this text before each new round.
     */
    private static final int TIMEOUT = 10;

    /**
     * Blocks play and cancel while buttons are animating or a request is pending; set false on
     * play and on quit, and back to true only when a show animation finishes.
     */
    private boolean clickable = true;

    /**
     * The label's text is the countdown state itself: the tick action parses it on every frame, so
     * it must always hold an integer.
     */
    private Label countdown;
    private StrokeLabel canWin;
    private StrokeLabel hasWon;
    private SimpleRoulette roulette;

    private Actor winBg;
    private Actor x2;
    private Actor loseBg;
    private WidgetGroup skull;
    private WidgetGroup cancelButton;
    private WidgetGroup playButton;
    private WidgetGroup exitButton;
    /**
     * Assigned in buildLayout, so every runnable and handler that calls it depends on the layout
     * having been built first.
     */
    private Runnable quit;
    /**
     * Counts play requests sent; incremented after each request in onPlay and compared with the
     * server's repeat limit in afterSpin.
     */
    private int attempts = 0;

    /**
     * Sends the decline with the current attempt count and then closes the dialog; it runs from
     * the cancel and exit buttons and when the countdown reaches zero.
     */
    private final Runnable rejectChallenge = new Runnable() {
        @Override
        public void run() {
                try {
                    PSApplication.getInstance().getClient().requestDoubleOrNothing(false, attempts);
                } catch (RoomAccessException e) {
                    e.printStackTrace();
                }
            // Runs outside the try, so the dialog closes even when the decline request throws.
            quit.run();
        }
    };
    /**
     * Detaches the countdown from its label and resets its internal timer, so re-adding it later
     * starts a fresh count instead of resuming a finished sequence.
     */
    private final Runnable stopCountdown = new Runnable() {
        @Override
        public void run() {
            countdown.removeAction(countdownAction);
            countdownAction.restart();
        }
    };
    /**
     * Puts the label back to the full timeout after the hidden countdown has been stopped, ready
     * for the next round.
     */
    private final Runnable resetCountdown = new Runnable() {
        @Override
        public void run() {
            countdown.setText(Integer.toString(TIMEOUT));
        }
    };
    /**
     * Two steps: a tick action that counts the label down, then a RunnableAction that declines the
     * challenge once the label shows zero.
     */
    private final Action countdownAction = new SequenceAction(new Action() {

        float elapsed = 0;

        @Override
        public boolean act(float delta) {
            // Each decrement needs more than one second since the last one, and elapsed is reset
            // to zero rather than reduced by one second, so a full count from 10 takes slightly
            // over ten seconds.
            elapsed += delta;

            int current = Integer.parseInt(countdown.getText().toString());
            if (elapsed > 1 && current > 0) {
                countdown.setText(Integer.toString(current - 1));
                elapsed = 0;
            }
            // Compares the value read before this frame's decrement, so the step that turns the
            // label to 0 returns false and the next frame ends the action.
            return current == 0;
        }

        @Override
        public void restart() {
            // Called through the sequence's restart from stopCountdown, so a restarted countdown
            // does not carry over time from the previous round.
            elapsed = 0;
        }

    }, runnableAction(rejectChallenge));

    /**
     * Captured before the bonus music starts, so dispose can switch back to it.
     */
    private MusicLoader previousMusic;

    public DoubleOrNothingDialog(int bet, Actor topSpacing) {
        super(null, PSAssets.assets().common.dialogDim);
        setFillParent(true);
        add(buildLayout(topSpacing)).expand().fill();
        // Runs only after buildLayout has created the labels; initially both the won and the
        // stakeable amounts equal the bet.
        setBet(bet, bet).run();

        AudioManager audioManager = PSApplication.getInstance().getAudioManager();
        previousMusic = audioManager.getCurrentMusic();
        // Added as an action on the dialog rather than played at once, so the music starts when
        // the dialog begins acting.
        addAction(audioManager.playAction(PSAssets.assets().doubleOrNothing.background));
    }

    // Assets
    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        // Queues this dialog's own asset group on top of whatever the base dialog loads.
        super.prepareLoadAssets();

        PSAssets.assets().doubleOrNothing.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        // Unloads in the reverse order of loading: this dialog's assets first, then the base
        // dialog's.
        PSAssets.assets().doubleOrNothing.unload();

        super.prepareUnloadAssets();
    }

    @Override
    protected void afterShow() {
        super.afterShow();

        // The handlers go on only once the dialog is visible, so a result cannot try to spin a
        // roulette that is not on screen.
        PSApplication.getInstance().getClient().pushHandler(new DoubleOrNothingResultHandler());
        PSApplication.getInstance().getClient().pushHandler(new UserVariablesHandler());
    }

    @Override
    public void dispose() {
        // Removal comes before replaySavedEvents, so the events held back by UserVariablesHandler
        // are not caught and held again as they replay.
        PSApplication.getInstance().getClient().removeHandler(UserVariablesHandler.class);
        PSApplication.getInstance().getClient().removeHandler(DoubleOrNothingResultHandler.class);
        PSApplication.getInstance().getClient().replaySavedEvents();

        PSApplication.getInstance().getAudioManager().play(previousMusic);

        super.dispose();
    }

    private Actor buildLayout(Actor topSpacing) {
        final FontLoader luckiestGuy = PSAssets.assets().common.luckiestGuy;

        final Table layout = new Table();
        // Centres the origin and turns on transform so the whole layout shrinks around its middle
        // rather than its corner.
        quit = new Runnable() {
            @Override
            public void run() {
                Geometry.setOriginCenter(layout);
                layout.setTransform(true);
                layout.addAction(quitAction());
            }
        };

        // An optional spacer row across all three columns pushes the content below any top bar.
        if (topSpacing != null) {
            layout.add(UI.newSpacer(topSpacing)).colspan(3);
            layout.row();
        }

        layout.add(buildTitle()).colspan(3);
        layout.row();

        // Left column: the won amount; uniformX keeps it the same width as the right column, so
        // the roulette stays centred.
        layout.add(UI.col(true, 1,
                UI.newLabel(LocaleChooser.tr().doubleOrNothing.youWon, luckiestGuy.get(30), PSAssets.Colors.WHITE, 1),
                UI.row(false, 1,
                        new FixedImage(PSAssets.assets().doubleOrNothing.prizeCoin.get()),
                        hasWon = new StrokeLabel("", luckiestGuy, 30, PSAssets.Colors.BINGO_WIN_YELLOW, PSAssets.Colors.WHITE, 3)))).
                expand().right().padRight(PSAssets.assets().scaleX(100)).uniformX();
        // The centre cell stacks the roulette widget and the win and lose overlays in one place;
        // the overlays start at scale 0 and grow over the roulette.
        layout.add(UI.centering(buildGameWidget(), buildWinWidget(), buildLoseWidget()));
        // Right column: the amount at stake, shown with a leading "+" by setExpectedCoins.
        layout.add(UI.col(true, 1,
                UI.newLabel(LocaleChooser.tr().doubleOrNothing.youCanWin, luckiestGuy.get(30), PSAssets.Colors.WHITE, 1),
                UI.row(true, 1,
                        new FixedImage(PSAssets.assets().doubleOrNothing.prizeCoin.get()),
                        canWin = new StrokeLabel("", luckiestGuy, 30, PSAssets.Colors.BINGO_WIN_YELLOW, PSAssets.Colors.WHITE, 3)
                ))).
                expand().left().padLeft(PSAssets.assets().scaleX(100)).uniformX();

        layout.row();


        // Lets buildBottom hand back the countdown label it creates inside a nested widget
        // expression; the field is set from it afterwards.
        final Reference<Label> countdownRef = new Reference<Label>(null);

        layout.add();
        // Empty cells on either side keep the bottom controls under the centre column.
        layout.add(buildBottom(countdownRef)).fill();
        layout.add();

        countdown = countdownRef.ref;
        // The countdown is attached at build time, so it starts as soon as the dialog begins
        // acting.
        countdown.addAction(countdownAction);

        return layout;
    }

    private WidgetGroup buildTitle() {
        return UI.centeringLarge(
                UI.newLabel(LocaleChooser.tr().doubleOrNothing.title, PSAssets.assets().common.luckiestGuy.get(50), PSAssets.Colors.WHITE),
                new FixedImage(PSAssets.assets().doubleOrNothing.titleStars.get())
        );
    }

    private WidgetGroup buildBottom(final Reference<Label> countdown) {
        final WidgetGroup countdownWrapper;
        // The spacer, the cancel button and the countdown are laid out in one row, with the
        // countdown wrapped so that the wrapper can be scaled as a unit.
        final Table bottom = UI.row(true, 1,
                UI.newSpacer(countdown),
                UI.centeringLarge(
                        cancelButton = UI.wrap(UI.newPSTextButton(
                                LocaleChooser.tr().common.button.noThanks,
                                PSAssets.assets().doubleOrNothing.noThanks.get(),
                                PSAssets.assets().common.luckiestGuy.get(22),
                                PSAssets.Colors.DARK_BLUE,
                                onCancel()))),
                countdownWrapper = UI.centering(
                        countdown.ref = UI.newLabel(Integer.toString(TIMEOUT), PSAssets.assets().common.luckiestGuy.get(50), PSAssets.Colors.WHITE)
                )
        );
        // Both are scaled by showButtonsAction and hideButtonsAction, which need a centred origin
        // and transform for the scale to show.
        Geometry.setOriginCenter(cancelButton);
        Geometry.setOriginCenter(countdownWrapper);
        cancelButton.setTransform(true);
        countdownWrapper.setTransform(true);

        return bottom;
    }

    private Actor buildWinWidget() {
        winBg = new Image(PSAssets.assets().doubleOrNothing.winBackground.get());
        x2 = new Image(PSAssets.assets().doubleOrNothing.x2.get());
        // Both overlay images start at scale 0, so they stay invisible until afterSpin runs
        // showAction on them.
        winBg.setScale(0, 0);
        x2.setScale(0, 0);
        Geometry.setOriginCenter(winBg);
        Geometry.setOriginCenter(x2);
        return UI.centeringLarge(
                winBg,
                x2
        );
    }

    private Actor buildLoseWidget() {
        loseBg = new Image(PSAssets.assets().doubleOrNothing.loseBackground.get());

        Image skullMouth = new Image(PSAssets.assets().doubleOrNothing.skullMouth.get());
        // Packed so the mouth has its image size before the container copies it.
        skullMouth.pack();

        Group skullMouthContainer = new Group();
        skullMouthContainer.addActor(skullMouth);
        Geometry.Size.copy(skullMouth, skullMouthContainer);
        // The container's height is doubled to make room for the mouth moving up by its own
        // height.
        skullMouthContainer.setHeight(skullMouthContainer.getHeight() * 2);

        skull = UI.col(false, 1,
                new Image(PSAssets.assets().doubleOrNothing.skull.get()),
                skullMouthContainer
        );


        loseBg.setScale(0, 0);
        skull.setScale(0, 0);
        skull.setTransform(true);
        // Packed before the origin is centred, so the origin uses the final size of the column.
        skull.pack();
        Geometry.setOriginCenter(loseBg);
        Geometry.setOriginCenter(skull);

        // Loops for as long as the actor exists: the mouth moves up by its height in 0.1 s and
        // back in 0.2 s.
        skullMouth.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0, skullMouth.getHeight(), 0.1f, Interpolation.pow2In),
                Actions.moveBy(0, -skullMouth.getHeight(), 0.2f, Interpolation.pow2Out))));

        return UI.centeringLarge(
                loseBg,
                skull
        );
    }

    private WidgetGroup buildGameWidget() {
        final float rouletteMargin = 2;
        // The roulette and both buttons share one centred stack, with the buttons drawn over the
        // roulette.
        final WidgetGroup ret = UI.centeringLarge(
                roulette = new SimpleRoulette(12, 30 - rouletteMargin, 30 + rouletteMargin),
                playButton = UI.wrap(UI.newPSTextButton(
                        LocaleChooser.tr().doubleOrNothing.play,
                        PSAssets.assets().doubleOrNothing.play.get(),
                        PSAssets.assets().common.luckiestGuy.get(50),
                        PSAssets.Colors.WHITE,
                        onPlay())),
                exitButton = UI.wrap(UI.newPSTextButton(
                        LocaleChooser.tr().doubleOrNothing.exit,
                        PSAssets.assets().doubleOrNothing.exit.get(),
                        PSAssets.assets().common.luckiestGuy.get(50),
                        PSAssets.Colors.WHITE,
                        onCancel()))
        );

        playButton.setTransform(true);
        exitButton.setTransform(true);
        Geometry.setOriginCenter(playButton);
        Geometry.setOriginCenter(exitButton);
        // Only the play button is visible at first; the exit button appears through
        // showExitButtonAction when no further round is allowed.
        exitButton.setScale(0, 0);

        return ret;
    }

    /**
     * Returns a runnable rather than acting at once, so afterSpin can run it inside an action
     * sequence; the constructor calls run() directly.
     */
    private Runnable setBet(final int won, final int bet) {
        return new Runnable() {
            @Override
            public void run() {
                setWonCoins(won);
                setExpectedCoins(bet);
            }
        };
    }

    private int getWonCoins() {
        // The won amount is read back from the label text, so that text must stay a plain integer.
        return Integer.parseInt(hasWon.getText());
    }

    private void setWonCoins(int coins) {
        hasWon.setText(Integer.toString(coins));
    }

    private int getExpectedCoins() {
        // substring(1) strips the "+" that setExpectedCoins adds; for example "+200" parses to
        // 200.
        return Integer.parseInt(canWin.getText().substring(1));
    }

    private void setExpectedCoins(int coins) {
        canWin.setText("+" + coins);
    }

    private ChangeListener onPlay() {
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The check and the assignment come before any animation, so a second tap during
                // the hide animation sends no second request.
                if (clickable) {
                    clickable = false;
                    // The request goes out once the hide actions have been handed to their
                    // targets; it does not wait for them to finish.
                    addAction(Actions.sequence(hideButtonsAction(), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Post-increment sends the count before this play: the first play
                                // sends 0 and leaves attempts at 1.
                                PSApplication.getInstance().getClient().requestDoubleOrNothing(true, attempts++);
                            } catch (RoomAccessException e) {
                                e.printStackTrace();
                                // On failure the dialog closes, since the buttons are already
                                // hidden and clickable is false.
                                quit.run();
                            }
                        }
                    })));
                }
            }
        };
    }

    private ChangeListener onCancel() {
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Shared by cancel and exit; it is ignored while clickable is false, but the
                // countdown calls rejectChallenge on its own without checking the flag.
                if (clickable)
                    rejectChallenge.run();
            }
        };
    }

    private void spin(SimpleRoulette roulette, final GameClient.DoubleOrNothingResult result) {
        final boolean win = result.getResult();
        // The spinning sound starts 0.2 s after the result arrives.
        addAction(Actions.delay(0.2f, PSApplication.getInstance().getAudioManager().playAction(PSAssets.assets().doubleOrNothing.spinning)));
        // The outcome comes from the server result; afterSpin runs from the callback handed to the
        // roulette.
        roulette.spin(win, new Runnable() {
            @Override
            public void run() {
                afterSpin(result);
            }
        });
    }

    private void afterSpin(final GameClient.DoubleOrNothingResult result) {
        final boolean win = result.getResult();

        // Win picks the x2 overlay with the add-coins action; loss picks the skull with the
        // eat-coins action.
        final Actor targetBg = win ? winBg : loseBg;
        final Actor targetFg = win ? x2 : skull;
        final SoundLoader enterSound = win ? PSAssets.assets().doubleOrNothing.winEnter : PSAssets.assets().doubleOrNothing.skullEnter;
        final SoundLoader fgSound = win ? PSAssets.assets().doubleOrNothing.congratulations : PSAssets.assets().doubleOrNothing.loseMusic;
        final float showDuration = 0.4f;
        final float overlayDuration = 2.0f;
        final float timeOffset = 0.1f;
        final float hideDuration = 0.4f;
        // Both consequence actions run in parallel with a delay of overlayDuration, so each lasts
        // at least 2.0 s.
        final Action consequenceAction = win ? buildAddCoinsAction(overlayDuration) : buildEatCoinsAction(overlayDuration);
        final AudioManager audio = PSApplication.getInstance().getAudioManager();

        // Background timeline: 0.4 s show, then hide after 2.1 s, ending at 2.9 s.
        targetBg.addAction(Actions.sequence(
                showAction(showDuration),
                Actions.delay(overlayDuration + timeOffset,
                        hideAction(hideDuration)
                )));
        // Foreground timeline: 0.1 s delay, 0.4 s show, at least 2.0 s of coin counting, then 0.4
        // s hide, ending at 2.9 s just like the background.
        targetFg.addAction(
                Actions.sequence(
                        audio.playAction(enterSound),
                        audio.playAction(fgSound),
                        Actions.delay(timeOffset, showAction(showDuration)),
                        consequenceAction,
                        hideAction(hideDuration)
                ));

        System.out.println(result.getMaxRepeat());
        // Another round is allowed only on a win while the repeat limit is still above attempts.
        // With a limit of 3, the first and second wins continue, and the third win finishes with
        // only the exit button.
        boolean finish = !(win && result.getMaxRepeat().compareTo(attempts) > 0);

        // The first step takes 0.3 + 0.2 = 0.5 s, so the -0.5 makes the buttons appear at 0.1 +
        // 0.4 + 2.0 + 0.4 = 2.9 s, just as the overlay has hidden. The exit's add action sits in a
        // sequence: a delay (libGDX 1.11) hands its own target, the roulette, to a direct child.
        roulette.addAction(Actions.sequence(
                Actions.delay(0.3f, Actions.scaleTo(0.5f, 0.5f, 0.2f)),
                Actions.delay(-0.5f + timeOffset + showDuration + overlayDuration + hideDuration,
                        (finish ? Actions.sequence(showExitButtonAction()) : Actions.sequence(showButtonsAction(), Actions.run(setBet(result.getNextBet(), result.getNextBet()))))),
                Actions.scaleTo(1, 1, 0.5f)
        ));
    }

    /**
     * Moves every stakeable coin onto the won amount over about one second.
     */
    private Action buildAddCoinsAction(final float overlayDuration) {
        return Actions.parallel(
                Actions.repeat(1, Actions.sequence(PSApplication.getInstance().getAudioManager().playAction(PSAssets.assets().doubleOrNothing.coinsWin), Actions.delay(0.4f))),
                new Action() {

                    float time = 0;
                    // These fields are set when the action is built in afterSpin, so they hold the
                    // label values at that moment.
                    int won = getWonCoins();
                    int left = getExpectedCoins();
                    // With 200 at stake each coin takes 0.005 s, so a 0.016 s frame moves 3 coins
                    // and carries 0.001 s over. With 0 at stake the float division gives Infinity
                    // and the action ends at once.
                    final float timePerCoin = 1.0f / left;


                    @Override
                    public boolean act(float delta) {

                        time += delta;

                        boolean changed = false;
                        // The loop lets several coins move in one frame when a coin's time is
                        // shorter than the frame.
                        while (time > timePerCoin && left > 0) {
                            won++;
                            left--;
                            changed = true;
                            time -= timePerCoin;
                        }
                        if (changed) {
                            setWonCoins(won);
                            setExpectedCoins(left);
                        }
                        return left == 0;
                    }
                },
                Actions.delay(overlayDuration));
    }

    /**
     * Counts the won amount down to zero over about one second, after clearing the stakeable
     * amount.
     */
    private Action buildEatCoinsAction(final float overlayDuration) {
        return Actions.parallel(
                Actions.repeat(1, Actions.sequence(PSApplication.getInstance().getAudioManager().playAction(PSAssets.assets().doubleOrNothing.bite), Actions.delay(0.4f))),
                new Action() {

                    int won = getWonCoins();
                    // With 0 won, the float division gives Infinity, no coin moves and the action
                    // ends on its first frame.
                    final float timePerCoin = 1.0f / won;
                    float time = 0;

                    @Override
                    public boolean act(float delta) {
                        // time is still 0 only on the first frame, so the stakeable label is
                        // cleared once, as soon as eating begins.
                        if (time == 0)
                            setExpectedCoins(0);

                        time += delta;

                        boolean changed = false;
                        while (time > timePerCoin && won > 0) {
                            won--;
                            changed = true;
                            time -= timePerCoin;
                        }
                        if (changed)
                            setWonCoins(won);

                        return won == 0;
                    }
                },
                Actions.delay(overlayDuration));
    }

    /**
     * All three targets scale in at the same time; on the countdown wrapper, clickable turns true
     * and the countdown restarts only after its scale-in finishes.
     */
    private Action showButtonsAction() {
        return Actions.sequence(
                Actions.addAction(showAction(), playButton),
                Actions.addAction(showAction(), cancelButton),
                Actions.addAction(Actions.sequence(showAction(), Actions.run(setClickable(true)), Actions.addAction(countdownAction, countdown)), countdown.getParent())
        );
    }

    /**
     * Shows only the exit button; both of its paths go to rejectChallenge and then quit.
     */
    private Action showExitButtonAction() {
        return Actions.addAction(Actions.sequence(showAction(), Actions.run(setClickable(true))), exitButton);
    }

    /**
     * The countdown is stopped before its wrapper shrinks, so it cannot decline during the hide.
     * Its text is reset afterwards, so the next show starts again from the full timeout.
     */
    private Action hideButtonsAction() {
        return Actions.sequence(
                Actions.addAction(hideAction(), playButton),
                Actions.addAction(hideAction(), cancelButton),
                Actions.addAction(Actions.sequence(Actions.run(stopCountdown), hideAction(), Actions.run(resetCountdown), Actions.run(setClickable(false))), countdown.getParent())
        );
    }

    private Action showAction() {
        return showAction(HIDE_SHOW_DURATION);
    }

    /**
     * swingOut overshoots slightly before settling at full size; hideAction uses swingIn the same
     * way on the way down.
     */
    private Action showAction(final float duration) {
        return Actions.scaleTo(1, 1, duration, Interpolation.swingOut);
    }

    private Action hideAction() {
        return hideAction(HIDE_SHOW_DURATION);
    }

    private Action hideAction(final float duration) {
        return Actions.scaleTo(0, 0, duration, Interpolation.swingIn);
    }

    private Action quitAction() {
        // Blocks input before the 0.5 s shrink, and closeImmediately runs only after the layout
        // has reached scale 0.
        return Actions.sequence(
                Actions.run(setClickable(false)),
                Actions.scaleTo(0, 0, 0.5f, Interpolation.swingIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        closeImmediately();
                    }
                })
        );
    }

    /**
     * Returns a runnable so the flag change can happen at a set point inside an action sequence.
     */
    private Runnable setClickable(final boolean clickable) {
        return new Runnable() {
            @Override
            public void run() {
                DoubleOrNothingDialog.this.clickable = clickable;
            }
        };
    }

    /**
     * Builds a RunnableAction by hand; it is used for the countdown's final step, which fires
     * after the tick action finishes.
     */
    private RunnableAction runnableAction(Runnable r) {
        RunnableAction action = new RunnableAction();
        action.setRunnable(r);
        return action;
    }

    // Handlers

    private class DoubleOrNothingResultHandler extends GameClient.DoubleOrNothingResultHandler {

        @Override
        public void handle(final GameClient.DoubleOrNothingResult result) {

            // Errors close the dialog; both branches move the work onto the rendering thread,
            // since they change actors.
            if (result.errorsOccurred()) {
                PSApplication.getInstance().getThreadHelper().runOnRenderingThread(quit);
            } else {
                // Spin on the rendering thread
                PSApplication.getInstance().getThreadHelper().runOnRenderingThread(new Runnable() {
                    @Override
                    public void run() {
                        spin(roulette, result);
                    }
                });
            }
        }
    }

    // Defers user variable events until the dialog is disposed
    private class UserVariablesHandler extends Client.UserVariablesHandler {

        @Override
        public void handle(User user, Object variables) {
            // Each user-variables event is saved and then aborted, so nothing acts on it while the
            // dialog is open; dispose replays the saved events.
            PSApplication.getInstance().getClient().saveCurrentEvent();
            PSApplication.getInstance().getClient().abortCurrentEvent();
        }
    }
}
