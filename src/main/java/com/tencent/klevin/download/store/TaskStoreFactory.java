/*
 * The public way to build a TaskStore, whose constructor is package-private. The store reads the
 * whole task table while it is created.
 */
package com.tencent.klevin.download.store;

import android.content.Context;

import com.tencent.klevin.download.TaskInfoConverter;
import com.tencent.klevin.download.TaskObserver;

public class TaskStoreFactory {
    public static TaskStore create(Context context, TaskInfoConverter converter, TaskObserver observer) {
        return new TaskStore(context, converter, observer);
    }
}
