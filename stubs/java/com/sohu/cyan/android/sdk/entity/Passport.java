// Stand-in for the Changyan comment SDK: who wrote a comment.
package com.sohu.cyan.android.sdk.entity;

public class Passport {

	public String isv_refer_id;
	public String nickname;
}
