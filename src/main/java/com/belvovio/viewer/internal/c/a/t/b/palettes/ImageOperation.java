/*
 * Base for operations that work on a stream under a reference-counted SyncStream. process checks
 * disposal, takes one reference to the stream and locks its value. It may run execute first when
 * the stream is the context's base and canExecute is false, then calls processCore and reports the
 * new position to the static listener before releasing its reference. The context OffsetStream is
 * released when it is replaced and on dispose. enterOperation and exitOperation gate work with two
 * auto events and a timeout that only logs when exceeded.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ConsoleStreams;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.runtime.system.lib.threading.AutoEvent;
import com.belvovio.viewer.internal.reflection4.DelegateList;
import com.belvovio.viewer.internal.vendor.library.imaging.errors.ArgumentNullException3;

public abstract class ImageOperation extends DisposableBase {
    /**
     * Wait limit passed to waitOne in enterOperation.
     */
    protected int timeout = 5000;
    private OffsetStream context = null;
    private boolean suspended = false;
    /**
     * Handed to listeners in a one-element array so that they can replace it.
     */
    long trackedPosition;
    static Object staticSyncRoot = new Object();
    /**
     * Set to a broadcaster over positionListeners when that list is built during class
     * initialization.
     */
    static PositionListener positionListener;
    static final DelegateList<PositionListener> positionListeners = new PositionListenerList();
    final AutoEvent mutuallyExclusiveOperationIsNotRunning = new AutoEvent(true);
    final AutoEvent nonMutuallyExclusiveOperationIsNotRunning = new AutoEvent(true);
    boolean mutuallyExclusiveOperationRunning = false;
    int operationCounter = 0;
    Object syncRoot = new Object();
    protected Object lockObject = new Object();
    boolean exclusive = false;

    protected ImageOperation() {
    }

    public final OffsetStream getContext() {
        return this.context;
    }

    /**
     * The hook sees the new value before the old context is released, and the finally block
     * assigns the new context even if either step throws.
     */
    public final void setContext(OffsetStream value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        try {
            onContextChanged(value);
            ((SyncStreamManager) SyncStreamManager.getInstance()).release(this.context);
        } finally {
            this.context = value;
        }
    }

    public abstract boolean canExecute();

    final boolean isSuspended() {
        return this.suspended;
    }

    public abstract void execute();

    public final void process(Stream2 stream) {
        checkNotDisposed();
        SyncStream syncStream = null;
        try {
            SyncStream[] syncStreamArr = {null};
            boolean tryGetSyncStream = SyncStream.tryGetSyncStream(stream, syncStreamArr);
            syncStream = syncStreamArr[0];
            // Either branch leaves exactly one reference owned here, which the finally block
            // releases.
            if (tryGetSyncStream) {
                syncStream.addRef();
            } else {
                syncStream = SyncStreamManager.getInstance().acquire(stream);
            }
            synchronized (syncStream.getValue()) {
                // Keep the caller's position when the context stream has to be prepared first.
                if (this.context != null && syncStream == this.context.getBaseStream() && !canExecute()) {
                    long position = syncStream.getPosition();
                    execute();
                    syncStream.setPosition(position);
                }
                // processCore and the position report both run under the stream's lock.
                processCore(syncStream);
                recordPosition(syncStream);
            }
        } finally {
            SyncStreamManager.getInstance().release(syncStream);
        }
    }

    protected abstract void processCore(Stream2 stream);

    protected void recordPosition(Stream2 stream) {
        if (!isSuspended() && positionListener != null) {
            long[] jArr = {this.trackedPosition};
            positionListener.onPositionChanged(jArr, stream);
            this.trackedPosition = jArr[0];
        }
    }

    @Override // com.belvovio.viewer.internal.c.a.t.b.palettes.DisposableBase
    protected void onDispose() {
        ((SyncStreamManager) SyncStreamManager.getInstance()).release(this.context);
        super.onDispose();
    }

    protected void onContextChanged(OffsetStream offsetStream) {
    }

    public final void lockShared() {
        enterOperation(false);
    }

    protected final void unlockShared() {
        exitOperation(false);
    }

    // Waits for running operations (unless in exclusive mode) and marks a mutually exclusive one as running.
    final void enterOperation(boolean z) {
        // In exclusive mode both waits are skipped; a timeout only writes a console message, and
        // the method carries on.
        if (!this.exclusive && !this.nonMutuallyExclusiveOperationIsNotRunning.waitOne(this.timeout, false)) {
            ConsoleStreams.write("Timeout is reached for NonMutuallyExclusiveOperationIsNotRunningEvent");
        }
        // The first entrant marks an operation as running and resets the event. A second
        // enterOperation(false) before exitOperation finds the flag set, waits on the event for up
        // to timeout (5000 by default) and then proceeds even if the event was never signalled.
        if (!this.mutuallyExclusiveOperationRunning) {
            this.mutuallyExclusiveOperationRunning = true;
            this.mutuallyExclusiveOperationIsNotRunning.reset();
        } else {
            if (!this.exclusive && !this.mutuallyExclusiveOperationIsNotRunning.waitOne(this.timeout, false)) {
                ConsoleStreams.write("Timeout is reached for MutuallyExclusiveOperationIsNotRunningEvent");
            }
            this.mutuallyExclusiveOperationRunning = true;
        }
        // z true switches on exclusive mode, which lasts until exitOperation(true).
        if (z && !this.exclusive) {
            this.exclusive = true;
        }
    }

    /**
     * Clears the running flag and signals the event that waiting entrants block on.
     */
    final void exitOperation(boolean z) {
        if (z) {
            this.exclusive = false;
        }
        this.mutuallyExclusiveOperationRunning = false;
        this.mutuallyExclusiveOperationIsNotRunning.set();
    }

    abstract static class PositionListener extends Delegate {
        public abstract void onPositionChanged(long[] jArr, Stream2 stream);
    }
}
