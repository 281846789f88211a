package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.StreamOpener;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.exceptions.ArgumentNullException2;

/**
 * Represents a global cache of streams shared between raster sessions.
 * <p>
 * Wraps an existing stream into a <code>SharedStream</code> so that it can be shared
 * by all sessions.
 * </p>
 */
public class StreamCacheRegistry implements StreamOpener {
    /**
     * Streams cached in the application.
     */
    private Dictionary2<SharedStream.StreamKey, SharedStream> streamCache;
    /**
     * Guards streamCache; every lookup and every change happens while holding it.
     */
    private Object _lock;
    private static StreamOpener _instance;

    /**
     * Initializes a new instance of the <code>StreamCacheRegistry</code> class.
     */
    protected StreamCacheRegistry() {
        this.streamCache = new Dictionary2<SharedStream.StreamKey, SharedStream>();
        this._lock = new Object();
    }

    /**
     * Gets the current application-wide instance of the stream registry.
     *
     * @return The stream opener of the current cache registry.
     */
    public static StreamOpener getInstance() {
        // The instance is created on the first call and returned by every later call.
        StreamOpener _instance = StreamCacheRegistry._instance;
        if (_instance == null) {
            _instance = StreamCacheRegistry._instance = new StreamCacheRegistry();
        }
        return _instance;
    }

    /**
     * Opens a shared wrapper for the specified stream.
     *
     * @param stream A stream to be wrapped in a shared wrapper.
     * @return A synchronized wrapper for the stream.
     * @throws ArgumentNullException2 When <code>stream</code> is null.
     */
    @Override
    public final SharedStream openWriter(AsyncStream stream) {
        // Passing false means the caller's stream is never disposed through this path.
        return this.openReader(stream, false);
    }

    /**
     * Opens a shared wrapper for the specified stream.
     *
     * @param stream        A stream to be wrapped in a shared wrapper.
     * @param preserveOwner True to dispose the given stream when the cached wrapper keeps a different stream.
     * @return A synchronized wrapper for the stream.
     * @throws ArgumentNullException2 When <code>stream</code> is null.
     */
    @Override
    public final SharedStream openReader(AsyncStream stream, boolean preserveOwner) {
        if (stream == null) throw new ArgumentNullException2("stream");

        synchronized (this._lock) {
            // Lookups go by key, so a different stream that maps to an equal key finds the
            // existing wrapper.
            SharedStream.StreamKey key = new SharedStream.StreamKey(stream);

            SharedStream[] value = new SharedStream[]{null};
            final boolean cannotGet = !this.streamCache.tryGetValue(key, value);
            SharedStream valueRef = value[0];
            if (cannotGet) {
                valueRef = new SharedStream(stream);
                // A new wrapper gives up one reference here, and the addReference below takes it
                // back. Its count after this call therefore equals what its constructor set.
                valueRef.releaseReference();
                this.streamCache.addItem(key, valueRef);
            }

            // dispose the given stream if an equal stream is already registered
            if (!stream.equals(valueRef.getInnerStream()) && preserveOwner) {
                stream.dispose();
            }

            // Every successful open must be matched by exactly one release.
            valueRef.addReference();
            return valueRef;
        }
    }

    /**
     * Trigger for when the specified raster source is done using the stream.
     *
     * @param syncStream Synchronized stream to release.
     * @throws ArgumentNullException2 When <code>syncStream</code> is null.
     */
    @Override
    public final void release(SharedStream syncStream) {
        if (syncStream == null) throw new ArgumentNullException2("syncStream");
        synchronized (this._lock) {
            AsyncStream innerStream = syncStream.getInnerStream();
            SharedStream.StreamKey key = new SharedStream.StreamKey(innerStream);

            SharedStream[] value = new SharedStream[]{null};
            // Releasing a stream that is not cached does nothing.
            final boolean contains = this.streamCache.tryGetValue(key, value);
            SharedStream valueRef = value[0];
            if (contains) {
                valueRef.releaseReference();
                // The entry leaves the cache once its count reaches zero or below. The wrapper
                // itself is not disposed here.
                if (valueRef.getRefCount() <= 0) {
                    this.streamCache.removeItemByKey(key);
                }
            }
        }
    }

    /**
     * Call this method when the source image is done using a stream.
     * <p>
     * If the stream does not own its source, the cached shared stream is released;
     * the stream itself is disposed in any case.
     * </p>
     *
     * @param subStream A stream to be checked for disposal.
     */
    public final void disposeIfUnused(SubRangeStream subStream) {
        // Null or already disposed streams are ignored, so calling this twice is harmless.
        if (subStream == null || subStream.isDisposed()) return;

        synchronized (subStream.getValue()) {
            // A stream that owns its source was never registered, so only the cache release is
            // skipped for it.
            if (!subStream.isOwnsStream()) {
                SharedStream syncStream = null;
                SharedStream[] rsp = new SharedStream[]{syncStream};
                boolean result = SharedStream.findSharedStream(subStream, rsp);
                syncStream = rsp[0];
                if (result) {
                    StreamCacheRegistry.getInstance().release(syncStream);
                }
            }
            subStream.dispose();
            subStream = null;
        }
    }
}
