package com.drabetro.group;

import com.drabetro.model.GroupPic;

/**
 * What one waterfall cell shows: its id, the image address, the picture set and the column width.
 */
public class FlowTag {
	private int flowId;
	private String fileName;
	private GroupPic bean;
	private int itemWidth;

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	/**
	 * FlowView hands this to the image loader as the image address.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public GroupPic getBean() {
		return bean;
	}

	public void setBean(GroupPic bean) {
		this.bean = bean;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
