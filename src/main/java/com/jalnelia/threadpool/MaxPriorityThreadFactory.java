/*
 * Creates a thread for each task an executor hands it, set to Thread.MAX_PRIORITY and not yet
 * started.
 */
package com.jalnelia.threadpool;

import java.util.concurrent.ThreadFactory;

/**
 * 生成最高优先级线程的工厂
 */
public class MaxPriorityThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread=new Thread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }
}
