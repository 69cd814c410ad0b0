// Stand-in for the Changyan comment SDK: one page of a topic's comments with the topic's comment count.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicCommentsResp {

	public int cmt_sum;
	public ArrayList<Comment> comments = new ArrayList<Comment>();
}
