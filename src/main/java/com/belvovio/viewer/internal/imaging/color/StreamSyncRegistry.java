package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.render.callbacks.ResourceFactory;

/**
 * Allow stream synchronization across multiple controls to work
 * with the same stream.
 */
public class StreamSyncRegistry implements ResourceFactory {

    private Dictionary2<ResilientStream.ResilientStreamKey, ResilientStream> syncEntries = new Dictionary2<ResilientStream.ResilientStreamKey, ResilientStream>();
    private Object lock = new Object();

    protected StreamSyncRegistry() {
    }

    private static ResourceFactory instance;
    public static ResourceFactory getInstance() {
        ResourceFactory result = instance;
        // Created lazily on first call.
        if (result == null) {
            result = instance = new StreamSyncRegistry();
        }
        return result;
    }

    /**
     * Gets sync stream instance for specified inner stream.
     *
     * @param stream The stream.
     *
     * @return The instance of SyncStream
     */

    public final ResilientStream getCached(Stream2 stream) {
        return create(stream, false);
    }

    /**
     * Creates SyncStream that is based on specified original stream.
     *
     * @param stream Original stream which need to be resilient.
     * @param disposeStream True, when original stream need to be disposed.
     * @return A new SyncStream that is based on specified original stream.
     */

    public final ResilientStream create(Stream2 stream, boolean disposeStream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        synchronized (lock) {
            ResilientStream resStream = null;
            ResilientStream.ResilientStreamKey key = new ResilientStream.ResilientStreamKey(stream);
            ResilientStream[] streams = {resStream};
            boolean isNew = !syncEntries.tryGetValue(key, streams);
            resStream = streams[0];
            if (isNew) {
                resStream = new ResilientStream(stream);
                // This removeRef and the addRef below cancel, so a new entry ends with the count
                // its constructor gave it. An existing entry gains one.
                resStream.removeRef();
                syncEntries.insert(key, resStream);
            }

            // A key can match an entry that wraps a different stream. The passed stream then gets
            // run2 when disposeStream is set, and callers must use the returned ResilientStream.
            if (!stream.equals(resStream.getInnerStream()) && disposeStream) {
                // Looks like we have another external stream, we're
                // about to drop it now
                stream.run2();
            }

            resStream.addRef();
            return resStream;
        }
    }

    /**
     * Releases sync stream instance for specified inner stream. When
     * no further usage has been detected - removes stream from factory.
     */
    public final void release(ResilientStream syncStream) {
        if (syncStream == null) {
            throw new ArgumentNullException2("syncStream");
        }

        synchronized (lock) {
            Stream2 stream = syncStream.getInnerStream();
            ResilientStream resStream = null;
            ResilientStream.ResilientStreamKey key = new ResilientStream.ResilientStreamKey(stream);
            ResilientStream[] streams = {resStream};
            boolean hasStream = syncEntries.tryGetValue(key, streams);
            resStream = streams[0];

            // Streams the registry does not know are ignored. The entry is dropped once its count
            // reaches zero or below.
            if (hasStream) {
                resStream.removeRef();
                if (resStream.getRefCount() <= 0) {
                    syncEntries.remove3(key);
                }
            }
        }
    }

    /**
     * Release sync stream instance that is based upon specified holder.
     *
     * @param holder A stream holder which may contain reference to sync stream.
     */
    public final void releaseHolder(StreamWrapper holder) {
        // Null or disposed holders are skipped. A registry reference is released only when the
        // holder does not own its base stream. The holder itself always gets run2.
        if (holder != null && (!holder.isDisposed())) {
            synchronized (holder.getValue()) {
                if ((!holder.isOwnsBaseStream())) {
                    ResilientStream[] streams = {null};
                    boolean hasSyncStream = ResilientStream.findResilientStream(holder, streams);
                    ResilientStream baseStream = streams[0];
                    if (hasSyncStream) {
                        getInstance().release(baseStream);
                    }
                }
                holder.run2();
                holder = null;
            }
        }
    }
}
