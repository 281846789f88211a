/*
 * Chooses a decoder for an image stream and exposes its frame factory. findDecoder holds one
 * global lock and wraps the stream in an OffsetStream. It rewinds that wrapper before each probe
 * and returns the first PainterSource that accepts it, scanning the newest entry first. Its
 * finally block may release the stream's SyncStream and then disposes the wrapper.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.jpeg11.TiffFormatDescriptor;
import com.belvovio.viewer.internal.vendor.library.imaging.core.io7.Countable;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.FrameFactory;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PainterSource;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class DecoderRegistry {
    /**
     * Only the static initializer below fills this list, with one TiffFormatDescriptor; because
     * the scan runs backwards, anything added later would be probed before it.
     */
    private static final VersionedList<PainterSource> decoders = new VersionedList<>();
    private static Object registryLock = new Object();

    // Tries the registered decoders from last to first and returns the first that accepts the stream.
    static PainterSource findDecoder(Stream2 stream2, LoadOptions2 loadOptions2, boolean z) {
        synchronized (registryLock) {
            synchronized (SyncStream.getSyncRootOf(stream2, new Object())) {
                SyncStream[] syncStreamArr = {null};
                boolean tryGetSyncStream = SyncStream.tryGetSyncStream(stream2, syncStreamArr);
                SyncStream syncStream2 = syncStreamArr[0];
                // The position is reset to 0 only for an undisposed SyncStream over a Countable
                // inner stream; any other stream is probed from its current position.
                if (tryGetSyncStream && TypeHelper.isInstanceOf(syncStream2.getInnerStream(), Countable.class) && !syncStream2.isDisposed()) {
                    stream2.setPosition(0);
                }
                OffsetStream offsetStream = new OffsetStream(stream2);
                try {
                    for (int size = decoders.size() - 1; size >= 0; size--) {
                        PainterSource painterSource = decoders.getAt(size);
                        synchronized (offsetStream.getValue()) {
                            // Each decoder sees the same starting bytes, however far the previous
                            // accepts call read.
                            offsetStream.rewind();
                            if (painterSource.accepts(offsetStream, loadOptions2)) {
                                return painterSource;
                            }
                        }
                    }
                    return null;
                } finally {
                    synchronized (offsetStream.getValue()) {
                        // With z true the SyncStream is released here; loadFromContext passes
                        // false, so the stream stays held for the image it builds.
                        if (!offsetStream.isOwnsStream() && z) {
                            SyncStream[] syncStreamArr2 = {null};
                            boolean tryGetSyncStream2 = SyncStream.tryGetSyncStream(offsetStream, syncStreamArr2);
                            SyncStream syncStream3 = syncStreamArr2[0];
                            if (tryGetSyncStream2) {
                                SyncStreamManager.getInstance().release(syncStream3);
                            }
                        }
                    }
                    offsetStream.rewind();
                    offsetStream.dispose();
                }
            }
        }
    }

    /**
     * Returns null when no decoder accepted, and loadFromContext turns that into an
     * ImageLoadException.
     */
    static FrameFactory findCodec(Stream2 stream2, LoadOptions2 loadOptions2, boolean z) {
        FrameFactory frameFactory = null;
        PainterSource findDecoder = findDecoder(stream2, loadOptions2, z);
        if (findDecoder != null) {
            frameFactory = findDecoder.getFactory();
        }
        return frameFactory;
    }

    static {
        decoders.add(new TiffFormatDescriptor());
    }
}
