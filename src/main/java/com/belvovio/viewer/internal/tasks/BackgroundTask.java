/*
 * Base for Task implementations that tracks state, error details, priority and a timestamp that
 * the scheduler sets in enqueue order. run moves the state to in progress, calls the subclass's
 * execute, and records either finished or failed with an error kind and message. It then invokes
 * every callback currently registered on callbacks, passing this task. Subclasses supply the name,
 * the size and execute.
 */
package com.belvovio.viewer.internal.tasks;

import com.belvovio.viewer.internal.core.lib.imaging.internal.events.CallbackCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.lib.imaging.internal.tasks.Task;
import com.belvovio.viewer.internal.sync.MulticastDelegate;

import java.util.List;

public abstract class BackgroundTask implements Task {

    /**
     * Stays POSTPONED until run is called.
     */
    private int state = TaskStatus.POSTPONED;
    private int errorCode = ErrorKind.NONE;
    private String errorMessage = StringHelper.EMPTY;
    private final int priority;
    private long timestamp;
    public final CallbackCollection<ForEachAction<Task>> callbacks = new CallbackCollection<>();
    private final List<ForEachAction<Task>> callbackList;

    protected BackgroundTask(int priority) {
        this.priority = priority;
        // This list is taken from callbacks when the task is constructed; notifyCallbacks takes a fresh one.
        this.callbackList = callbacks.toCollection();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public abstract String getName();

    public abstract long getSize();

    public int getPriority() {
        return priority;
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Changes only the state and code; errorMessage keeps whatever value it had.
     */
    public void markFailed(int errorKind) {
        state = TaskStatus.FAILED;
        errorCode = errorKind;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    public void run() {
        state = TaskStatus.IN_PROGRESS;
        try {
            execute();
            state = TaskStatus.FINISHED;
        } catch (OutOfMemoryError e) {
            // With a cause, the text reads like "Exception: <message> Inner exception: <cause
            // message>"; otherwise it is the message alone.
            errorMessage = e.getCause() != null
                    ? StringHelper.format("Exception: {0} Inner exception: {1}", e.getMessage(), e.getCause().getMessage())
                    : e.getMessage();
            state = TaskStatus.FAILED;
            errorCode = ErrorKind.OUT_OF_MEMORY_ERROR;
        } catch (Throwable t) {
            errorMessage = t.getCause() != null
                    ? StringHelper.format("Exception: {0} Inner exception: {1}", t.getMessage(), t.getCause().getMessage())
                    : t.getMessage();
            state = TaskStatus.FAILED;
            errorCode = ErrorKind.SYSTEM_ERROR;
        }
        // Runs after the final state is set, on both success and failure, so callbacks can read
        // getState and getErrorCode; an exception thrown by a callback propagates out of run.
        notifyCallbacks();
    }

    protected abstract void execute();

    protected void notifyCallbacks() {
        for (ForEachAction<Task> callback : callbacks.toCollection()) {
            callback.invoke(this);
        }
    }


    @Override
    public MulticastDelegate<ForEachAction<Task>> getCallbacks() {
        return callbacks;
    }

}
