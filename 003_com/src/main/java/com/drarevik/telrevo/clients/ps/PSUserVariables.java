/*
 * Holds a user's profile and statistics as public fields, with -1 marking a number the server did
 * not send. fillWith copies single values directly by key. It spreads each array key ("p", "a",
 * "g") positionally onto a fixed list of field names, which fillOrDefault sets by reflection.
 */
package com.drarevik.telrevo.clients.ps;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Collection;

public class PSUserVariables {
	public String realName;
	public int credits;
	public int coins;
	public String image;
	
	public long pointsWeek;
	public long percentNext;
	public long level;
	public long points;
	
	public int totalAchievements;
	public int achievedAchievements;
	
	public int wonGames;
	public int playedGames;
	
	/**
	 * Resets every number to the -1 "unknown" sentinel and every string to null.
	 */
	public void defaults() {
		realName = null;
		credits = -1;
		coins =  -1;
		image = null;

		pointsWeek = -1;
		percentNext = -1;
		level = -1;
		points = -1;
		
		totalAchievements = -1;
		achievedAchievements = -1;
		
		wonGames = -1;
		playedGames = -1;
	}
	
	protected void fillWith(ISFSObject params) {
		realName = params.getUtfString("realName");
		Integer _i = params.getInt("c");
		// A missing "c" key becomes -1, not 0.
		coins = _i == null ? -1 : _i;
		_i = params.getInt("cr");
		credits = _i == null ? -1 : _i;

		image = params.getUtfString("im");
		
		// Values map to fields by position. For example, [1200, 5, 40, 300] sets points=1200,
		// level=5, percentNext=40 and pointsWeek=300. A missing array sets all four to -1.
		fillOrDefaultL(params.getLongArray("p"), "points", "level", "percentNext", "pointsWeek");
		fillOrDefaultI(params.getIntArray("a"), "achievedAchievements", "totalAchievements");
		fillOrDefaultI(params.getIntArray("g"), "playedGames", "wonGames");
	}

	private void fillOrDefaultL(Collection<Long> values, String ... fields) {
		fillOrDefault(values, new Long(-1), fields);
	}

	private void fillOrDefaultI(Collection<Integer> values, String ... fields) {
		fillOrDefault(values, new Integer(-1), fields);
	}
	
	// Sets the named public fields by reflection, in order, or all to the default when no values are given
	private <T> void fillOrDefault(Collection<T> values, T defaultValue, String ... fields) {
		// getField only finds public fields, so each name passed in must match a public field
		// exactly. A shorter values collection leaves the later fields unchanged. A reflection
		// error is printed and stops the loop, so the fields after it keep their old values.
		try {
			Class<? extends PSUserVariables> klass = getClass();
			
			if (values != null) {
	    		int i=0;
	    		for (T value: values) {
	    			klass.getField(fields[i++]).set(this, value);
	    		}
	    	} else {
	    		for (String key: fields) {
	    			klass.getField(key).set(this, defaultValue);
	    		}
	    	}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
}
