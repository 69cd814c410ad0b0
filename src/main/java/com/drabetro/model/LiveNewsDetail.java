/*
 * Extends a live news entry with a stream URL and a source, read from the liveUrl and source keys
 * after the full LiveNews parse.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveNewsDetail extends LiveNews {
 
 
	private   String  liveUrl ;
	private   String  source  ; 
  
	public LiveNewsDetail() {
		super();
	} 

	public LiveNewsDetail(JSONObject data) throws DataInvalidException {
		super(data); 
		try {   
			// liveUrl and source share one try, so a missing liveUrl also skips source.
			setLiveUrl(data.getString("liveUrl"));
		    setSource(data.getString("source")); 
	   } catch (JSONException e) {

		}
	}
	 

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

  

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}
	
}
