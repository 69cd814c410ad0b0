/*
 * Listener whose one method takes a vote id and a session id.
 */
package com.drabetro.listener;

public class ClickToVoterListener
{
	public void toComment(String voteid,String sessionid)
	{
		
	}
}
