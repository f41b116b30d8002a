package com.drarevik.telrevo.android.domino;

import com.drarevik.telrevo.android.PSAndroidApplication;

public class DominoAndroidApplication extends PSAndroidApplication {

	public DominoAndroidApplication() {
		super("domino");
	}

	/**
	 * The integrations keep the SDK keys they declare.
	 */
	@Override
	protected void setup() {
	}
}
