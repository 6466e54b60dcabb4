/*
 * Keeps three lazily created singletons, one each for ordinary downloads, uploads and big-file
 * downloads, and each wraps its own ThreadPoolExecutor built by init from the type given to the
 * private constructor. Core and maximum sizes are equal (1, 3 and 1 threads) and the queue is
 * unbounded, so extra tasks wait in line rather than adding threads, and the keep-alive time never
 * retires a thread. Callers hand work to addTask. shutdown leaves the executor in place so the
 * next addTask builds a fresh one, while destroy drops it so later addTask calls do nothing.
 */
package com.valnonix.lljz.upload;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * http链接的时候线程同一管理
 */
public final class HTTPThreadPool {
    private static HTTPThreadPool downloadInstance;
    private static HTTPThreadPool uploadInstance;
    private static HTTPThreadPool bigFileDownloadInstance;
    private static int DOWNLOAD_TYPE = 0;
    private static int UPLOAD_TYPE = 1;
    private static int DOWNLOAD_BIG_FILE_TYPE = 2;
    private static int bigFileDownloadCorePoolSize = 1;// 线程池维护线程的最少数量
    private static int bigFileDownloadMaximumPoolSize = 1; // 线程池维护线程的最大数量
    private static int uploadCorePoolSize = 3;//线程池维护线程的最少数量
    private static int uploadMaximumPoolSize = 3;// 线程池维护线程的最大数量
    private static int downloadCorePoolSize = 1;// 线程池维护线程的最少数量
    private static int downloadMaximumPoolSize = 1; // 线程池维护线程的最大数量
    /**
     * In milliseconds, as init passes TimeUnit.MILLISECONDS.
     */
    private static long keepAliveTime = 30000;// 线程池维护线程所允许的空闲时间
    private ThreadPoolExecutor executor = null;// 线程池执行器
    private final int type;

    private HTTPThreadPool(int type) {
        this.type = type;
        init(type);
    }

    /**
     * Synchronized on the class so two first callers cannot build two pools; the other two getters
     * work the same way.
     */
    public static synchronized HTTPThreadPool getBigFileDownloadInstance() {
        if (bigFileDownloadInstance == null) {
            bigFileDownloadInstance = new HTTPThreadPool(DOWNLOAD_BIG_FILE_TYPE);
        }
        return bigFileDownloadInstance;
    }

    public static synchronized HTTPThreadPool getDownloadInstance() {
        if (downloadInstance == null) {
            downloadInstance = new HTTPThreadPool(DOWNLOAD_TYPE);
        }
        return downloadInstance;
    }

    public static synchronized HTTPThreadPool getUploadInstance() {
        if (uploadInstance == null) {
            uploadInstance = new HTTPThreadPool(UPLOAD_TYPE);
        }
        return uploadInstance;
    }

    public void init(int type) {
        if (type == DOWNLOAD_TYPE) {
            // With an unbounded queue execute never rejects for lack of room, so
            // DiscardOldestPolicy only comes into play after shutdown, where it drops the new task
            // without throwing.
            executor = new ThreadPoolExecutor(
                    HTTPThreadPool.downloadCorePoolSize, HTTPThreadPool.downloadMaximumPoolSize,
                    HTTPThreadPool.keepAliveTime, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        } else if (type == UPLOAD_TYPE) {
            executor = new ThreadPoolExecutor(
                    HTTPThreadPool.uploadCorePoolSize, HTTPThreadPool.uploadMaximumPoolSize,
                    HTTPThreadPool.keepAliveTime, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        } else if (type == DOWNLOAD_BIG_FILE_TYPE) {
            executor = new ThreadPoolExecutor(
                    HTTPThreadPool.bigFileDownloadCorePoolSize, HTTPThreadPool.bigFileDownloadMaximumPoolSize,
                    HTTPThreadPool.keepAliveTime, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }

    /**
     * 线程加入线程池
     */
    public void addTask(Runnable newTask) {
        // Null only after destroy, in which case the task is dropped without notice.
        if (executor != null) {
            if (executor.isShutdown()) {
                // a shut-down executor can't restart: a new one takes the task
                init(type);
            }
            executor.execute(newTask);
        }
    }

    /**
     * 关闭线程池并释放执行器
     */
    public synchronized void destroy() {
        // A pool already stopped by shutdown keeps its reference here, so a later addTask still
        // rebuilds it.
        if (executor != null && !executor.isShutdown()) {
            // Tasks already queued still run; only new submissions are refused.
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 移除队列中已取消的任务
     */
    public void purge() {
        if (executor != null) {
            // ThreadPoolExecutor.purge removes only cancelled Future tasks, so plain Runnables
            // passed to addTask stay queued.
            executor.purge();
        }
    }

    /**
     * 关闭线程池，但不释放执行器对象；
     */
    public void shutdown() {
        if (executor != null) {
            // Queued tasks still finish, and the kept reference lets addTask see isShutdown and
            // re-create the executor.
            executor.shutdown();
        }
    }
}
