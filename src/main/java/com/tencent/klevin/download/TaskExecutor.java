/*
 * The single way download tasks are handed to threads.
 */
package com.tencent.klevin.download;

interface TaskExecutor {
    void execute(Runnable task);
}
