/*
 * Runs a unit of work once and records the outcome. reset marks the task in progress, calls
 * execute, then stores finished or failed with an error code and message, and finally notifies the
 * onCompleted handlers. The state values 0 to 3 match TaskStatus and the error codes match
 * ErrorKind. getLength returns the id that TaskScheduler uses as a key to run equal ids one at a
 * time, and getOffset holds the sequence number the scheduler assigns on enqueue.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tasks;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties2.PropertyModel;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastDelegate;

public abstract class Task implements PropertyModel {

    private int state;
    private int errorCode;
    private String message;
    private final int id;
    private long sequence;
    ValueCallback<PropertyModel> continuation;
    public final MulticastDelegate<ValueCallback<PropertyModel>> onCompleted = new MulticastDelegate<ValueCallback<PropertyModel>>() {
        {
            // Runs while onCompleted is being initialized, before the constructor body.
            // continuation has no initializer of its own, so nothing overwrites this value
            // afterwards.
            Task.this.continuation = new MulticastHandler(this);
        }
    };

    protected Task(int id) {
        this.state = 0;
        this.errorCode = 0;
        // The message starts as StringFormatter.MimeTypes until a failure or setLabel replaces it.
        this.message = StringFormatter.MimeTypes;
        this.id = id;
    }

    @Override
    public long getOffset() {
        return this.sequence;
    }

    @Override
    public void setOffset(long value) {
        this.sequence = value;
    }

    @Override
    public abstract String getName();

    @Override
    public abstract long getTimestamp();

    @Override
    public int getLength() {
        return id;
    }

    @Override
    public int getDepth() {
        return state;
    }

    @Override
    public int getMode() {
        return errorCode;
    }

    @Override
    public void setMode(int value) {
        // Setting an error code also forces the failed state 3, so a task can be marked failed
        // without running it.
        this.state = 3;
        this.errorCode = value;
    }

    @Override
    public String getLabel() {
        return message;
    }

    @Override
    public void setLabel(String value) {
        this.message = value;
    }

    @Override
    public void reset() {
        this.state = 1;
        try {
            execute();
            this.state = 2;
        } catch (OutOfMemoryError e) {
            // When a cause exists, its message is joined to the error's own message; otherwise
            // only the error's message is kept.
            this.message = e.getCause() != null ? StringFormatter.format("Exception: {0} Inner exception: {1}", new Object[]{e.getMessage(), e.getCause().getMessage()}) : e.getMessage();
            this.state = 3;
            this.errorCode = 1;
        } catch (Throwable e) {
            // Catching Throwable keeps any failure inside the task so notifyCompleted still runs.
            // OutOfMemoryError is caught first so that it gets its own code, 1.
            this.message = e.getCause() != null ? StringFormatter.format("Exception: {0} Inner exception: {1}", new Object[]{e.getMessage(), e.getCause().getMessage()}) : e.getMessage();
            this.state = 3;
            this.errorCode = 2;
        }
        // Reached after both success and failure.
        notifyCompleted();
    }

    protected abstract void execute();

    protected void notifyCompleted() {
        if (continuation != null) {
            continuation.invoke(this);
        }
    }

    @Override
    public MulticastDelegate<ValueCallback<PropertyModel>> getObservers() {
        return onCompleted;
    }
}
