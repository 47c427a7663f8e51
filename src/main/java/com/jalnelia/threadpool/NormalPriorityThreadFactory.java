/*
 * Creates a thread for each task an executor hands it, set to Thread.NORM_PRIORITY and not yet
 * started.
 */
package com.jalnelia.threadpool;

import java.util.concurrent.ThreadFactory;

/**
 * 生成普通优先级线程的工厂
 */
public class NormalPriorityThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread=new Thread(runnable);
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
