/*
 * Holds a fixed range of rounds and points from RoomClient.getServerRoundsConfig. The constructor
 * stores the four values as given, with no check between each minimum and its maximum.
 */
package com.drarevik.telrevo.clients;

public class RoundsConfig {
	public final int minRounds;
	public final int maxRounds;
	public final int minPoints;
	public final int maxPoints;

	public RoundsConfig(int minRounds, int maxRounds, int minPoints, int maxPoints) {
		this.minRounds = minRounds;
		this.maxRounds = maxRounds;
		this.minPoints = minPoints;
		this.maxPoints = maxPoints;
	}
}
