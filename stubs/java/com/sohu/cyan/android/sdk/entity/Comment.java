// Stand-in for the Changyan comment SDK: one comment of a topic. create_time is in milliseconds;
// reply_id is the comment it answers (0 for none).
package com.sohu.cyan.android.sdk.entity;

public class Comment {

	public long comment_id;
	public String content;
	public long create_time;
	public long reply_id;
	public int support_count;
	public Passport passport;
}
