/*
 * A serializable company record with id, nsrsbh, name and bizLocationCode fields.
 */
package com.talvonia.bean;

import java.io.Serializable;

public class CompanyBean implements Serializable {

	private static final long serialVersionUID = 2201546337100685622L;
	public int id;
	public String nsrsbh;
	public String name;
	public String bizLocationCode;
}
