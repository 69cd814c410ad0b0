/*
 * Models one image inside a picture group, parsed from a JSON object with image and note keys.
 * Three constructors cover a plain parse, a parse that also records the parent id and position,
 * and a parse that also rewrites the image URL under a local directory. The image URL is what
 * getUserface reports.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPicSingle extends DrabetroItem {
 
	private int fatherId ;
	private String image ;
	private String note ;
	private int sort ;
	
	private   String   localImagePath ;
 
	public int getFatherId() {
		return fatherId;
	}

	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}

	public GroupPicSingle() { 
		super();
	}  
	
	public GroupPicSingle(JSONObject data) throws DataInvalidException {
		super(data); 
		
		// image and note share one try, so a missing image key means note is not read either.
		try {    
            String thumbPath=data.getString("image");
 			setImage(thumbPath);
			setNote(data.getString("note"));
		} catch (JSONException e) {

		}
	}

	public GroupPicSingle(JSONObject data,int fatherid,int sortid) throws DataInvalidException {
		super(data); 
		
		try {    
            String thumbPath=data.getString("image");
            if(!Tool.isStringDataNull(thumbPath)) setImage(thumbPath);
			// A missing note key skips setting fatherId and sort, which leaves both at 0.
			setNote(data.getString("note"));
			setFatherId(fatherid);
			setSort(sortid);
		} catch (JSONException e) {

		}
	}
	
	public GroupPicSingle(JSONObject data,int fatherid,int sortid,String strPath) throws DataInvalidException {
		super(data); 
		
		try {    
            String thumbPath=data.getString("image");
             
            try{ 
            if(Tool.isStringDataNull(thumbPath))  {
				
				// The marker offline replaces an image value that Tool.isStringDataNull flags.
				setImage("offline");
				
			} else {
            String[] needxx = thumbPath.split("\\/\\/");
            setImage(strPath+"/"+needxx[1]);
            setLocalImagePath(strPath+"/"+needxx[1]);         
            } 
            }catch(Exception ex){
            	   if(!Tool.isStringDataNull(thumbPath))   setImage(thumbPath); 
            } 
			setNote(data.getString("note"));
			setFatherId(fatherid);
			setSort(sortid);
		} catch (JSONException e) {

		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return getImage();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public String  getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void  setLocalImagePath(String  localImagePath) {
		this.localImagePath = localImagePath;
		
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	
}
