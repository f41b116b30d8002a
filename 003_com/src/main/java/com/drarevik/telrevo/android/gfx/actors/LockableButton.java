/*
 * Layers a button under a lock overlay in a Stack; the overlay is a group holding a lock image,
 * with a message label centred near its bottom. lock and unlock only flip the overlay's visibility
 * and the locked flag, and the button and its listener stay in place either way. The short
 * constructor uses the shared lock image and Listeners.hollowListener, then replaces the default
 * message with the one passed in.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;

public class LockableButton extends Stack {
    /**
     * Initial label text, replaced whenever setLockMessageText is called.
     */
    private final String defaultMessage = LocaleChooser.tr().common.comingSoon;
    private Image lockedImage;
    private Label lockMessageLabel;
    private boolean locked;
    private Group lockedDisplay;
    private Button button;

    public LockableButton(Button.ButtonStyle buttonStyle, boolean startLocked, String lockMessage) {
        this(buttonStyle,
                PSAssets.assets().common.lock.get(),
                startLocked,
                Listeners.hollowListener);

        setLockMessageText(lockMessage);
    }

    public LockableButton(Button.ButtonStyle buttonStyle,
                          Drawable lockedTexture,
                          boolean startLocked,
                          EventListener listener) {
        // Order matters!
        this.lockedImage = new Image(lockedTexture);
        this.button = UI.newButton(buttonStyle);

        this.lockMessageLabel = UI.newLabel(defaultMessage, PSAssets.assets().font(30), PSAssets.Colors.LIGHT_BLUE);

        this.locked = startLocked;
        // This needs lockedImage and lockMessageLabel already built, and it must run before add so
        // that lockedDisplay is not null.
        prepareLockedDisplay();

        // Stack draws later children on top, so the overlay covers the button.
        add(button);
        add(lockedDisplay);

        lockedDisplay.setVisible(startLocked);

        if (listener != null)
            button.addListener(listener);
    }

    private void prepareLockedDisplay() {
        lockedDisplay = new Group();
        lockedDisplay.addActor(lockedImage);
        lockedDisplay.addActor(lockMessageLabel);
        placeLabels();
    }

    private void placeLabels() {
        // Sizes the overlay to the lock image, centres the label horizontally and places it 10% of
        // the height up; e.g. a 200×100 image and an 80-wide label put the label at (60, 10).
        lockedDisplay.setBounds(0f, 0f, lockedImage.getWidth(), lockedImage.getHeight());
        lockMessageLabel.setX(lockedDisplay.getWidth()/2f - lockMessageLabel.getWidth()/2f);
        lockMessageLabel.setY(lockedDisplay.getY() + lockedDisplay.getHeight() * 0.1f);
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        lockedDisplay.setVisible(true);
        locked = true;
    }

    public void unlock() {
        lockedDisplay.setVisible(false);
        locked = false;
    }

    public void setLockMessageText(String lockMessage) {
        lockMessageLabel.setText(lockMessage);
        // pack() resizes the label to the new text before it is re-centred.
        lockMessageLabel.pack();
        placeLabels();
    }

    public Button getButton() {
        return button;
    }
}
