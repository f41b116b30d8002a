/*
 * A slide listener for a SlidingPaneLayout that keeps a FragmentActivity; each override only calls
 * the superclass, so opening, closing or sliding the pane does nothing more here.
 */
package com.galtafen.view;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

public class PaneListener extends SlidingPaneLayout.SimplePanelSlideListener {
    @SuppressWarnings("unused")
    private static final String TAG = "PaneListener";

    private FragmentActivity activity;

    public PaneListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelClosed(View panel) {
        super.onPanelClosed(panel);
    }

    @Override
    public void onPanelOpened(View panel) {
        super.onPanelOpened(panel);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        super.onPanelSlide(panel, slideOffset);
    }

}
