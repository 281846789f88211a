/*
 * Tracks one asynchronous operation. It holds a completed flag guarded by stateLock, a wait handle
 * created on demand, an optional BaseException, and a completion callback that runs at most once
 * between resets. The static begin creates a result and hands it to a Starter. A false return or a
 * thrown BaseException completes the result synchronously on the caller's thread; a true return
 * leaves completion to whoever later calls complete.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateAction;
import com.belvovio.viewer.internal.lib.platform.cd.delegates.IAsyncResult;
import com.belvovio.viewer.internal.lib.platform.cd.delegates.threading.BasicAllocator;
import com.belvovio.viewer.internal.lib.platform.cd.delegates.threading.bitsPerPixel;
import com.belvovio.viewer.internal.exceptions2.BaseException;

import java.util.concurrent.locks.ReentrantLock;

class AsyncResult extends Object implements IAsyncResult {
    private Object asyncState;
    private boolean completed;
    private boolean completedSynchronously;
    private boolean callbackInvoked;
    private BasicAllocator waitHandle;
    private CompositeMode callback;
    private final Object stateLock = new Object();
    private BaseException exception;

    private AsyncResult(CompositeMode callback) {
        this.callback = callback;
    }

    /**
     * Adapts a DelegateAction to the CompositeMode callback. A null action still yields a callback
     * object, which then does nothing when completion fires.
     */
    protected AsyncResult(DelegateAction callback, Object asyncState) {
        this.asyncState = asyncState;
        this.callback = new CompositeMode() {
            @Override
            public void onComplete(AsyncResult result) {
                if (callback != null) {
                    callback.invoke(AsyncResult.this);
                }
            }
        };
    }

    /**
     * The Starter returns true when it will complete the result itself later. False means nothing
     * is pending, so begin completes the result at once with completedSynchronously true, and the
     * callback runs before begin returns.
     */
    public static void begin(Starter starter, CompositeMode callback) {
        AsyncResult result = new AsyncResult(callback);
        try {
            if (!starter.start(result))
                result.complete(true);
        }
        catch (BaseException ex) {
            result.complete(true, ex);
        }
    }

    /**
     * The caller must hold lock before calling, because every path unlocks it once. After an
     * asynchronous start the lock is released; the callback then reacquires it and releases it in
     * finally. On a synchronous start the caller's hold lasts through the callback and is dropped
     * afterwards. When there is an exception the callback runs without the lock: a synchronous
     * failure unlocks first, and an asynchronous one never reacquires.
     */
    public static void begin(final java.util.concurrent.locks.ReentrantLock lock, final Starter starter,
                             final CompositeMode callback) {
        begin(new Starter() {
                  @Override
                  public boolean start(AsyncResult state) {
                      boolean result = starter.start(state);
                      if (result)
                          lock.unlock();

                      return result;
                  }
              },
                new CompositeMode() {
                    @Override
                    public void onComplete(AsyncResult state) {
                        if (state.hasException()) {
                            if (state.getCompletedSynchronously())
                                lock.unlock();

                            callback.onComplete(state);
                        }
                        else {
                            try {
                                if (!state.getCompletedSynchronously())
                                    lock.lock();

                                callback.onComplete(state);
                            }
                            finally {
                                lock.unlock();
                            }
                        }
                    }
                }
        );
    }

    protected void reset() {
        callbackInvoked = false;
        exception = null;

        synchronized (stateLock) {
            completed = false;
            if (waitHandle != null)
                waitHandle.reset();
        }
    }

    void complete(boolean completedSynchronously, BaseException ex) {
        setResult(completedSynchronously, ex);
        invokeCallback();
    }

    void complete(boolean completedSynchronously) {
        setResult(completedSynchronously);
        invokeCallback();
    }

    protected void setResult(boolean completedSynchronously, BaseException exception) {
        this.completedSynchronously = completedSynchronously;
        this.exception = exception;

        synchronized (stateLock) {
            completed = true;
            if (waitHandle != null)
                waitHandle.set();
        }
    }

    protected void setResult(boolean completedSynchronously) {
        this.completedSynchronously = completedSynchronously;
        this.exception = null;

        synchronized (stateLock) {
            completed = true;
            if (waitHandle != null)
                waitHandle.set();
        }
    }

    /**
     * Marks the callback as invoked even when there is none, so a later invokeCallbackIfPending
     * also does nothing until reset. Because complete runs this only after setResult, the callback
     * always sees isCompleted true.
     */
    private void invokeCallback() {
        if (callbackInvoked)
            return;

        callbackInvoked = true;
        if (callback == null)
            return;

        callback.onComplete(this);
    }

    protected void invokeCallbackIfPending() {
        if (callbackInvoked || callback == null)
            return;

        callbackInvoked = true;
        callback.onComplete(this);
    }

    /**
     * Returns at once when the operation is already complete, so no wait handle is allocated in
     * that case.
     */
    void waitForCompletion() {
        if (isCompleted())
            return;

        getAsyncWaitHandle().waitOne();
    }

    boolean waitForCompletion(int millisecondsTimeout, boolean exitContext) {
        if (isCompleted())
            return true;

        return getAsyncWaitHandle().waitOne(millisecondsTimeout, exitContext);
    }

    @Override
    public Object getAsyncState() {
        return asyncState;
    }

    @Override
    public bitsPerPixel getAsyncWaitHandle() {
        // The handle is created under stateLock with its initial state taken from completed.
        // setResult and reset change completed and the handle inside the same lock, so a handle
        // created late starts signalled and no set is missed.
        synchronized (stateLock) {
            if (waitHandle == null)
                waitHandle = new BasicAllocator(completed);
        }

        return waitHandle;
    }

    public boolean getCompletedSynchronously() {
        return completedSynchronously;
    }

    @Override
    public boolean isCompleted() {
        synchronized (stateLock) {
            return completed;
        }
    }

    boolean hasException() {
        return exception != null;
    }

    BaseException getException() {
        return exception;
    }
}
