/*
 * Collects callback interfaces for asynchronous requests. Every success interface extends one
 * shared failure interface, so each listener implements onFailure(String) for a readable message
 * plus its own typed onSuccess. APIRequestService uses LocationRequestInterface to deliver either
 * address components or a failure string.
 */
package com.drabetro.api.xutils;

import com.drabetro.model.two.BaseResultEntity;
import com.drabetro.model.two.LocationEntity;
import com.drabetro.model.two.SocialLoginEntity;

import java.util.List;

public class APIRequestListenerInterface {

    public interface RequestFailureListenerInterface {
        void onFailure(String failureInfo);
    }

    /**
     * 地区请求Listener.
     */
    public interface LocationRequestInterface extends RequestFailureListenerInterface {
        void onSuccess(List<LocationEntity> data);
    }

    /**
     * 登录请求Listener.
     */
    public interface SocialLoginRequestInterface extends RequestFailureListenerInterface {
        void onSuccess(SocialLoginEntity data);
    }

    /**
     * 上传文件返回Listener.
     */
    public interface UploadFileInterface extends RequestFailureListenerInterface {
        void onSuccess(BaseResultEntity result);
    }
}
