/*
 * Process-wide access to one fixed pool of three worker threads. The nested holder creates the
 * instance on the first getInstance call, and JVM class initialization makes that creation
 * thread-safe.
 */
package com.talvonia.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 使用方法
 * ThreadPoolUtil.getInstance().exec(runnable);
 */

public class ThreadPoolUtil {

    private ExecutorService executor;

    private ThreadPoolUtil() {
        executor = Executors.newFixedThreadPool(3);
    }

    private static class SingletonHolder {
        private static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();
    }

    public static final ThreadPoolUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void exec(Runnable runnable) {
        // At most three tasks run at once; further ones wait in the pool's queue.
        executor.execute(runnable);
    }


}
