/*
 * Receives download progress; returning false stops FileDownloadHandler's copy.
 */
package com.lordador.http.callback;

public interface RequestCallBackHandler {

    /**
     * 更新进度
     * @return 是否继续更新
     */
    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
