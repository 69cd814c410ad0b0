/*
 * Models a news article parsed from JSON. It adds comment count, category name, read and full
 * flags, publish time, source, headline flag, sort time, comment permission, a local image path
 * and a push marker. Four parsing constructors serve a general feed, a category list, a refresh
 * list and an offline form that rewrites the thumbnail under a local directory. published, source
 * and flag start as empty strings, so they stay non-null when their keys are absent. An article
 * built from a push carries only its content and model ids.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class News extends DrabeTroItemBase {
	private int comments;
    private String cateName ;  
    private int isReaded ;
	private int isFull ;
	private String published = "";//发布时间
	private String source = "";//新闻来源
	private String flag = "";//是否头图新闻
	private String sorttime ;//发布时间
	private String localImagePath ;
	private int allowcomment;//是否允许评论
	public int getAllowcomment() {
		return allowcomment;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	private boolean isFromPush = false;	
	public News() {
		super();
	}

	/**
	 * Sets the inherited contentid and modelid directly, with no JSON, so every other field keeps
	 * its default.
	 */
	public News(int contentId, int contentModelId,boolean mIsFromPush) {
		contentid = contentId;
		modelid = contentModelId;
		isFromPush = mIsFromPush;
	}

 

	public News(JSONObject data) throws DataInvalidException {
		super(data);
		try {
			// comments is required; if it is missing, nothing after it is set.
			setComments(data.getInt("comments"));
			try{
			String thumbPath = data.getString("thumb");
     	 setThumb(thumbPath);
			// published, source and sorttime are read only when present, so their absence never
			// stops parsing. A missing thumb, however, returns early, before allowcomment is read.
			if (data.has("published"))
				setPublished(data.getString("published"));
			if (data.has("source"))
				setSource(data.getString("source"));
			if (data.has("sorttime"))
				setSorttime(data.getString("sorttime"));
			}catch(Exception e){
				e.printStackTrace();
				return;
			}
         try{
			setAllowcomment(data.getInt("allowcomment"));
         }catch(Exception e){
				
			}
		} catch (JSONException e) {

		}
	}
 
/**
 * Category feed: sorttime and published are required. source and flag are read only when catid is
 * not 0, so catid 0 leaves both as empty strings.
 */
public News(JSONObject data, int catid,String lastFreshTime) throws DataInvalidException {
		super(data);
		try {
			setLastRefreshTime(lastFreshTime);
			setCataId(catid);
			setComments(data.getInt("comments"));
			try{
			String thumbPath = data.getString("thumb");
			setThumb(thumbPath);
			setSorttime(data.getString("sorttime"));
			setPublished(data.getString("published" ));			
			if(catid != 0){
				setSource(data.getString("source"));
				setFlag(data.getString("flag"));
			}
			}catch(Exception e){
				e.printStackTrace();
				// Returning here skips allowcomment, which stays 0 whenever thumb, sorttime or
				// published is missing, or source or flag when catid is not 0.
				return;
			}
         try{
			setAllowcomment(data.getInt("allowcomment"));
         }catch(Exception e){
				
			}
		} catch (JSONException e) {

		}
	}
 
	/**
	 * Requires thumb, published, source and sorttime in that order, with the same early return as
	 * the category form.
	 */
	public News(JSONObject data ,String lastFreshTime) throws DataInvalidException {
		super(data);
		try {	
			setLastRefreshTime(lastFreshTime);
			setComments(data.getInt("comments"));
			try{
			String thumbPath = data.getString("thumb");
			setThumb(thumbPath);
			setPublished(data.getString("published" ));			
			setSource(data.getString("source"));
			setSorttime(data.getString("sorttime"));
			}catch(Exception e){
				e.printStackTrace();
				return;
			}
         try{
			setAllowcomment(data.getInt("allowcomment"));
         }catch(Exception e){
				
			}
		} catch (JSONException e) {

		}
	}

	
/**
 * Offline form: allowcomment and the category are set first, so they are kept through a later
 * failure. strPath is the local directory that the thumbnail is rebased under.
 */
public News(JSONObject data,String strPath,int catid,String catName) throws DataInvalidException {
		super(data);
		try {
			try {
				setAllowcomment(data.getInt("allowcomment"));
			} catch (Exception e) {
				
			}
			
			try{
				setCataId(catid);
				setCateName(catName);
			}catch(Exception e){
				
			}
			setComments(data.getInt("comments"));
			try{ 
		 
		 String thumbPath=data.getString("thumb");
         try{ 
         if(Tool.isStringDataNull(thumbPath))  {
				
				setThumb("offline");
				
			} else {
		 		
         String[] needxx= thumbPath.split("\\/\\/");
         setThumb(strPath+"/"+needxx[1]);
         setLocalImagePath(strPath+"/"+needxx[1]);
         } 
         }catch(Exception ex){
        	 if(!Tool.isStringDataNull(thumbPath)) setThumb(thumbPath); 
         }   
		 // A missing thumb or sorttime is only logged, and sorttime then stays unset.
		 setSorttime(data.getString("sorttime"));
			}catch(Exception e){
				e.printStackTrace();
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

	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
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

	public boolean isFromPush() {
		return isFromPush;
	}

	public void setFromPush(boolean isFromPush) {
		this.isFromPush = isFromPush;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
