/*
 * Represents a channel column that can be built from local stored values or from one of two remote
 * JSON shapes. The local constructor copies values straight from its arguments. The JSON
 * constructors force the column visible and movable, and they read ids, names, icon and sort order
 * from keys that depend on the classification passed in. Each JSON constructor catches only
 * JSONException, so a missing key stops parsing at that point and leaves later fields at their
 * zero or null defaults. getUserface hands the icon to code that works with DrabetroItem.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 频道
 */
public class Column extends DrabetroItem {
	private static final long serialVersionUID = 1L;

	public Column() {
	}

	/**
	 * 本地数据适配
	 * 
	 * @param id
	 *            主键
	 * @param catid
	 *            栏目id
	 * @param catname
	 *            栏目名称
	 * @param ico
	 *            远程图标
	 * @param localico
	 *            本地应用内assetss地址的图标
	 * @param sort
	 *            自定义排序
	 * @param localsort
	 *            应用内默认排序
	 * @param ismovable
	 *            是否可移动
	 * @param isvisiable
	 *            是否可见
	 * @param classifyid
	 *            栏目分类
	 */
	public Column(int id, int catid, String catname, String ico,
			String localico, int sort, int localsort, int ismovable,
			int isvisiable, String classifyid) {

		// ico and localico both take the localico argument, and id and catid both take catid, so
		// getUserface returns the asset icon for a column built here.
		this.setCatid(catid);
		this.setCatname(catname);
		this.setIco(localico);
		this.setId(catid);
		this.setIsmovable(ismovable);
		this.setIsvisiable(isvisiable);
		this.setLocalico(localico);
		this.setLocalsort(localsort);
		this.setSort(localsort);
		this.setClassifyid(classifyid);
	}

	/**
	 * 远程数据适配
	 * 
	 * @param data
	 *            jsonObject
	 * @param classifyid
	 *            栏目分类
	 * @throws DataInvalidException
	 */
	public Column(JSONObject data, String classifyid) throws DataInvalidException {

		super(data);

		try {

			// Only id is filled from catid here; catid and localsort keep their default 0. If
			// iconurl or catname is missing, visibility and movability also stay 0.
			this.setId(data.getInt("catid"));
			this.setSort(data.getInt("sort"));
			String thumbPath = data.getString("iconurl");
			this.setIco(thumbPath);
			this.setCatname(data.getString("catname"));
			this.setIsvisiable(1);
			this.setIsmovable(1);
			this.setClassifyid(classifyid);

		} catch (JSONException e) {
		}

	}

	/**
	 * 远程数据适配
	 * 
	 * @param data
	 *            jsonObject
	 * @param classifyid
	 *            栏目分类
	 * @throws DataInvalidException
	 */
	public Column(JSONObject data, int index, String classifyid)
			throws DataInvalidException {

		super(data);
		try {

			// classifyid must be non-null: a null value throws NullPointerException, which the
			// JSONException catch does not handle. The news shape is keyed by catid and catname
			// and has an optional icon; any other classification is keyed by classifyid and
			// classname and gets no icon.
			if(classifyid.equals("news")){
				this.setId(data.getInt("catid"));
				this.setCatid(data.getInt("catid"));
				String thumbPath = data.getString("iconurl");
				if (!Tool.isStringDataNull(thumbPath)) {
					// Set only when Tool does not treat iconurl as empty, so an empty value leaves
					// ico null.
					this.setIco(thumbPath);
				}
				this.setCatname(data.getString("catname"));
			}else{
				this.setId(data.getInt("classifyid"));
				this.setCatid(data.getInt("classifyid"));
				this.setCatname(data.getString("classname"));
			}
			
			// Example: index 3, classifyid video and {classifyid:7, classname:X, sort:2} give id
			// and catid 7, catname X, sort 2 and localsort 3. Without sort, visibility,
			// movability, localsort and classifyid all stay at their defaults.
			this.setSort(data.getInt("sort"));
			this.setIsvisiable(1);
			this.setIsmovable(1);
			this.setLocalsort(index);
			this.setClassifyid(classifyid);

		} catch (JSONException e) {

		}
	}

	/**
	 * 栏目id
	 */
	private int catid;
	/**
	 * 主键id
	 */
	private int id;
	/**
	 * 栏目名称
	 */
	private String catname;
	/**
	 * 远程图标
	 */
	private String ico;// 后台图标
	/**
	 * 本地图标 应用内的assets图标
	 */
	private String localico;// 本地assets
	/**
	 * 自定义排序
	 */
	private int sort;
	/**
	 * 应用内默认排序
	 */
	private int localsort;
	/**
	 * 是否可移动
	 */
	private int ismovable;
	/**
	 * 是否可见
	 */
	private int isvisiable;
	/**
	 * 栏目分类
	 */
	private String classifyid;

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getLocalico() {
		return localico;
	}

	public void setLocalico(String localico) {
		this.localico = localico;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getLocalsort() {
		return localsort;
	}

	public void setLocalsort(int localsort) {
		this.localsort = localsort;
	}

	public int getIsmovable() {
		return ismovable;
	}

	public void setIsmovable(int ismovable) {
		this.ismovable = ismovable;
	}

	public int getIsvisiable() {
		return isvisiable;
	}

	public void setIsvisiable(int isvisiable) {
		this.isvisiable = isvisiable;
	}

	public String getClassifyid() {
		return classifyid;
	}

	public void setClassifyid(String classifyid) {
		this.classifyid = classifyid;
	}

	@Override
	public boolean checkValid() {
		// Returns false regardless of content.
		return false;
	}

	@Override
	public String getUserface() {
		// Returns the remote icon URL, or the asset icon for columns built by the local
		// constructor.
		return this.getIco();
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {

	}

}
