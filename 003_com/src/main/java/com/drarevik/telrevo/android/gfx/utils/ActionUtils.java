/*
 * Makes a scene2d action start partway through its timeline: the action runs normally, and after a
 * delay it is advanced by a given extra time in a single step.
 */
package com.drarevik.telrevo.android.gfx.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ActionUtils {

    public static Action forwarded(final Action action, float forwardTime) {
        return forwardAt(action, 0f, forwardTime);
    }

    public static Action forwardAt(final Action action, float forwardStart, final float forwardTime) {
        return Actions.parallel(
                action,
                Actions.sequence(Actions.delay(forwardStart), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Advances the same action instance that runs in the parallel, so its
                        // timeline jumps ahead by forwardTime seconds.
                        action.act(forwardTime);
                    }
                }))
        );
    }
}
