/*
 * Serializable reminder record, filled from server JSON and passed between activities in an
 * Intent.
 */
package com.talvonia.activity.remind;

import java.io.Serializable;

public class RemindBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String contentid;
	public String title;
	public String content;
	public String modelid;
	public String time;
	
}
