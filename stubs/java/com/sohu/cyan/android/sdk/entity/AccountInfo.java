// Stand-in for the Changyan comment SDK: the account comments are posted as (the app's own user id for
// it and a nickname).
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {

	public String isv_refer_id;
	public String nickname;
}
