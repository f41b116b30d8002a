/*
 * Downloads a JSON array of Android device properties from the game's web host and looks values up
 * in it by code. retrieveProperties must succeed before searchProperty is used, because the search
 * walks the stored array directly.
 */
package com.drarevik.telrevo.android.login;

import static com.drarevik.telrevo.utils.Logs.Level.DUMP;
import static com.drarevik.telrevo.utils.Logs.Level.VERBOSE;

import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Logs.Log;
import com.drarevik.telrevo.utils.NetUtils;
import com.drarevik.telrevo.utils.Str;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProperties {
	
	private final Log log = Logs.get(this);

	private JSONArray properties;
	

	public boolean retrieveProperties() {
		boolean result = false;
		String url = Str.fmt("https://%s:%d/facebook/game/%s/deviceProperty/android",
				Config.getTomcatHost(),
				Config.getTomcatPort(),
				Config.getServerApiGameName()
				);
		log.log(VERBOSE, "Downloading properties: %s", url);
		String json = null;
		try {
			json = NetUtils.downloadString(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (json != null) {		
			log.log(VERBOSE, "Properties downloaded");
			log.log(DUMP, "contents: %s", json);
			try {
				// If parsing fails, properties keeps what an earlier call stored, so the result
				// can still be true.
				properties = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = properties != null;
		}
		return result;
	}
	
	public boolean hasProperties(){
		return properties != null;
	}
	
	
	/**
	 * Returns the value of the first entry whose code equals property. It returns null when
	 * nothing matches or when an entry is not an object with a code.
	 */
	public Object searchProperty(String property){
		
		try {
			
			for (int i=0;i<properties.length();i++){
				
				JSONObject each = properties.getJSONObject(i);
					if (property.equals(each.getString("code"))){
							
						return each.get("value");
					}	
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
}
