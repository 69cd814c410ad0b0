/*
 * Turns a response object into a list of SlidePic entries. It stores the "state" flag, and only
 * when that flag is true does it parse the "data" value as a JSON array and build one SlidePic per
 * element. The two constructors differ mainly in which SlidePic constructor they call, and the
 * second produces local asset paths. JSON errors are swallowed, so callers see whatever was set
 * before the error.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidePicArray extends DrabetroItem {
	public SlidePicArray()
    {
    	// Only this constructor creates an empty list; after the JSON constructors the list stays
    	// null unless "data" holds at least one element.
    	slidePic=new ArrayList<SlidePic>();
    }
	
	private boolean state;
	private int total;
	private ArrayList<SlidePic> slidePic;
	private int catid;
	private String time;
	private String catName;

	public SlidePicArray(JSONObject jo,int cataid,String catName,String appName)
			throws DataInvalidException {
		super(jo);
		try {
			this.setState(jo.getBoolean("state"));
			this.setCatid(cataid);
			this.setCatName(catName);
			if (jo.getBoolean("state")) {
				JSONArray SlideArray = new JSONArray(jo.getString("data"));
				int lengh = SlideArray.length();
				// An empty array leaves total at 0 and no list stored.
				if (lengh != 0) {
					this.setTotal(lengh);

					ArrayList<SlidePic> slidePics = new ArrayList<SlidePic>();
					// A non-object element makes getJSONObject throw, which ends the loop before
					// setSlidePic, so no list is stored. Elements with missing keys are still
					// added, because SlidePic swallows those errors.
					for (int i = 0; i < lengh; i++) {
						SlidePic slidePic = new SlidePic(SlideArray.getJSONObject(i),cataid,catName,appName);
						slidePics.add(slidePic);

					}
					this.setSlidePic(slidePics);
				}

			}
		} catch (JSONException e) {
		}
	}
	
	public SlidePicArray(JSONObject jo,String path,int cataid,String catName)
			throws DataInvalidException {
		super(jo);
		try {
			this.setState(jo.getBoolean("state"));
			if (jo.getBoolean("state")) {
				JSONArray SlideArray = new JSONArray(jo.getString("data"));
				int lengh = SlideArray.length();
				if (lengh != 0) {
					this.setTotal(lengh);

					ArrayList<SlidePic> slidePics = new ArrayList<SlidePic>();
					for (int i = 0; i < lengh; i++) {
						// The path argument becomes each SlidePic's asset directory, so their
						// thumbs are rewritten to local paths.
						SlidePic slidePic = new SlidePic(SlideArray.getJSONObject(i),path,cataid,catName);
						slidePics.add(slidePic);

					}
					this.setSlidePic(slidePics);
				}

			}
		} catch (JSONException e) {
		}
	}

	
	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<SlidePic> getSlidePic() {
		return slidePic;
	}

	public void setSlidePic(ArrayList<SlidePic> slidePic) {
		this.slidePic = slidePic;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		
	}

	
}
