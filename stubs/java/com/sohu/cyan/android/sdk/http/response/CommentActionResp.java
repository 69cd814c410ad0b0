// Stand-in for the Changyan comment SDK: the reply to an action on a comment (the comment's new count
// for that action).
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {

	public int count;
}
