/*
 * Keeps the ranking data that the server sends. Level ranges come from the login response, and the
 * level info, weekly status, top lists and user-above entry come from extension responses. The
 * update methods only send requests; results arrive later through onExtensionResponse, which
 * stores them and then calls the matching handler type. A "ranking.new" push marks the data
 * outdated until the next ranking status arrives, and reset clears every cached value back to its
 * initial state.
 */
package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.ps.data.PSRankExtract;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;

/**
 * Partial implementation of {@link RankingClient} for Telrevo
 */
public abstract class PSRankingClient
	extends PSSocialGameClient
	implements RankingClient
{
	/**
	 * Filled from the "rls" int array in the login response; null before login and after reset.
	 */
	private int[] levelRanges;

	private RankingStatus status;
	private LevelInfo levelInfo;

	/**
	 * Starts true and becomes false only when a ranking status arrives; outdatedTimestamp is 0
	 * while up to date, otherwise the millisecond time it was marked outdated.
	 */
	boolean outdated = true;
	long outdatedTimestamp = System.currentTimeMillis();

	/**
	 * Selects whether an incoming "ranking.ranking" response is stored in the week fields or the
	 * total fields.
	 */
	boolean askedWeek = false;
	private RankExtract[] weekTop11;
	private RankExtract[] weekTop3;
	private RankExtract[] totalTop11;
	private RankExtract[] totalTop3;
	private RankExtract weekUserAbove;

	public PSRankingClient(PSConnectionParams connectionParams, String username, String password) {
		super(connectionParams, username, password);
	}

	@Override
	protected void reset() {
		super.reset();
		levelRanges = null;
		status = null;
		levelInfo = null;
		outdated = true;
		// Resets to the current time so the cleared state counts as outdated from now.
		outdatedTimestamp = System.currentTimeMillis();
		askedWeek = false;
		weekTop11 = null;
		weekTop3 = null;
		totalTop11 = null;
		totalTop3 = null;
		weekUserAbove = null;
	}

	@Override
	public int[] getLevelRanges() {
		return levelRanges;
	}

	@Override
	public RankingStatus getStatus() {
		return status;
	}

	@Override
	public LevelInfo getLevelInfo() {
		return levelInfo;
	}

	@Override
	public RankExtract[] getWeekTop3() {
		return weekTop3;
	}

	@Override
	public RankExtract[] getWeekTop11() {
		return weekTop11;
	}

	@Override
	public RankExtract[] getTotalTop3() {
		return totalTop3;
	}

	@Override
	public RankExtract[] getTotalTop11() {
		return totalTop11;
	}

	@Override
	public RankExtract getWeekUserAbove() {
		return weekUserAbove;
	}

	@Override
	public boolean isOutdated() {
		return outdated;
	}

	@Override
	public void updateLevelInfo() {
		// Only sends the request; the answer is applied in erPointsLevel and reported through
		// LevelInfoChangedHandler.
		sf.send(new ExtensionRequest("ranking.pointslevel", new SFSObject()));
	}

	@Override
	public void updateRankingData() {
		// Only sends the request; erRankingStatus stores the reply and clears the outdated flag.
		sf.send(new ExtensionRequest("ranking.rankingstatus", new SFSObject()));
	}


	@Override
	protected void readLoginResponse(ISFSObject data) {
		super.readLoginResponse(data);

		// Copies the Integer collection into a primitive array in server order, e.g. [1, 5, 10]
		// becomes levelRanges {1, 5, 10}.
		Collection<Integer> ranges = data.getIntArray("rls");
		levelRanges = new int[ranges.size()];
		int i = 0;
		for (int n: ranges)
			levelRanges[i++] = n;
	}

	@Override
	protected void onExtensionResponse(BaseEvent event, String command, ISFSObject params) {
		if (command.equals("ranking.pointslevel"))
			erPointsLevel(params);
		else if (command.equals("ranking.rankingstatus"))
			erRankingStatus(params);
		else if (command.equals("ranking.ranking"))
			erRanking(params);
		else if (command.equals("ranking.rpo"))
			erRpo(params);
		else if (command.equals("ranking.new"))
			erNew(params);
		else
			super.onExtensionResponse(event, command, params);
	}

	/**
	 * The "p" array holds the level as an int at index 0 and the minimum points as a long at index
	 * 1.
	 */
	private void erPointsLevel(ISFSObject params) {
		ISFSArray pointsLevel = params.getSFSArray("p");

		LevelInfo levelInfo = new LevelInfo();
		levelInfo.level = pointsLevel.getInt(0);
		levelInfo.minPoints = pointsLevel.getLong(1);
		// The object is fully filled before it is published, so getLevelInfo never returns a
		// half-built value.
		this.levelInfo = levelInfo;
		callHandlers(RankingClient.LevelInfoChangedHandler.class);
	}

	private void erRankingStatus(ISFSObject params) {
		RankingStatus status = new RankingStatus();
		status.weekId = params.getInt("id");
		status.uid = params.getLong("wf");
		status.nickname = params.getUtfString("wn");
		// A fresh status means the cached ranking is current again, so both outdated fields are
		// cleared before the handlers run.
		outdated = false;
		outdatedTimestamp = 0;
		this.status = status;
		callHandlers(RankingClient.RankingStatusChangedHandler.class);
	}


	/**
	 * Each "rt" entry is an SFS array turned into a PSRankExtract; the 11-slot array is filled
	 * from index 0, so 8 entries fill slots 0-7 and leave 8-10 null.
	 */
	private void erRanking(ISFSObject params) {
		RankExtract[] top3 = null;
		RankExtract[] top11 = new RankExtract[11];
		Iterator<SFSDataWrapper> it = params.getSFSArray("rt").iterator();
		int i = 0;
		while (it.hasNext())
			top11[i++] = new PSRankExtract((ISFSArray) it.next().getObject());

		// The top 3 exist only when "rtp" is present; otherwise null is stored, which replaces any
		// earlier top 3 for that period.
		if (params.containsKey("rtp")) {
			top3 = new RankExtract[3];
			it = params.getSFSArray("rtp").iterator();
			i = 0;
			while (it.hasNext())
				top3[i++] = new PSRankExtract((ISFSArray) it.next().getObject());
		}

		// Both arrays of the chosen period are replaced together, and the other period's data is
		// left as it was.
		if (askedWeek) {
			weekTop11 = top11;
			weekTop3 = top3;
		} else {
			totalTop11 = top11;
			totalTop3 = top3;
		}
		callHandlers(RankingClient.RankingTopChangedHandler.class);
	}

	private void erRpo(ISFSObject params) {
		// Stored only as the weekly user-above entry, built from the "rpo" array.
		weekUserAbove = new PSRankExtract(params.getSFSArray("rpo"));
		callHandlers(RankingClient.RankingAboveChangedHandler.class);
	}

	private void erNew(ISFSObject params) {
		outdated = true;
		// Milliseconds since the epoch, the same scale as System.currentTimeMillis used in reset.
		outdatedTimestamp = new Date().getTime();
		callHandlers(RankingClient.RankingOutdatedHandler.class);
	}
}
