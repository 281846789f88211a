package com.belvovio.viewer.internal.c.a.i.internal.tasks;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Container2;
import com.belvovio.viewer.internal.c.a.i.asynctask.AsyncOperationException;
import com.belvovio.viewer.internal.c.a.i.asynctask.AsyncResult;
import com.belvovio.viewer.internal.c.a.i.asynctask.CompletionCallback;
import com.belvovio.viewer.internal.c.a.i.asynctask.ProgressContext;
import com.belvovio.viewer.internal.c.a.i.cancellation.CancellationTokens;
import com.belvovio.viewer.internal.c.a.i.internal.async.AsyncContext;
import com.belvovio.viewer.internal.c.a.i.internal.async.OperationHandle;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ProgressInfoSource;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.sync.impl.InvokeAsyncAction;
import com.belvovio.viewer.internal.c.a.i.system.threading.OperationAbortException;
import com.belvovio.viewer.internal.c.a.i.system.threading.ResetEvent;
import com.belvovio.viewer.internal.sync.impl.WaitHandle;

/**
 * This class performing general logic of asynchronous operation.
 */
public abstract class AsyncOperation extends DisposableObject2 implements AsyncResult, ProgressHost, ProgressReporter {
    /**
     * Carries the outcome from complete to onCompleted, which may run later on the synchronization
     * context.
     */
    private static class CompletionEventArgs {
        private boolean canceled;
        private Throwable error;

        public final boolean isCanceled2() {
            return canceled;
        }

        public final void setCanceled(boolean value) {
            canceled = value;
        }

        public final Throwable getError2() {
            return error;
        }

        public final void setError(Throwable value) {
            error = value;
        }
    }

    /**
     * This event is signaled when the asynchronous operation completes.
     */
    private final ResetEvent waitHandle = new ResetEvent(false);
    private final InvokeAsyncAction completionCallback = new InvokeAsyncAction() {
        @Override
        public void invoke(Object args) {
            onCompleted(args);
        }
    };
    private OperationHandle syncContext;
    private CompletionCallback completeCallback;
    private boolean running;
    private boolean completed;
    private boolean cancelled;
    private Throwable error;
    private CancellationTokens cancellationToken;
    private ProgressContext context;
    private Thread thread;
    private ProgressTracker progressInfo;
    private Container2 progressHandler;

    // Summary:
    // Returns asynchronous progress event handler if the handler set otherwise null.
    public final Container2 getProgressHandler() {
        // The tracker exists only after runAsync was called with a progress handler set.
        if (progressInfo == null)
            return null;

        return progressInfo.getLastHandler();
    }

    // Summary:
    // Progress info for ProgressHost interface
    @Override
    @ProgressInfoSource
    public final ProgressTracker getProgressEventHandlerInfo() {
        return progressInfo;
    }

    /**
     * Creates a new instance of {@code AsyncOperation} class.
     */
    protected AsyncOperation() {
    }

    /**
     * Gets a value that represents whether the asynchronous operation has completed.
     *
     * @return True if operation completed; otherwise - false.
     */
    @Override
    public final boolean isCompleted() {
        return completed;
    }

    /**
     * Gets a {@code WaitHandle} that is used to wait for an asynchronous operation to complete.
     *
     * @return Instance of {@code WaitHandle} class.
     */
    @Override
    public final WaitHandle getAsyncWaitHandle() {
        // When not running, a new already-signalled event is returned, so waiting before start or
        // after completion returns at once.
        return this.running ? this.waitHandle : new ResetEvent(true);
    }

    /**
     * Gets a user-defined object that presents additional information about operation.
     *
     * @return Additional information about operation.
     */
    @Override
    public Object getAsyncState() {
        return null;
    }

    /**
     * Gets value indicates whether the operation completed synchronously.
     *
     * @return True if operation completed synchronously; otherwise - false.
     */
    public boolean getCompletedSynchronously() {
        return false;
    }

    /**
     * Returns the result value after task finishes.
     *
     * @return The result value after task finishes.
     */
    @Override
    public final Object getResult() {
        // getResult succeeds only after a run finished with no cancellation and no error.
        if (this.running) {
            throw new AsyncOperationException("Asynchronous operation is in progress.");
        }
        if (!this.completed) {
            throw new AsyncOperationException("Asynchronous operation has not been started.");
        }
        if (this.cancelled) {
            throw new AsyncOperationException("Asynchronous operation was cancelled.");
        }
        if (this.isFaulted()) {
            throw new AsyncOperationException("Asynchronous operation was faulted.");
        }

        return getResultValue();
    }

    /**
     * Gets or sets asynchronous progress event handler.
     *
     * @return Asynchronous progress event handler if the handler set otherwise null.
     */
    @Override
    public final Container2 getProgressEventHandler() {
        return progressHandler;
    }

    public final void setProgressEventHandler(Container2 handler) {
        progressHandler = handler;
    }

    /**
     * Returns value indicates whether task cancelled or not.
     *
     * @return True if operation is canceled.
     */
    public final boolean isCanceled() {
        return this.cancelled;
    }

    /**
     * Returns value indicates whether task was faulted or not.
     *
     * @return True if Task was faulted.
     */
    public final boolean isFaulted() {
        return this.error != null;
    }

