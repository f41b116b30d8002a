/*
 * Builds a non-modal, full-screen chat panel that slides horizontally and is folded or unfolded by
 * dragging a side bar. Typed text is sent as a public message through the application client,
 * either with the OK button or the Enter key. A MessageHandler registered in show() receives
 * public messages and hands them to the rendering thread, which adds them as labels to a reversed
 * vertical list. The handler is removed in dispose(). A lock shared by newMessage and validate
 * keeps a label insertion from overlapping a layout pass.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.Loader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.MessageClient;
import com.drarevik.telrevo.clients.data.Message;
import com.drarevik.telrevo.utils.Logs;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChatDialog extends BaseDialog {

    private VerticalGroup chatArea;
    private TextField textField;
    private Button okButton;
    private Image bar;
    private ScrollPane scrollPane;
    /**
     * Keeping the field's keyboard lets the bar and the scroll pane hide it when they are touched.
     */
    private TextField.OnscreenKeyboard kb;

    /**
     * This holds the target state of the last foldToggle call and is set before the slide
     * animation finishes.
     */
    private boolean folded = false;
    /**
     * This is a packed RGBA8888 value, used for messages that carry no colour of their own.
     */
    private final Color defaultColor = new Color(0x3B5998FF);
    private Lock tableLock = new ReentrantLock();

    public ChatDialog() {
        // The dialog itself gets an empty background; the visible chat background is drawn by the
        // container in build().
        super(new Loader.Getter<Drawable>() {
            @Override public Drawable get() {
                return PSAssets.assets().common.empty.drawable();
            }
        }, PSAssets.assets().common.dialogDim);

        // Being non-modal leaves the rest of the stage usable, and fill-parent gives the dialog
        // the width that foldToggle and the drag thresholds measure against.
        setModal(false);
        setTouchable(Touchable.enabled);
        setFillParent(true);

        // The order matters: build() adds textField and bar, which must exist first, and
        // checkValidatedMail() uses okButton, which is only assigned inside build().
        initializeChilds();
        build();
        checkValidatedMail();
    }

    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        // Chat assets are queued before the base dialog's assets, and on unload they are released
        // before the base's.
        PSAssets.assets().chat.prepareLoad();
        super.prepareLoadAssets();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().chat.unload();
        super.prepareUnloadAssets();
    }

    private void initializeChilds() {
        chatArea = new VerticalGroup();
        // Reversing the order lays out the newest label first, at the top, which is why newMessage
        // scrolls to 0 percent.
        chatArea.reverse(true);
        chatArea.align(Align.left);

        textField = buildTextField();
        kb = textField.getOnscreenKeyboard();
        bar = buildBar();
    }

    private void build() {

        Table container = new Table();
        container.setBackground(PSAssets.assets().chat.background.get());
        container.setTouchable(Touchable.enabled);

        // The container has two rows: the input bar across the top, then the message area anchored
        // top-left beneath it.
        container.add(buildChatBar()).expandX().fill().padLeft
                (PSAssets.assets().scaleX(90)).padTop(PSAssets.assets().scaleY
                (30));
        container.row();
        container.add(buildContent()).expand().padTop(PSAssets.assets()
                                                              .scaleY(30))
                .padLeft(PSAssets.assets().scaleX(90)).padBottom(PSAssets
                                                                         .assets
                                                                                 ()
                                                                         .scaleY
                                                                                 (30))
                .left().top();

        // The container fills the dialog and the bar image sits in a second cell to its right,
        // which is the part that stays visible when folded.
        add(container).fill().expand();
        add(bar);
    }

    private ScrollPane buildContent() {
        scrollPane = new ScrollPane(chatArea) {
            @Override public float getPrefWidth() {
                // The preferred width follows the parent's width minus a scaled margin of 110, so
                // the pane resizes with the container; this works only once the pane has a parent.
                return getParent().getWidth() - PSAssets.assets().scaleX(110);
            }
        };

        scrollPane.layout();
        scrollPane.addListener(hideKbListener());
        scrollPane.setOverscroll(false, false);
        // Horizontal scrolling is off and vertical scrolling is on, so long messages must be
        // wrapped beforehand by prepareString.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSmoothScrolling(true);

        return scrollPane;
    }

    private Table buildChatBar() {
        Table result = new Table();
        Table container = new Table();

        container.setBackground(PSAssets.assets().chat.textField.get());
        container.add(textField)
                .padBottom(PSAssets.assets().scaleY(20))
                .padTop(PSAssets.assets().scaleY(10))
                .padLeft(PSAssets.assets().scaleX(35))
                .expand().fill();
        container.pack();

        result.add(container).padRight(PSAssets.assets().scaleX(30))
                .fill().expand();
        // okButton is assigned inline here; checkValidatedMail depends on this assignment having
        // happened.
        result.add(okButton = UI.newButton(PSAssets.assets().chat
                                                   .okButton.get(),
                                           new ChangeListener() {
                                               @Override public void changed(
                                                       ChangeEvent event,
                                                       Actor actor) {
                                                   sendMessage(textField
                                                           .getText());
                                               }
                                           }))
                .padRight(PSAssets.assets().scaleX(60));

        return result;
    }

    private Image buildBar() {
        final Image result = new Image(PSAssets.assets().chat.barFolded.get());

        result.addListener(new InputListener() {

            // This holds the bar-local x of the touch that started the drag plus the 10-unit
            // nudge; touchDragged measures movement from it.
            private Vector2 initTouch = new Vector2(0, 0);

            @Override public boolean touchDown(InputEvent event,
                                               float x,
                                               float y,
                                               int pointer,
                                               int button) {
                kb.show(false);

                // Only touches within 15% of the bar's height above or below its middle start a
                // drag; for a 200-high bar, y must be 70 to 130. Returning false means this
                // pointer gets no drag or touchUp events.
                if (y < result
                        .getHeight() / 2 - result.getHeight() * 15 / 100 ||
                    y > result.getHeight() / 2 + result
                            .getHeight() * 15 / 100) {
                    return false;
                }

                result.setDrawable(PSAssets.assets().chat.barDown.get());
                // The dialog is nudged 10 scaled units left, and initTouch adds those 10 scaled units
                // to the same offset so later drags measure from where the touch started.
                moveBy(PSAssets.assets().scaleX(-10), 0);
                initTouch.set(PSAssets.assets().scaleX(10) + x, y);

                return true;
            }

            @Override public void touchUp(InputEvent event,
                                          float x,
                                          float y,
                                          int pointer,
                                          int button) {
                // The snap threshold depends on the current state; on a 1920-wide stage, an open
                // panel folds if its right edge is dragged below 1632, and a folded one opens only
                // if its right edge passes 288.
                if (folded) {
                    if (getWidth() + getX() < getStage().getWidth() * .15f) {
                        foldToggle(true);
                    } else {
                        foldToggle(false);
                    }
                } else {
                    if (getWidth() + getX() < getStage().getWidth() * .85f) {
                        foldToggle(true);
                    } else {
                        foldToggle(false);
                    }
                }
            }

            @Override public void touchDragged(InputEvent event,
                                               float x,
                                               float y,
                                               int pointer) {
                // The dialog moves only while its left edge stays at or below zero, so it cannot
                // be dragged right of its open position.
                if (getX() + x - initTouch.x <= 0) {
                    moveBy(x - initTouch.x, 0);
                }
            }
        });

        return result;
    }

    private TextField buildTextField() {

        final TextField result = new TextField("", buildTextFieldStyle());
        result.setBlinkTime(0.5f);
        // Input is capped at 140 characters per message.
        result.setMaxLength(140);
        result.setTextFieldListener(new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char key) {
                // Pressing Enter sends the text, just like the OK button.
                if (key == '\n') {
                    sendMessage(result.getText());
                }
            }
        });
        return result;
    }

    private TextField.TextFieldStyle buildTextFieldStyle() {
        TextField.TextFieldStyle result = new TextField.TextFieldStyle();

        result.font = PSAssets.assets().font(25);
        result.fontColor = PSAssets.Colors.DARK_BLUE;
        result.cursor = PSAssets.assets().common.cursor.get();
        result.selection = PSAssets.assets().common.selected.get();
        return result;
    }

    private InputListener hideKbListener() {
        return new InputListener() {
            @Override public boolean touchDown(InputEvent event,
                                               float x,
                                               float y,
                                               int pointer,
                                               int button) {
                return true;
            }

            @Override public void touchUp(InputEvent event,
                                          float x,
                                          float y,
                                          int pointer,
                                          int button) {
                kb.show(false);
            }
        };
    }

    /**
     * Passing true slides the dialog left until only a scaled 103 units remain visible, and false
     * slides it back to x = 0, over 0.2 s. The bar shows the unfolded image during the slide and
     * switches to the folded image only after a fold completes. Nothing happens if bar is null.
     */
    public void foldToggle(final boolean state) {
        if (bar != null) {
            final Interpolation interpolation = Interpolation.exp5Out;
            bar.setDrawable(PSAssets.assets().chat.barUnfolded.get());

            addAction(Actions.sequence(
                    Actions.moveTo(state
                               ? -getWidth() + PSAssets.assets().scaleX(103)
                               : 0, 0, .2f, interpolation),
                    Actions.run(new Runnable() {
                        @Override public void run() {
                            if (state) {
                                bar.setDrawable(PSAssets.assets().chat.barFolded
                                                        .get());
                            }
                        }
                    })
            ));

            folded = state;
        }
    }

    /**
     * A message that is empty or only whitespace is not sent, but the field is still cleared and
     * focus is still dropped. The method is synchronized so the button and the Enter key cannot
     * overlap.
     */
    private synchronized void sendMessage(String msg) {
        log(Logs.Level.DBG, "Send Message");

        if (msg.trim().length() > 0) {
            PSApplication.getInstance().getClient().sendPublicMessage(msg, null);
        }

        this.textField.setText("");
        getStage().unfocusAll();
    }

    private void newMessage(String nickname, String msg, Color color) {
        BitmapFont font = PSAssets.assets().font(19);

        // While the panel is folded, the bar switches to its news image to signal an unseen
        // message.
        if (isFolded())
            bar.setDrawable(PSAssets.assets().chat.barFoldedNews.get());

        tableLock.lock();
        try {
            chatArea.addActor(UI.newLabel(prepareString(nickname, msg), font,
                                          color));
        } finally {
            tableLock.unlock();
        }

        scrollPane.setScrollPercentY(0);
    }

    /**
     * A newline is inserted after every 60 characters; for example, a 130-character line breaks
     * after characters 60 and 120. Because "." does not match a newline, existing newlines restart
     * the count.
     */
    private String prepareString(String nickname, String msg) {
        String parsedResult = (nickname + ": " + msg)
                .replaceAll("(.{60})", "$1\n");
        return parsedResult;
    }

    /**
     * Layout takes the same lock as newMessage, so it never runs while a label is being added.
     */
    @Override public void validate() {
        tableLock.lock();
        try {
            super.validate();
        } finally {
            tableLock.unlock();
        }
    }

    /**
     * A new handler is pushed on every show; dispose removes handlers by class.
     */
    @Override public Popup show() {
        PSApplication.getInstance().getClient().pushHandler(
                new MessageHandler());
        return super.show();
    }

    @Override public void dispose() {
        PSApplication.getInstance().getClient().removeHandler(MessageHandler
                                                                      .class);
        super.dispose();
    }

    public boolean isFolded() {
        return folded;
    }

    /**
     * This method only disables input and shows the placeholder text; it does not re-enable the
     * field if called again after the account is validated.
     */
    public void checkValidatedMail() {
        if (!PSApplication.getInstance().getClient().isAccountValidated()) {
            textField.setDisabled(true);
            textField.setMessageText(LocaleChooser.tr().chat.disable);
            okButton.setDisabled(true);
        }
    }

    private class MessageHandler extends MessageClient.MessageHandler {
        @Override public void handle(final Message msg) {
            if (msg.isPublic()) {
                // Handlers run on the network thread; the chat is drawn on the rendering thread.
                PSApplication.getInstance().getThreadHelper().runOnRenderingThread(new Runnable() {
                    @Override public void run() {
                        // The RGB value is shifted up one byte and 0xFF is added as an opaque
                        // alpha to form RGBA8888; for example, 0x112233 becomes 0x112233FF.
                        newMessage(msg.getSender().getNickname(), msg.getContent(),
                                   msg.hasColor() ? new Color(
                                           (msg.getRGB() << 8) | 0xFF)
                                           : defaultColor);
                    }
                });
            }
        }
    }
}
