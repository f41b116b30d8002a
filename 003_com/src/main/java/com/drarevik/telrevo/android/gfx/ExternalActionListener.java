/*
 * Single callback for a back-button press that returns a boolean.
 */
package com.drarevik.telrevo.android.gfx;

public interface ExternalActionListener {
	boolean backButtonPressed();
}
