/*
 * Hands Runnables to two static executors: execute runs them one at a time in submission order,
 * while executeMore runs them concurrently on pooled threads.
 */
package com.qualatec.library.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ToolThread {
    private static ExecutorService executorService = Executors.newFixedThreadPool(1);//只有一个线程的线程池
    private static ExecutorService moreExecutorService = Executors.newCachedThreadPool();//多个线程的线程池

    public static void execute(Runnable command) {
        executorService.execute(command);
    }


    public static void executeMore(Runnable command) {
        moreExecutorService.execute(command);
    }
}
