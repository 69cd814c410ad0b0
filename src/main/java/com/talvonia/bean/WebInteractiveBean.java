/*
 * A plain string holder for session, channel, client version, URL, nsrsbh and djxh values, all
 * null until set.
 */
package com.talvonia.bean;

public class WebInteractiveBean {

	public String nsrsbh;
	public String SessionId;
	public String url;
	public String djxh;
	public String ChannelId;
	public String ClientVersion;
}
