package com.belvovio.viewer.internal.thirdparty.engine.modules.core.async;

import com.belvovio.viewer.internal.arrays2.DelegateRoot;
import com.belvovio.viewer.internal.arrays2.ValueSource;
import com.belvovio.viewer.internal.threading3.ActionCallback;
import com.belvovio.viewer.internal.threading3.ThreadPool;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.tasks.AsyncResult;

/**
 * Runs asynchronous operations, either on the thread pool or in the calling thread.
 */
public class AsyncInvoker {
    /**
     * Set true when the class loads. While it is false, runAsync runs operations on the calling
     * thread.
     */
    private static boolean asyncEnabled;

    static {
        asyncEnabled = true;
    }

    /**
     * Runs the given operation asynchronously. If the async calls are disabled, the operation
     * is run synchronously.
     *
     * @param operation The operation to run
     * @return {@link ValueSource} associated with the given
     *         operation.
     */
    public static ValueSource runAsync(final AsyncOperation operation) {
        // The result is created before the work starts, so it can be returned while the operation
        // is still running.
        final AsyncResult result = new AsyncResult(operation);
        if (asyncEnabled) {
            runOnScheduler(operation, result);
        } else {
            runSync(operation, result);
        }
        return result;
    }

    /**
     * Runs the given operation synchronously.
     *
     * @param operation The operation to run
     * @param result Async result
     */
    private static void runSync(final AsyncOperation operation,
            final AsyncResult result) {
        // Only RuntimeException is stored on the future; other throwables propagate. The finally
        // block completes the result either way, so waiters are released.
        try {
            operation.beginInvoke();
        } catch (RuntimeException e) {
            operation.getFuture().setException(e);
        } finally {
            result.complete();
        }
    }

    /**
     * Runs the given operation asynchronously on the thread pool.
     *
     * @param operation The operation to run
     * @param result Async result
     */
    private static void runOnScheduler(final AsyncOperation operation,
            final AsyncResult result) {
        ThreadPool.queue(new ActionCallback() {
            @Override
            public void execute(Object state) {
                // Same handling as runSync, but on a pool thread. Whatever escapes here is not
                // seen by the runAsync caller.
                try {
                    operation.beginInvoke();
                } catch (RuntimeException e) {
                    operation.getFuture().setException(e);
                } finally {
                    result.complete();
                }
            }
        });
    }

    /**
     * Verifies the result, then lets the delegate throw its stored exception.
     *
     * @param e Delegate holding the exception.
     * @param result Async result.
     */
    public static void rethrow(DelegateRoot e, ValueSource result) {
        // The result is verified before the stored exception is thrown.
        result.getFormat().verify();
        e.throwException();
    }
}
