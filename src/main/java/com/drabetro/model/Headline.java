/*
 * Holds a headline's icon URL and text, read from the iconurl and text keys after the superclass
 * parse. The icon URL serves as the face image, and a local image path is kept alongside.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class Headline extends DrabetroItem {
 
	private String iconurl   ;  
	private String  text ;
	private String  localImagePath ;
	
	public Headline() {
		super();
	}
 
	
	
	public Headline(JSONObject data) throws DataInvalidException {
		super(data); 
		// iconurl and text share one try, so a missing iconurl means text is not read either.
		try {   
			setIconurl(data.getString("iconurl")); 
			setText(data.getString("text"));
			} catch (JSONException e) {

			}
	}
 

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String  localImagePath) {
		this.localImagePath = localImagePath;
	}
	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return getIconurl();
	}

 

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
}
