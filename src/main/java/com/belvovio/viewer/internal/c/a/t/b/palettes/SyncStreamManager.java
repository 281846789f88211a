package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LayoutSource;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.shared.platform.toolkit.errors.ArgumentNullException;

/**
 * Synchronized stream manager
 * 
 */
public class SyncStreamManager implements LayoutSource {
    /**
     * Created on first use by getInstance.
     */
    private static LayoutSource instance;
    private Dictionary2<SyncStream.StreamKey, SyncStream> streamCache = new Dictionary2<SyncStream.StreamKey, SyncStream>();
    private Object lockObject = new Object();

    /**
     * Gets the instance, use for operation.
     * 
     * @return instance
     */
    public static LayoutSource getInstance() {
        LayoutSource instance = SyncStreamManager.instance;
        instance = SyncStreamManager.instance = (instance == null ? new SyncStreamManager() : instance);
        return instance;
    }

    protected SyncStreamManager() {
    }

    /**
     * Create sync stream layout for traverse the stream.
     * 
     * @param targetStream Inner stream
     * @return Return the cached SyncStream for the stream
     */
    @Override
    public final SyncStream layoutFor(Stream2 targetStream) {
        // Never takes ownership, so the caller's stream is never disposed here.
        return createLayout(targetStream, false);
    }

    /**
     * Create SyncStream for traverse and control the stream.
     * 
     * @param targetStream Inner stream
     * @param ownsStream Whether control the stream or not
     * @return Return SyncStream
     */
    @Override
    public final SyncStream createLayout(Stream2 targetStream, boolean ownsStream) {
        if (targetStream == null) {
            throw new ArgumentNullException("stream");
        }
        
        synchronized (this.lockObject) {
            // Check the target stream is already exits in cache
            SyncStream streamLayout = null;
            SyncStream[] syncStreamStub = new SyncStream[] { streamLayout };
            // The lookup goes through StreamKey, so a stream on an already cached file path
            // returns the existing wrapper.
            boolean isAdd = !this.streamCache.tryGetValue(new SyncStream.StreamKey(targetStream), syncStreamStub);
            streamLayout = syncStreamStub[0];
            if (isAdd) {
                streamLayout = new SyncStream(targetStream);
                // Brings the new wrapper from one down to zero, so that the addRef below counts
                // each caller once. For example, the first call ends at 1 and a second call on the
                // same file ends at 2.
                streamLayout.releaseRef();
                this.streamCache.addItem(new SyncStream.StreamKey(targetStream), streamLayout);
            }
            // A cached wrapper may hold a different stream over the same file. The caller's stream
            // then goes unused and is disposed if owned. A freshly created wrapper holds
            // targetStream itself.
            if (!targetStream.equals(streamLayout.getInnerStream()) && ownsStream) {
                targetStream.dispose();
            }
            streamLayout.addRef();
            return streamLayout;
        }
    }

    /**
     * Releases a reference to the Sync Stream and removes it from the cache when no longer used
     * 
     * @param syncStream Sync Stream
     */
    @Override
    public final void accept(SyncStream syncStream) {
        // Looks up the cache entry by the inner stream's key. That entry may be a different
        // wrapper than the argument when both match by path. Nothing happens when the key is
        // absent. A null inner stream makes the key constructor throw.
        if (syncStream == null) {
            throw new ArgumentNullException("syncStream");
        }
        
        synchronized (this.lockObject) {
            Stream2 targetStream = syncStream.getInnerStream();
            // Lookup inner stream to see if it has been cached
            SyncStream streamLayout = null;
            SyncStream[] syncStreamStub = new SyncStream[] { streamLayout };
            boolean holdFlag = this.streamCache.tryGetValue(new SyncStream.StreamKey(targetStream), syncStreamStub);
            streamLayout = syncStreamStub[0];
            if (holdFlag) {
                // If ref-counter reaches zero then remove item from cache
                streamLayout.releaseRef();
                // The entry leaves the cache at zero, so the next createLayout builds a new
                // wrapper.
                if (streamLayout.getRefCount() <= 0) {
                    this.streamCache.removeItemByKey(new SyncStream.StreamKey(targetStream));
                }                
            }            
        }        
    }

    public final void release(OffsetStream stream) {
        // Null or already disposed streams are ignored.
        if (stream == null || stream.isDisposed()) {
            return;
        }
        synchronized (stream.getValue()) {
            // A non-owning offset stream first returns its reference on the underlying SyncStream,
            // then is disposed.
            if (!stream.isOwnsStream()) {
                SyncStream syncStream = null;
                {
                    SyncStream[] syncStreamStub = new SyncStream[] { null };
                    boolean syncRes = SyncStream.tryGetSyncStream(stream, syncStreamStub);
                    syncStream = syncStreamStub[0];
                    if (syncRes) {
                        SyncStreamManager.getInstance().accept(syncStream);
                    }                    
                }
            }
            
            stream.dispose();
            Object released = null;
        }
    }
}
