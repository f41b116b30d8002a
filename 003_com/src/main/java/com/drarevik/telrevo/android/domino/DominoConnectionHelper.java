/*
 * Connection helper for the domino game. Its newClient builds a PSDominoClient from the connection
 * parameters, username and password, for the application given to the constructor.
 */
package com.drarevik.telrevo.android.domino;

import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.login.PSConnectionHelper;
import com.drarevik.telrevo.clients.DominoClient;
import com.drarevik.telrevo.clients.ps.PSConnectionParams;
import com.drarevik.telrevo.clients.ps.PSDominoClient;

public class DominoConnectionHelper extends PSConnectionHelper<DominoClient> {

	public DominoConnectionHelper(PSApplication<DominoClient> application) {
		super(application);
	}

	@Override
	protected DominoClient newClient(PSConnectionParams connectionParams, String username, String password) {
		return new PSDominoClient(connectionParams, username, password);
	}
}
