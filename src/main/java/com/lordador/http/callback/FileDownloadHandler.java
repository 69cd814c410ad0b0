/*
 * Copies an HTTP entity's body into a file at the target path, reporting progress to an optional
 * callback that can stop the copy at any point. In resume mode it appends to the existing file and
 * counts the bytes already on disk toward both progress values. Only a copy that runs to the end
 * reaches the rename step, which moves the file to the server-supplied name if that name is a bare
 * file name in the same directory.
 */
package com.lordador.http.callback;

import android.text.TextUtils;

import com.lordador.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class FileDownloadHandler {

	public File handleEntity(HttpEntity entity, RequestCallBackHandler callBackHandler, String target,
			boolean isResume, String responseFileName) throws IOException {

		if (entity == null || TextUtils.isEmpty(target)) {
			return null;
		}

        File targetFile = new File(target);
        if (!targetFile.exists()) {
            File dir = targetFile.getParentFile();
            if (dir.exists() || dir.mkdirs()) {
                targetFile.createNewFile();
            }
        }

        long current = 0;
		FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		try {
			if (isResume) {
				current = targetFile.length();
				fileOutputStream = new FileOutputStream(target, true);
			} else {
				fileOutputStream = new FileOutputStream(target);
			}
			// With resume and 1000 bytes already on disk, a 500-byte entity gives total 1500 while
			// current starts at 1000, so progress resumes at two thirds.
			long total = entity.getContentLength() + current;
            bis = new BufferedInputStream(entity.getContent());
            bos = new BufferedOutputStream(fileOutputStream);

			// 回调要求停止时直接返回,不再下载
			if (callBackHandler != null && !callBackHandler.updateProgress(total, current, true)) {
				return targetFile;
			}

			byte[] tmp = new byte[4096];
			int len;
			while ((len = bis.read(tmp)) != -1) {
				bos.write(tmp, 0, len);
				current += len;
				if (callBackHandler != null && !callBackHandler.updateProgress(total, current, false)) {
					// 下载被中止,不重命名文件
					return targetFile;
				}
			}
            bos.flush();
            if (callBackHandler != null) {
                callBackHandler.updateProgress(total, current, true);
            }

		} finally {
			IOUtils.closeQuietly(bis);
            IOUtils.closeQuietly(bos);
		}

        // getName keeps only the last path segment, so a response name such as a/b/report.pdf
        // becomes report.pdf before it is checked.
        String fileName = TextUtils.isEmpty(responseFileName) ? null : new File(responseFileName).getName();
        if (targetFile.exists() && isPlainFileName(fileName)) {
            File newFile = new File(targetFile.getParent(), fileName);
            // A name that is taken gets a millisecond timestamp prefix, retried until the name is
            // free, so an existing file is never overwritten.
            while (newFile.exists()) {
                newFile = new File(targetFile.getParent(), System.currentTimeMillis() + fileName);
            }
            File parentDir = targetFile.getParentFile();
            // The canonical parent comparison keeps the renamed file in the download directory; if
            // it would land anywhere else, the file keeps its target name.
            if (parentDir == null || !parentDir.getCanonicalFile().equals(newFile.getCanonicalFile().getParentFile())) {
                return targetFile;
            }
            return targetFile.renameTo(newFile) ? newFile : targetFile;
        }

		return targetFile;
	}

	/**
	 * Accepts only a non-empty single segment: dot names and any forward or back slash are
	 * refused.
	 */
	private static boolean isPlainFileName(String name) {
		return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}
}
