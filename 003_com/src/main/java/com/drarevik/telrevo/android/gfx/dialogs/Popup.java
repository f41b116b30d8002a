/*
 * Defines the contract for dialogs that can be attached to a parent group, shown plain or centred,
 * and closed with a callback, plus scene2d Actions that drive these steps inside action sequences.
 * The show and close actions trigger their step once, then keep running until the popup is no
 * longer opening or closing, so the next action in a sequence waits for the transition to end.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public interface Popup {
    boolean isOpen();
    boolean isOpeningOrClosing();
    Popup attach(Group parent);
    Popup show();
    Popup showCentered();
    Popup onClose(Runnable onCloseAction);
    void close();

    final class ShowAction extends Action {

        private boolean centered = false;
        private boolean showing = false;

        public ShowAction(boolean centered) {
            this.centered = centered;
        }

        @Override
        public boolean act(float delta) {
            if (!showing) {
                if (centered) {
                    ((Popup) getActor()).showCentered();
                } else {
                    ((Popup) getActor()).show();
                }
                showing = true;
            }
            // The actor must implement Popup, or the cast throws; the same holds for CloseAction.
            return !((Popup) getActor()).isOpeningOrClosing();
        }
    }

    final class CloseAction extends Action {
        private boolean closing = false;

        @Override
        public boolean act(float delta) {
            if (!closing) {
                ((Popup) getActor()).close();
                closing = true;
            }
            return !((Popup) getActor()).isOpeningOrClosing();
        }
    }

    final class AttachAction extends Action {

        private Popup popup;
        private Group group;

        public AttachAction(Popup popup) {
            this(popup, null);
        }

        public AttachAction(Popup popup, Group group) {
            this.popup = popup;
            this.group = group;
        }

        @Override
        public void setActor(Actor actor) {
            // Fills whichever of popup or group the constructor left null, preferring popup when
            // the actor is a Popup.
            if (popup == null && actor instanceof Popup) {
                popup = (Popup) actor;
            } else if (group == null && actor instanceof Group) {
                group = (Group) actor;
            }
            super.setActor(actor);
        }

        @Override
        public boolean act(float delta) {
            // Attachment completes in one frame; group stays null if neither the constructor nor
            // the actor supplied one.
            popup.attach(group);
            return true;
        }
    }
}
