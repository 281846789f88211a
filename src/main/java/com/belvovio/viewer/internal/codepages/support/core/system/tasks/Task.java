package com.belvovio.viewer.internal.codepages.support.core.system.tasks;

import com.belvovio.viewer.internal.delegates.AsyncResult;
import com.belvovio.viewer.internal.codepages.support.core.system.lang.Disposable;

public interface Task  extends Disposable, AsyncResult
{
    /**
     * Reports completion; cancel only requests a stop and does not finish the task.
     */
    boolean isDone();

    /**
     * Gets the task result.
     */
    Object getResult();

    /**
     * Requests cancellation of the task.
     */
    void cancel();
}