    /**
     * Gets the inner exception thrown during asynchronous operation.
     *
     * @return The Exception thrown during asynchronous operation.
     */
    public final Throwable getError() {
        return this.error;
    }

    /**
     * Gets a value indicates whether the operation is busy.
     *
     * @return True if the operation is busy; otherwise - false.
     */
    @Override
    public final boolean isBusy() {
        return this.running;
    }

    /**
     * Runs asynchronous operation.
     */
    @Override
    public final void runAsync() {
        runAsync(2);
    }

    /**
     * The priority goes to Thread.setPriority, which accepts 1 to 10.
     */
    public final void runAsync(int priority) {
        // The tracker and the Initialization notice come before the state checks, so a rejected
        // call still replaces the tracker and notifies.
        if (progressHandler != null) {
            progressInfo = ProgressTracker.create(3);
            progressInfo.addHandler(progressHandler);
        }
        ProgressUtils.notifyProgress(this, ProgressType.Initialization);
        if (this.running) {
            throw new AsyncOperationException("Asynchronous operation is in progress.");
        }
        // After complete, completed is true, so each instance runs at most once and any second
        // call throws.
        if (this.cancelled) {
            throw new AsyncOperationException("Asynchronous operation was canceled. Restart is impossible");
        }
        if (this.completed) {
            throw new AsyncOperationException("Asynchronous operation already completed.");
        }

        // Set before the thread starts so isBusy and getAsyncWaitHandle already show a running
        // operation.
        this.running = true;
        this.completed = false;
        this.cancelled = false;
        this.error = null;

        startThread(priority);
    }

    /**
     * Signals background thread to interrupt.
     */
    public final void cancel() {
        if (!this.running) {
            return;
        }

        // Only requests cancellation. execute must poll the context, and completion still happens
        // when execute returns.
        cancellationToken.interrupt();
    }

    /**
     * Interrupts the background thread and completes the operation as aborted.
     */
    public final void abort() {
        if (!this.running) {
            return;
        }

        // Completes at once on the calling thread without waiting for execute. The result is both
        // cancelled and faulted, so getResult throws.
        thread.interrupt();
        complete(true, new AsyncOperationException("Operation was aborted."));
    }

    /**
     * Sets completing asynchronous callback action for this task.
     *
     * @param action callback action.
     */
    public final void setCompleteCallback(CompletionCallback action) {
        completeCallback = action;
    }

    protected abstract Object getResultValue();

    protected abstract void execute(ProgressContext context);

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Interrupts a live worker but does not wait for it to finish.
        if (this.thread != null && this.thread.isAlive()) {
            this.thread.interrupt();
        }

        super.releaseManagedResources();
    }

    /**
     * Creates new thread and start it.
     */
    private void startThread(int priority) {
        // Each run gets a new token, so an earlier cancel does not carry over.
        this.cancellationToken = new CancellationTokens();
        // Reset before the thread starts, so waiters block until complete sets it.
        this.waitHandle.reset();
        this.syncContext = AsyncContext.createHandle((Object) null);
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker body runs execute and then complete.
                releaseResources();
            }
        });

        this.thread.setPriority(priority);
        this.thread.start();

        // Only a hint to let the worker start; nothing here waits for it.
        Thread.yield();
    }

    /**
     * Completes task thread.
     */
    private void complete(boolean cancel, Throwable ex) {
        // State is set before the event is signalled, so a released waiter sees the final flags.
        this.running = false;
        this.completed = true;
        this.cancelled = cancel;
        this.error = ex;
        this.context = null;

        this.waitHandle.set();

        // indicate finalization
        ProgressUtils.notifyProgress(this, ProgressType.Finalization);

        // Without a callback, the work ends after signalling and the Finalization notice.
        if (this.completeCallback == null) {
            return;
        }

        CompletionEventArgs args = new CompletionEventArgs();
        args.setCanceled(cancel);
        args.setError(ex);

        // Posted through the synchronization context when there is one. Otherwise the callback
        // runs on the completing thread, which is either the worker or an aborting caller.
        if (syncContext != null) {
            syncContext.post(completionCallback, args);
        } else {
            completionCallback.invoke(args);
        }
    }

    /**
     * Executes job within thread.
     */
    private void releaseResources() {
        this.context = new TaskContext(this.cancellationToken, this);
        RuntimeException throwableException = null;

        // indicate processing state
        ProgressUtils.notifyProgress(this, ProgressType.Processing);

        try {
            execute(this.context);
        } catch (OperationAbortException ex) {
            // An abort from inside execute becomes an AsyncOperationException with the same
            // message. Other runtime exceptions are kept as thrown.
            throwableException = new AsyncOperationException(ex.getMessage());
        } catch (RuntimeException ex) {
            throwableException = ex;
        }

        // The run counts as cancelled when either the flag or the token says so. A run that also
        // threw is both cancelled and faulted.
        complete(this.cancelled || context.isCanceled(), throwableException);
    }

    private void onCompleted(Object data) {
        CompletionEventArgs args = (CompletionEventArgs) data;
        // Read once into a local so the null check and the call use the same value. The callback
        // current at this moment is the one used.
        CompletionCallback callback = this.completeCallback;
        if (callback != null) {
            callback.onComplete(this, args.isCanceled2(), args.getError2());
        }
    }
}
