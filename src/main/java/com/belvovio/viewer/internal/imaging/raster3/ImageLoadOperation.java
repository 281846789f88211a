/*
 * Base for operations that load pixels from a stream held in a reference-counted shared cache.
 * load either finds an existing shared stream and adds a reference or opens a new one, then holds
 * that stream's lock while the subclass's readPixels runs and the static load callback is
 * notified. The reference is released in a finally block. When the operation is not seekable and
 * its current stream wraps the same cache, load first runs the subclass's exclusive operation and
 * then restores the stream position. enterGuarded and exitGuarded coordinate overlapping
 * operations through two manual-reset events and flags, and their timeouts are only logged.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.components.imaging.engine.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.ConsoleLogger;
import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class ImageLoadOperation extends DisposableObject2 {
    /**
     * Milliseconds that enterGuarded waits on each event; when the wait times out, a message is
     * logged and execution continues.
     */
    protected int timeoutMs = 5000;
    /**
     * Running byte count, passed to the load callback through a one-element array so the callback
     * can update it.
     */
    long loadedBytes;

    private SubRangeStream stream;
    private boolean closed = false;

    public final SubRangeStream getStream() {
        return stream;
    }

    /**
     * Rejects null before any state changes, then runs the onStreamChange hook and disposes the
     * previous stream if it is no longer used.
     */
    public final void setStream(SubRangeStream value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        try {
            onStreamChange(value);
            ((StreamCacheRegistry) StreamCacheRegistry.getInstance()).disposeIfUnused(this.stream);
        } finally {
            // The assignment sits in finally, so the new stream is stored even if the hook or the
            // dispose call throws; the exception still propagates.
            this.stream = value;
        }
    }

    public abstract boolean isSeekable();

    final boolean isClosed() {
        return closed;
    }

    public abstract void runExclusiveOperation();

    /// <summary>
    /// Loads the pixels from the stream.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public final void load(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        ensureNotDisposed();
        SharedStream streamCache = null;
        try {
            // One-element array used as an out parameter; findSharedStream fills it when a shared
            // stream already exists for this source.
            SharedStream[] refStreamCache = new SharedStream[]{streamCache};
            boolean found = SharedStream.findSharedStream((Object) stream, refStreamCache);
            streamCache = refStreamCache[0];

            // An existing entry gets one more reference and a missing one is opened as a writer;
            // either way, the release in finally balances exactly this one reference.
            if (found) {
                streamCache.addReference();
            } else {
                streamCache = StreamCacheRegistry.getInstance().openWriter(stream);
            }
            // Holding the cache's lock keeps the position save and restore and the pixel read from
            // interleaving with other users of the same shared stream.
            synchronized (streamCache.getLock()) {
                // A non-seekable source sharing the current stream: run the exclusive operation and restore the position.
                if (this.stream != null && streamCache == this.stream.getStream() && !isSeekable()) {
                    // The exclusive operation may move the stream, so the position is saved here
                    // and restored before readPixels starts reading.
                    long position = streamCache.getPosition();
                    runExclusiveOperation();
                    streamCache.setPosition(position);
                }
                readPixels(streamCache);
                notifyLoaded(streamCache);
            }
        } finally {
            // Runs on both success and failure, so the reference taken above is dropped even when
            // reading throws.
            StreamCacheRegistry.getInstance().release(streamCache);
        }
    }

    /// <summary>
    /// Reads the pixels.
    /// </summary>
    /// <param name="stream">The stream.</param>
    protected abstract void readPixels(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream);

    /// <summary>
    /// Notifies the load callback.
    /// </summary>
    /// <param name="stream">The stream.</param>
    protected void notifyLoaded(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        // loadCallback is static, so every instance notifies the same composite; nothing is sent
        // once the operation reports it is closed.
        if (!isClosed() && loadCallback != null) {
            long[] refLoadedBytes = new long[]{loadedBytes};
            loadCallback.onPixelsLoaded(refLoadedBytes, stream);
            this.loadedBytes = refLoadedBytes[0];
        }
    }

    /// <summary>
    /// Releases the stream and managed resources.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        ((StreamCacheRegistry) StreamCacheRegistry.getInstance()).disposeIfUnused(this.stream);
        // The stream is disposed before the base class releases its own resources.
        super.releaseManagedResources();
    }

    /// <summary>
    /// Called when [stream change].
    /// </summary>
    /// <param name="value">The value.</param>
    protected void onStreamChange(SubRangeStream value) {
    }

    /// <summary>
    /// Enters the operation.
    /// </summary>
    public final void enterOperation() {
        // Public entry for non-exclusive work; it must be paired with exitOperation.
        enterGuarded(false);
    }

    /// <summary>
    /// Exits the operation.
    /// </summary>
    protected final void exitOperation() {
        exitGuarded(false);
    }

    /// <summary>
    /// Enters the guarded.
    /// </summary>
    /// <param name="isExclusive">The is exclusive.</param>
    final void enterGuarded(boolean isExclusive) {
        // While no exclusive operation is marked, waits on nonMutexEvent; a timeout is logged, not
        // thrown, so the caller proceeds anyway.
        if (!exclusive) {
            if (!nonMutexEvent.waitTimeout(timeoutMs, false)) {
                ConsoleLogger.logString("Timeout is reached for NonMutuallyExclusiveOperationIsNotRunningEvent");
            }
        }
        // The first entrant claims mutexHeld and resets mutexEvent, so later non-exclusive
        // entrants wait until exitGuarded sets it again.
        if (!mutexHeld) {
            mutexHeld = true;
            mutexEvent.reset();
        } else {
            if (!exclusive) {
                if (!mutexEvent.waitTimeout(timeoutMs, false)) {
                    ConsoleLogger.logString("Timeout is reached for MutuallyExclusiveOperationIsNotRunningEvent");
                }
            }
            mutexHeld = true;
        }
        // An exclusive entry sets the flag, and later entries then skip both waits above.
        if (isExclusive) {
            if (!exclusive) {
                exclusive = true;
            }
        }
    }

    /// <summary>
    /// Exits the guarded.
    /// </summary>
    /// <param name="isExclusive">The is exclusive.</param>
    final void exitGuarded(boolean isExclusive) {
        // Only an exclusive exit clears the exclusive flag; every exit clears mutexHeld and
        // signals mutexEvent to release any waiters.
        if (isExclusive) {
            exclusive = false;
        }
        mutexHeld = false;
        mutexEvent.set();
    }

    protected Object syncLock = new Object();

    /**
     * Created signalled, reset when an entrant claims mutexHeld, and set again by exitGuarded.
     */
    final com.belvovio.viewer.internal.threading3.ManualResetEvent2 mutexEvent = new com.belvovio.viewer.internal.threading3.ManualResetEvent2(true);

    /**
     * Created signalled; enterGuarded waits on it only while no exclusive operation is marked.
     */
    final com.belvovio.viewer.internal.threading3.ManualResetEvent2 nonMutexEvent = new com.belvovio.viewer.internal.threading3.ManualResetEvent2(true);

    boolean mutexHeld = false;
    int counter = 0;
    Object lockObject = new Object();

    boolean exclusive = false;

    /**
     * Shared by all instances; it is assigned during class initialization to a composite over
     * callbackHolder.
     */
    static LoadCallback loadCallback;

    /**
     * The instance initializer of this anonymous list runs during class initialization and sets
     * loadCallback to a CompositeListener over this list.
     */
    final static com.belvovio.viewer.internal.chart.area.render.DelegateList<LoadCallback> callbackHolder = new com.belvovio.viewer.internal.chart.area.render.DelegateList<LoadCallback>() {
        {
            loadCallback = new CompositeListener(this);
        }
    };

    static Object staticLock = new Object();

    protected ImageLoadOperation() {
    }

    abstract static class LoadCallback extends Delegate {
        /**
         * loadedBytes is a one-element slot that the callback may overwrite, and load copies the
         * value back.
         */
        public abstract void onPixelsLoaded(long[] loadedBytes, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream);
    }
}
