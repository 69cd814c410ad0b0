/*
 * Models one picture-group entry parsed from a JSON object. It adds pixel size, comment count,
 * read and full flags, a sort time and a local image path to the base item. Both parsing
 * constructors follow the same steps, and the second also records a category id. Parsing stops
 * silently at the first missing required key, which leaves later fields at their defaults. A
 * missing width or height falls back to an 80 by 80 size.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPic extends DrabeTroItemBase implements Serializable {

	
	private static final long serialVersionUID = 7295220704224814457L;
	private int width ;
	private int height ;
	private int comments ;
	private int isReaded ;
	private int isFull ;
	private String   sorttime  ;
	 
	private String   localImagePath ;
 
	public GroupPic() {
		super();
	}
 
	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Parses data after the superclass has read its own part. lastRefreshTime is stored before any
	 * key is read, so it is kept even when a key is missing.
	 */
	public GroupPic(JSONObject data,String lastRefreshTime ) throws DataInvalidException {
		super(data); 
		
		try { 
			setLastRefreshTime(lastRefreshTime);
			String thumbPath=data.getString("thumb");
			// A thumb value that Tool.isStringDataNull flags is not stored, so the thumbnail stays
			// as the superclass left it.
			if(!Tool.isStringDataNull(thumbPath))  setThumb(thumbPath);
				
			setSorttime(sorttime);
			setComments(data.getInt("comments"));
			
		    // Width and height fall back together: if either key is absent or is not an int, both
		    // become 80, even when width was already read.
		    try{
			setWidth(data.getInt("width"));
			setHeight(data.getInt("height"));
		    }catch(Exception e){
		    	
		    	setWidth(80); 
		    	setHeight(80);
		    }
			
		} catch (JSONException e) {

		}
	}
	
	
	public GroupPic(JSONObject data,String lastRefreshTime,int catid) throws DataInvalidException {
		super(data); 
		
		try { 
		    // Runs the same parse as the two-argument constructor. catid is recorded first, so it
		    // is kept even when a later key is missing.
		    setCataId(catid);
			setLastRefreshTime(lastRefreshTime);
			String thumbPath=data.getString("thumb");
			if(!Tool.isStringDataNull(thumbPath))  setThumb(thumbPath);
				
			setSorttime(sorttime);
			setComments(data.getInt("comments"));
			
		    try{
			setWidth(data.getInt("width"));
			setHeight(data.getInt("height"));
		    }catch(Exception e){
		    	
		    	setWidth(80); 
		    	setHeight(80);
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
		// The thumbnail URL serves as the face image.
		return getThumb();
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}
 
	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}
	public int getIsFull() {
		return isFull;
	}

	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}

	@Override
	public String  getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void  setLocalImagePath(String  localImagePath) {
		this.localImagePath = localImagePath;
		
	}
	
}
