/*
 * Activity of the domino game. It passes PSActivity the Facebook app id resources and per-language
 * game names with tutorial pages, and supplies the domino application and connection helper.
 */
package com.drarevik.telrevo.android.domino;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.R;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser.LocaleParams;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser.LocaleParamsList;
import com.drarevik.telrevo.android.login.PSConnectionHelper;
import com.drarevik.telrevo.clients.DominoClient;

/**
 * The domino game's activity (the launcher's).
 */
public class MainActivity extends PSActivity<DominoClient> {

	public MainActivity() {
		// Three Facebook app id string resources come first. Then there is one LocaleParams per
		// language, each holding the game's name in that language and the address of its tutorial
		// page.
		super(R.string.facebook_app_id_prod, R.string.facebook_app_id_demo, R.string.facebook_app_id_dev,
				new LocaleParamsList(
						new LocaleParams("domino", "http://static.cdn.example/domino/tutorial/en.html"),
						new LocaleParams("dominó", "http://static.cdn.example/domino/tutorial/es.html"),
						new LocaleParams("dominó", "http://static.cdn.example/domino/tutorial/pt.html")));
	}

	@Override
	protected PSApplication<DominoClient> newApplication() {
		// The application gets this activity's external actions.
		return new DominoApplication(getExternalActions());
	}

	@Override
	protected PSConnectionHelper<DominoClient> newConnectionHelper() {
		return new DominoConnectionHelper(getPSApplication());
	}
}
