/*
 * Sends local files to the server as multipart POST requests through HttpUtils and turns the
 * replies into callbacks. uploadJsSdkFile builds the query and body parameters and posts them to
 * the upload route. It then forwards progress, a parsed FileEntity, or a failure to a
 * RequestFileUploadCallBack, and the file identifier is passed along with progress and copied into
 * the success entity. uploadAccountThumb assembles time, member id and image parameters for an
 * avatar change.
 */
package com.drabetro.api.xutils;

import com.drabetro.api.Api;
import com.drabetro.model.two.FileEntity;
import com.drabetro.model.two.ThumbEntity;
import com.drabetro.tool.FastJsonTools;
import com.lordador.HttpUtils;
import com.lordador.exception.HttpException;
import com.lordador.http.RequestParams;
import com.lordador.http.ResponseInfo;
import com.lordador.http.callback.RequestCallBack;
import com.lordador.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FileUploadClient {

    /**
     * Uploads one file as multipart to the CMS upload route and reports to listener on the main
     * thread. The file is given by path; file_type and file_identifier go in the query string.
     */
    public static void uploadJsSdkFile(String fileType, final String fileIdentifier, final String filePath,
            final RequestFileUploadCallBack listener) {
        RequestParams params = new RequestParams();
        // modules=common:1 is sent as a fixed query value on every upload.
        params.addQueryStringParameter("modules", "common:1");
        params.addQueryStringParameter("file_type", fileType);
        params.addQueryStringParameter("file_identifier", fileIdentifier);
        params.addBodyParameter("file", new File(filePath));
        // The address is built from three parts: "mobile", the upload route constant, and the
        // action "upload".
        String url = Api.createUrlBuild("mobile", APIConfig.API_JSSDK_UPLOAD, "upload").toString();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is forwarded with fileIdentifier added, so callbacks from several
                // concurrent uploads can be told apart.
                listener.onLoading(total, current, isUploading, fileIdentifier);
            }

            /**
             * The reply is {"state":..,"data":{"id","url","vid",..}}; the entity also keeps the
             * identifier and local path it was uploaded with.
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject reply = new JSONObject(responseInfo.result);
                    // optBoolean yields false when state is missing or not convertible to a
                    // boolean, and that leads to onFail exactly like an explicit false.
                    if (reply.optBoolean("state")) {
                        FileEntity entity = FastJsonTools.createJsonBean(reply.getJSONObject("data").toString(),
                                FileEntity.class);
                        // Set from the captured arguments after parsing, so the listener gets them
                        // whatever the reply contained.
                        entity.setFile_identifier(fileIdentifier);
                        entity.setPath(filePath);
                        listener.onSuccess(entity);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A false state, a parse error and a missing data object all end here; the return
                // above keeps a success from also calling onFail.
                listener.onFail();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport errors reach the listener with no detail, because error and msg are
                // not passed on.
                listener.onFail();
            }
        });
    }

    /**
     * 修改用户头像.
     */
    public static void uploadAccountThumb(String memberid, String imagePath, RequestThumbUploadCallBack listener) {
        RequestParams params = new RequestParams();
        long time = System.currentTimeMillis();
        // Copies the params' sign map into a new HashMap and adds memberid only to that copy,
        // leaving params' own map unchanged.
        HashMap<String, String> sign = new HashMap<>(params.getSignMap());
        sign.put("memberid", memberid);
        // Current time in epoch milliseconds, sent as a decimal string.
        params.addQueryStringParameter("time", time + "");
        params.addBodyParameter("thumb", new File(imagePath));
        params.addBodyParameter("memberid", memberid);
        new HttpUtils();
    }

    /**
     * Callbacks for uploadJsSdkFile; onSuccess receives a FileEntity that already carries the
     * identifier and local path.
     */
    public static interface RequestFileUploadCallBack {
        void onLoading(long total, long current, boolean isUploading, String identifier);

        void onSuccess(FileEntity urlEntity);

        void onFail();
    }

    /**
     * Same shape as RequestFileUploadCallBack but with a ThumbEntity result; it is the listener
     * type that uploadAccountThumb takes.
     */
    public static interface RequestThumbUploadCallBack {
        void onLoading(long total, long current, boolean isUploading, String identifier);

        void onSuccess(ThumbEntity urlEntity);

        void onFail();
    }
}
