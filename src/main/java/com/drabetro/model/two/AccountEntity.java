/*
 * A serializable account holder with no fields, so an instance carries nothing but its identity.
 */
package com.drabetro.model.two;

import java.io.Serializable;

/**
 * 登录账号信息；爆料页只持有它，不读取其中的字段。
 */
public class AccountEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public AccountEntity() {
	}
}
