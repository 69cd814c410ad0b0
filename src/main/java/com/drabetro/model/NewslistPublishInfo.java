/*
 * Keeps the paging and refresh state of one column's news list. The request marker is stored as a
 * string and read back through getLastRequestTime, which fills in "0" when it is absent.
 * setLastRequestTime(boolean) and getFirstPageHasMore convert between that string and a flag.
 */
package com.drabetro.model;

import com.drabetro.tool.Tool;

/*
 * 新闻列表页面公共信息
 */
public class NewslistPublishInfo {
//只有栏目新闻列表页面独有，而且有列表测滑的页面（栏目才会有）
	private String lastRequestTime; //第一次是0 拉动分页就是 1
	private String lastRefreshTime; //第一次是0 下拉刷新就是 最新时间
	private String menuName; //当前菜单的名字
	private boolean moreNews; //是否有更多
	private int currentPage;
	private int catid;

	public NewslistPublishInfo()
	{
	}

	
	public NewslistPublishInfo(String lastRequestTime,String lastRefreshTime,String more,int CurrentPage,int catid) 
	{
		
	}
	
	public String getLastRequestTime() {
		// When Tool.isStringDataNull reports the marker absent, "0" is written back into the
		// field, so this getter changes state and later reads return "0" too.
		if (Tool.isStringDataNull(lastRequestTime)) {
			lastRequestTime="0";
		}
		return lastRequestTime;
	}
	public void setLastRequestTime(String lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}
	/**
	 * 方便设置 "1" 和 "0" 
	 * @param isFirst
	 */
	public void setLastRequestTime(boolean isFirst) {
		if (isFirst) {
			this.lastRequestTime = "1";
		}else{
			this.lastRequestTime = "0";
		}
	}
	public String getLastRefreshTime() {
		return lastRefreshTime;
	}
	public void setLastRefreshTime(String lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}
	public boolean isMoreNews() {
		return moreNews;
	}


	public void setMoreNews(boolean moreNews) {
		this.moreNews = moreNews;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	/**
	 * False only when the marker is "0": after setLastRequestTime(true) it is "1" and this returns
	 * true, while a new object returns false because the getter supplies "0".
	 */
	public boolean getFirstPageHasMore()
	{
		boolean lastRequestT = true;
		try {
		if ("0".equals(getLastRequestTime())  || "0"==getLastRequestTime()) 
		{
			lastRequestT = false;
		}
		else
		{
			lastRequestT = true;
		}
		} catch (Exception e) {
		}
		return lastRequestT;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	
	
}
