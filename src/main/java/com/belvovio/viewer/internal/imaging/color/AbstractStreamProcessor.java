package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.collections2.KeyedList;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;
import com.belvovio.viewer.internal.c.a.a.c.misc.ConsoleIo;
import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.AutoResetEvent;

/**
 * Base stream processor class.
 */
public abstract class AbstractStreamProcessor extends DisposableBase {

    /**
     * Enter timeout (5 seconds).
     */
    protected int timeoutMillis = 5000;
    /**
     * Updated only through the accumulator, which receives the value in a one-element array.
     */
    long accumulatedSize;
    private StreamWrapper currentHolder;
    private boolean tracking = false;

    static Object sharedLock = new Object();

    /**
     * Signals that exclusive operation is running.
     */
    final AutoResetEvent exclusiveEvent = new AutoResetEvent(true);

    /**
     * Waited for before an operation starts.
     */
    final AutoResetEvent nonExclusiveEvent = new AutoResetEvent(true);
    /**
     * Flag used to determine whether an exclusive operation is running.
     */
    boolean exclusiveRunning = false;
    int operationCount = 0;
    Object pendingLock = new Object();
    protected Object operationLock = new Object();
    /**
     * Flag indicating whether we are in forced mode or non-forced. In
     * forced mode no events are checked, but only flags.
     */
    boolean forced = false;

    /**
     * Assigned as a side effect of building accumulatorFactory. Static fields initialize in
     * textual order, so this declaration must stay above that field and have no initializer.
     */
    static SizeAccumulator accumulator;
    /**
     * Creates the size accumulator when the class is loaded.
     */
    static final KeyedList<SizeAccumulator> accumulatorFactory = new

            KeyedList<SizeAccumulator>() {
                {
                    // Runs in the instance initializer of the anonymous list, so the accumulator
                    // exists once the class is loaded.
                    accumulator = new DefaultSizeAccumulator(this);
                }
            };

    static abstract class SizeAccumulator extends AbstractNamedValue {
        public abstract void accumulate(long[] value, Stream2 entry);
    }

    /**
     * Returns current holder.
     */
    public final StreamWrapper getCurrentHolder() {
        return currentHolder;
    }

    /**
     * Null is rejected. onHolderChanged sees the new holder while the old one is still current.
     * The old holder is then released through the registry. The assignment sits in finally, so the
     * new holder is stored even if the hook or the release throws.
     */
    public final void setCurrentHolder(StreamWrapper value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        try {
            onHolderChanged(value);
            ((StreamSyncRegistry) StreamSyncRegistry.getInstance()).releaseHolder(this.currentHolder);
        } finally {
            this.currentHolder = value;
        }
    }

    public abstract boolean isSafeToRelease();

    final boolean isTracking() {
        return tracking;
    }

    /**
     * Called before the stream of the current holder is attached again while it is not safe to release.
     */
    public abstract void prepareCache();

    /**
     * Attaches external stream to process.
     */
    public final void attachStream(Stream2 stream) {
        this.checkNotDisposed();
        ResilientStream resStream = null;

        try {
            ResilientStream[] streams = {resStream};
            // A ResilientStream already in the chain gets an extra reference. Otherwise getCached
            // adds one. Either way the release in finally takes that reference back.
            boolean hasStream = ResilientStream.findResilientStream(stream, streams);
            resStream = streams[0];
            if (hasStream) {
                resStream.addRef();
            } else {
                resStream = StreamSyncRegistry.getInstance().getCached(stream);
            }
            synchronized (resStream.getValue()) {
                if ((currentHolder != null) && (resStream == currentHolder.getBaseStream())) {
                    // prepareCache may move the shared stream, so the position is saved and
                    // restored around it.
                    if (this.isSafeToRelease() == false) {
                        long position = resStream.position();

                        this.prepareCache();
                        resStream.setPosition(position);
                    }
                }

                onStreamAttached(resStream);
                accumulateSize(resStream);
            }

        } finally {
            StreamSyncRegistry.getInstance().release(resStream);
        }
    }

    /**
     * Called for each attached stream.
     */
    protected abstract void onStreamAttached(Stream2 stream);

    /**
     * Updates accumulated size for the stream.
     */
    protected void accumulateSize(Stream2 stream) {
        // Nothing is accumulated while tracking or without an accumulator.
        if ((this.isTracking() == false) && (accumulator != null)) {
            long[] value = {accumulatedSize};
            accumulator.accumulate(value, stream);
            accumulatedSize = value[0];
        }
    }

    /**
     * Event fired upon disposing.
     */
    @Override
    protected void onDispose() {
        ((StreamSyncRegistry) StreamSyncRegistry.getInstance()).releaseHolder(this.currentHolder);
        super.onDispose();
    }

    /**
     * Called before the holder is changed.
     *
     * @param newHolder The new holder.
     */
    protected void onHolderChanged(StreamWrapper newHolder) {

    }

    public final void beginExclusive() {
        acquire(false);
    }

    protected final void endExclusive() {
        release(false);
    }

    /**
     * Tries to acquire pending locks for the renderer.
     *
     * @param exclusive True to switch to forced mode.
     */
    final void acquire(boolean exclusive) {
        // Waits up to timeoutMillis (5000 by default). On timeout it only logs and carries on.
        // Forced mode skips the wait entirely.
        if (!(forced ||
                nonExclusiveEvent.waitOne(timeoutMillis, false))) {
            ConsoleIo.log("Timeout is reached for NonMutuallyExclusiveOperationIsNotRunningEvent");
        }

        // The first caller takes the flag and resets the event. Later callers wait for release to
        // signal it, and on timeout they log and proceed anyway.
        if (!exclusiveRunning) {
            exclusiveRunning = true;
            exclusiveEvent.reset();
        } else if (!(forced ||
                exclusiveEvent.waitOne(timeoutMillis, false))) {
            ConsoleIo.log("Timeout is reached for MutuallyExclusiveOperationIsNotRunningEvent");
        } else {
            exclusiveRunning = true;
        }

        // Only acquire(true) enters forced mode. beginExclusive never does.
        if (exclusive && !forced)
            forced = true;
    }

    /**
     * Releases operation lock.
     *
     * @param exclusive True to leave forced mode.
     */
    final void release(boolean exclusive) {
        // Leaves forced mode only when asked. It always clears the flag and signals the event,
        // which wakes one waiter.
        if (exclusive)
            forced = false;
        exclusiveRunning = false;
        exclusiveEvent.set();
    }
}
