/*
 * Wraps either a Callback or an Operation in a Task by building the matching CallbackTask or
 * OperationTask, and hands callers only the Task interface.
 */
package com.belvovio.viewer.internal.codepages.support.core.system.tasks;

import com.belvovio.viewer.internal.codepages.support.core.system.taskimpl.CallbackTask;
import com.belvovio.viewer.internal.codepages.support.core.system.taskimpl.OperationTask;

public final class TaskFactory {

    public static Task wrap(Callback callback) {
        return new CallbackTask(callback);
    }

    public static Task wrap(Operation operation) {
        return new OperationTask(operation);
    }
}
