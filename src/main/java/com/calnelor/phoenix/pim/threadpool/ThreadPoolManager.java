/*
 * Holds two static fixed-size pools that are reached only through the two submit methods. Each
 * pool has eight daemon threads and a queue bounded at 10000 tasks. When the queue is full, the
 * submitting thread runs the task itself.
 */
package com.calnelor.phoenix.pim.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理: L1 runs the handling of incoming messages, L2 the distribution that follows it, so
 * a full L1 never blocks the work it hands on.
 */
public class ThreadPoolManager {

    /**
     * Both pools are created when the class is first loaded and are never shut down here.
     */
    private static final ExecutorService CUSTOM_L1 = newPool("pim-custom-l1", 8);

    private static final ExecutorService CUSTOM_L2 = newPool("pim-custom-l2", 8);

    private ThreadPoolManager() {
    }

    public static Future<Boolean> submitCustomL1(Callable<Boolean> task) {
        return CUSTOM_L1.submit(task);
    }

    public static Future<Boolean> submitCustomL2(Callable<Boolean> task) {
        return CUSTOM_L2.submit(task);
    }

    /**
     * Core and maximum sizes are equal, so a pool never grows past size. The 60-second keep-alive
     * therefore does not retire threads, since core threads are kept.
     */
    private static ExecutorService newPool(String name, int size) {
        AtomicInteger count = new AtomicInteger();
        // With CallerRunsPolicy, a submit that meets 10000 waiting tasks runs the task on the
        // caller's thread. The returned Future is then already done, and the caller is slowed down
        // instead of receiving a rejection.
        return new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10000), runnable -> {
            // Threads are numbered per pool, for example pim-custom-l1-1 and pim-custom-l1-2.
            // Being daemons, they do not keep the JVM running.
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }, new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
