/*
 * A serializable third-party login response with no fields, so an instance carries only its
 * identity.
 */
package com.drabetro.model.two;

import java.io.Serializable;

/**
 * 第三方登录接口的返回，交给 SocialLoginRequestInterface；调用方尚未读取其中的字段。
 */
public class SocialLoginEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public SocialLoginEntity() {
	}
}
