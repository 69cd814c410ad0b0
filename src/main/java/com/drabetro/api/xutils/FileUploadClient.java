package com.drabetro.api.xutils;

import com.drabetro.model.two.FileEntity;
import com.drabetro.model.two.ThumbEntity;
import com.lordador.HttpUtils;
import com.lordador.http.RequestParams;

import java.io.File;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class FileUploadClient {

    /**
     * Builds the multipart parameters for a file upload. The file is given by path; file_type and
     * file_identifier go in the query string.
     */
    public static void uploadJsSdkFile(String fileType, String fileIdentifier, String filePath,
            RequestFileUploadCallBack listener) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("modules", "common:1");
        params.addQueryStringParameter("file_type", fileType);
        params.addQueryStringParameter("file_identifier", fileIdentifier);
        params.addBodyParameter("file", new File(filePath));
        new HttpUtils();

    }

    /**
     * 修改用户头像.
     */
    public static void uploadAccountThumb(String memberid, String imagePath, RequestThumbUploadCallBack listener) {
        RequestParams params = new RequestParams();
        long time = System.currentTimeMillis();
        // Copies the params' sign map and adds memberid, so the params' own map stays unchanged.
        HashMap<String, String> sign = new HashMap<>(params.getSignMap());
        sign.put("memberid", memberid);
        params.addQueryStringParameter("time", time + "");
        params.addBodyParameter("thumb", new File(imagePath));
        params.addBodyParameter("memberid", memberid);
        new HttpUtils();
    }

    public static interface RequestFileUploadCallBack {
        /**
         * identifier tells you which upload the progress report belongs to.
         */
        void onLoading(long total, long current, boolean isUploading, String identifier);

        void onSuccess(FileEntity urlEntity);

        void onFail();
    }

    public static interface RequestThumbUploadCallBack {
        void onLoading(long total, long current, boolean isUploading, String identifier);

        void onSuccess(ThumbEntity urlEntity);

        void onFail();
    }
}
