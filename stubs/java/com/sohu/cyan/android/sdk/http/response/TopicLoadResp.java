// Stand-in for the Changyan comment SDK: the reply to loading a topic: its id, its number of comments
// and one page of them, newest first. error_code 0 means success.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {

	public int error_code;
	public long topic_id;
	public int cmt_sum;
	public ArrayList<Comment> comments = new ArrayList<Comment>();
}
