// Stand-in for the Changyan comment SDK: the reply to submitting a comment (the new comment's id).
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {

	public long id;
}
