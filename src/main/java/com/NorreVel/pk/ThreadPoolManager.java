/*
 * Holds one process-wide ThreadPoolExecutor that execute feeds and remove withdraws from. Every
 * submitted task is also kept in mList until remove is called for it.
 */
package com.NorreVel.pk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager mInstance = new ThreadPoolManager(); //当需要申请的时候，直接getInstance就行了

    private static List<Runnable> mList = new ArrayList<>();
    //corePoolSize 线程池维护线程的最少数量
    //maximumPoolSize 线程池维护线程的最大数量
    //keepAliveTime 线程池维护线程所允许的空闲时间
    //unit 线程池维护线程所允许的空闲时间的单位
    //workQueue 线程池所使用的缓冲队列
    //handler 线程池对拒绝任务的处理策略
    private long keepAliveTime = 1;
    private TimeUnit unit = TimeUnit.HOURS;
    private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;

    private int maximumPoolSize = corePoolSize;
    /**
     * Core size is 1 and the queue is unbounded, so the pool never starts more than one thread;
     * tasks run one at a time in submission order. The one-hour keep-alive applies only to threads
     * beyond the core.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1,
            maximumPoolSize,
            keepAliveTime,
            unit,
            new LinkedBlockingQueue<>(),
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy()
            );

    public static ThreadPoolManager getInstance() {
        return mInstance;
    }

    private ThreadPoolManager() {
    }

    //将任务添加至线程池中
    public void execute(Runnable runnable) {
        if (null == runnable)
            return;
        // Tasks stay in mList after they finish unless remove is called.
        mList.add(runnable);
        executor.execute(runnable);
    }

    public void remove(Runnable task) {
        if (null == task) return;
        mList.remove(task);
        // The executor drops the task only if it is still queued; a task that is already running
        // is not stopped.
        executor.remove(task);
    }

}
