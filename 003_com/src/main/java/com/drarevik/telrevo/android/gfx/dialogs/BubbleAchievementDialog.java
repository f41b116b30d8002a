/*
 * Shows at most one achievement bubble at a time, placing the bubble so its tail points at a given
 * position and removing it three seconds later. The list `bubbles` tracks which bubbles are
 * currently shown. Adding a bubble when the list is full evicts the oldest one and retries the
 * add.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.drarevik.telrevo.android.gfx.toasts.AchievementBubble;

import java.util.ArrayList;
import java.util.List;

public class BubbleAchievementDialog extends Group {

    private final int MAX_BUBBLES = 1;

    private List<AchievementBubble> bubbles;

    public BubbleAchievementDialog() {
        bubbles = new ArrayList<AchievementBubble>(MAX_BUBBLES);
    }

    public void add(final AchievementBubble bubble, Vector2 position) {
        if (bubbles.size() < MAX_BUBBLES) {
            addActor(bubble);
            bubbles.add(bubble);
            // Offsetting by the tail coordinates puts the tail tip on the position; for example,
            // position.x = 100 with getTailX() = 40 gives x = 60.
            bubble.setX(position.x - bubble.getTailX());
            bubble.setY(position.y - bubble.getTailY());
            // If the bubble would start left of zero, it switches to a left-pointing tail and x is
            // recomputed from the tail offset reported after the type change.
            if (bubble.getX() < 0) {
                bubble.setType(AchievementBubble.Type.TAIL_LEFT);
                bubble.setX(position.x - bubble.getTailX());
            }
            // The delayed removal goes through remove(), which ignores bubbles no longer tracked,
            // so a bubble that was already replaced is not closed twice.
            bubble.addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
                @Override
                public void run() {
                    remove(bubble);
                }
            })));
        } else {
            replace(bubble, position);
        }
    }

    /**
     * With MAX_BUBBLES at 1, removing index 0 empties the list, so the recursive add takes its
     * first branch.
     */
    private void replace(AchievementBubble bubble, Vector2 position) {
        remove(bubbles.get(0));
        add(bubble, position);
    }

    public void remove(AchievementBubble bubble) {
        if (bubbles.contains(bubble)) {
            bubble.close();
            bubbles.remove(bubble);
        }
    }

    public void removeAll() {
        while (!bubbles.isEmpty())
            remove(bubbles.get(bubbles.size() - 1));
    }
}
