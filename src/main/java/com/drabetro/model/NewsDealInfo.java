/*
 * Plain holder for the handling state of one content item, keyed by contentid. One constructor
 * fills the read and outcome flags and the other fills only isDing, so any field a constructor
 * skips keeps Java's default of 0.
 */
package com.drabetro.model;

public class NewsDealInfo {
	private int contentid;
	private int isRead;//0:读取失败或没读取/1:已读
	private int dealSuccess;//0:不成功1:成功
	/**
	 * No range is checked for this flag.
	 */
	private int isDing;
	
	public NewsDealInfo()
	{
	}
	
	public NewsDealInfo(int contentid,int isRead,int dealSuccess)
	{
		this.setContentid(contentid);
		this.setDealSuccess(dealSuccess);
		this.setIsRead(isRead);
	}
	
	public NewsDealInfo(int contentid,int isDing)
	{
		this.setContentid(contentid);
		this.setIsDing(isDing);
	}

	public int getContentid() {
		return contentid;
	}
	public void setContentid(int contentid) {
		this.contentid = contentid;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getDealSuccess() {
		return dealSuccess;
	}

	public void setDealSuccess(int dealSuccess) {
		this.dealSuccess = dealSuccess;
	}

	public int getIsDing() {
		return isDing;
	}

	public void setIsDing(int isDing) {
		this.isDing = isDing;
	}
}
