/*
 * Adds to the base state the previous turn's player index, which the caller supplies rather than
 * the server object; everything else is inherited.
 */
package com.drarevik.telrevo.clients.ps.dominostate;

import com.drarevik.telrevo.clients.dominostate.NewTurnState;
import com.drarevik.telrevo.clients.ps.PSDominoClient;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class PSNewTurnState extends PSBaseGameState implements NewTurnState {

    int prevTurnPlayerIndex;

    public PSNewTurnState(int prevTurnPlayerIndex, ISFSObject params, PSDominoClient clientInstance) {
        super(params, clientInstance);
        this.prevTurnPlayerIndex = prevTurnPlayerIndex;
    }

    @Override
    public int getPreviousTurnPlayerIndex() {
        return prevTurnPlayerIndex;
    }
}
