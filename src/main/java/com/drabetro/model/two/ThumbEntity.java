/*
 * A serializable avatar-change response with no fields, so an instance carries only its identity.
 */
package com.drabetro.model.two;

import java.io.Serializable;

/**
 * 修改头像接口的返回，交给 RequestThumbUploadCallBack；调用方尚未读取其中的字段。
 */
public class ThumbEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public ThumbEntity() {
	}
}
