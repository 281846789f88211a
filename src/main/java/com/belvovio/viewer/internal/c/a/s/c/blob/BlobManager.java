/*
 * Tracks blobs built from zip parts and streams in three maps keyed by their source, so a source
 * can be registered only once and each tracked blob can be released singly or all at once.
 * Zip-part blobs and non-seekable stream blobs get a callback into canAllocate. That method sums
 * the sizes of all tracked blobs and checks the total plus a requested amount against the options'
 * memory limit. Seekable streams are wrapped directly, with no load step and no callback. dispose
 * releases every tracked blob, closes the streams held in the scheduled map, and then disposes the
 * temp file service taken from the options.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.streams.DeferredSource;
import com.belvovio.viewer.internal.c.a.s.c.streams.SeekableStreamSource;
import com.belvovio.viewer.internal.c.a.s.c.streams.ZipEntrySource;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public final class BlobManager implements Disposable {
    public static final BlobManager DEFAULT;
    private final BlobManagerOptions options;
    /**
     * Maps each zip part to the source built for it; the keys block double registration and the
     * values count toward the memory total.
     */
    private final ICollectionWrapper<PartSource, ZipEntrySource> zipEntryBlobs = new Dictionary2();
    /**
     * Holds stream blobs registered without scheduleLoad; releasing one of these disposes the blob
     * but leaves its source stream open.
     */
    private final ICollectionWrapper<AsyncStream, Blob2> streamBlobs = new Dictionary2();
    // blobs whose source streams are disposed together with them
    private final ICollectionWrapper<AsyncStream, Blob2> lazyStreamBlobs = new Dictionary2();

    /**
     * One logging handler is shared by the options and by a default temp file service with its own
     * instance directory; the service is not initialized here.
     */
    public BlobManager() {
        LoggingErrorHandler errorHandler = new LoggingErrorHandler();
        TempFileService tempFileService = new DefaultTempFileService(errorHandler, new DefaultTempFileInfo());
        options = new BlobManagerOptions(errorHandler, tempFileService);
    }

    /**
     * Uses the caller's options as given; a null argument throws before any field is set.
     */
    public BlobManager(BlobManagerOptions options) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        } else {
            this.options = options;
        }
    }

    public final Blob2 createFromBytes(byte[] data) {
        return BlobFactory.fromBytes(data);
    }

    /**
     * Registers with lazyLoad off, so the source is always loaded at once.
     */
    public final Blob2 createZipEntryBlob(PartSource zipEntry) {
        return registerZipEntry(zipEntry, false);
    }

    /**
     * Wraps the part in a ZipEntrySource tied to this manager's memory check, records it, and
     * loads it unless lazyLoad is true while the options' lazy-load flag is off. Example: lazyLoad
     * true with DEFAULT options (flag on) gives !true || true, which is true, so it loads at once.
     */
    public final Blob2 registerZipEntry(PartSource zipEntry, boolean lazyLoad) {
        // A second registration of the same part throws instead of replacing the first.
        if (zipEntryBlobs.containsKey(zipEntry)) {
            throw new ArgumentException2("Already registered", "zipEntry");
        } else {
            // The handler forwards the source's allocation checks to this manager, so the limit
            // covers every blob the manager tracks.
            ZipEntrySource zipEntrySource = new ZipEntrySource(zipEntry, options, new BlobManager.InMemoryDownloadHandler() {
                @Override
                public boolean canAllocate(Blob2 blob_arg, long data_cap) {
                    return BlobManager.this.canAllocate(blob_arg, data_cap);
                }

                @Override
                public String getDelegateId() {
                    // Fixed identifier string for this delegate; the stream handler below returns
                    // the same value.
                    return "Aspose.Foundation.Blob.BlobManager.CanDownloadInMemoryHandler(Aspose.Foundation.Blob.IBlobHandler,ulong)";
                }
            });
            // The source is recorded before load runs, so its own current size is already in the
            // sum of any canAllocate call made during loading.
            zipEntryBlobs.addItem(zipEntry, zipEntrySource);
            if (!lazyLoad || options.isLazyLoadEnabled()) {
                zipEntrySource.load();
            }

            return zipEntrySource;
        }
    }

    /**
     * Registers the stream with lazyLoad and scheduleLoad both false.
     */
    public final Blob2 openStream(AsyncStream stream) {
        return openStreamWithLoad(stream, false);
    }

    public final Blob2 openStreamWithLoad(AsyncStream stream, boolean lazyLoad) {
        return createStreamBlob(stream, lazyLoad, false);
    }

    /**
     * Wraps the stream in a blob and records it in one of two maps. With scheduleLoad true,
     * releaseBlob and dispose also dispose the stream; otherwise the stream stays open. The stream
     * must not already be in either map.
     */
    public final Blob2 createStreamBlob(AsyncStream stream, boolean lazyLoad, boolean scheduleLoad) {
        if (!streamBlobs.containsKey(stream) && !lazyStreamBlobs.containsKey(stream)) {
            Blob2 blob;
            // Seekable streams are wrapped with no load step and no memory callback, so lazyLoad
            // only causes a warning here.
            if (stream.canSeek()) {
                blob = new SeekableStreamSource(stream);
                if (lazyLoad) {
                    options.getErrorHandler().logWarning("Attempt to lazy load seekable stream");
                }
            } else {
                // Non-seekable streams get a DeferredSource that receives the manager's memory
                // check through this handler.
                blob = new DeferredSource(stream, options, new BlobManager.InMemoryDownloadHandler() {
                    @Override
                    public boolean canAllocate(Blob2 blob_arg, long data_cap) {
                        return BlobManager.this.canAllocate(blob_arg, data_cap);
                    }

                    @Override
                    public String getDelegateId() {
                        return "Aspose.Foundation.Blob.BlobManager.CanDownloadInMemoryHandler(Aspose.Foundation.Blob.IBlobHandler,ulong)";
                    }
                });
                // Same rule as for zip parts: resolve runs now unless lazyLoad is true and the
                // options' flag is off.
                if (!lazyLoad || options.isLazyLoadEnabled()) {
                    ((DeferredSource) blob).resolve();
                }
            }

            if (scheduleLoad) {
                lazyStreamBlobs.addItem(stream, blob);
            } else {
                streamBlobs.addItem(stream, blob);
            }

            return blob;
        } else {
            throw new ArgumentException2("Already registered", "stream");
        }
    }

    /**
     * Finds the blob by reference, searching zip parts first, then plain stream blobs, then
     * scheduled ones, and disposes and unregisters only the first match; a blob that is not
     * tracked here is left as it is.
     */
    public final void releaseBlob(Blob2 blob) {
        Iterator zipEntryBlobsEnumerator = zipEntryBlobs.getEnumerator();

        try {
            while (zipEntryBlobsEnumerator.hasNext()) {
                KeyValuePair2 kvp = (KeyValuePair2) zipEntryBlobsEnumerator.next();
                // Compares by reference, not equals, so only the exact object returned at
                // registration matches.
                if (blob == kvp.getValue()) {
                    ((ZipEntrySource) kvp.getValue()).dispose();
                    ((ICollectionWrapper) zipEntryBlobs).removeItemByKey(kvp.getKey());
                    return;
                }
            }
        } finally {
            // The finally block also runs on the early return above, so the enumerator is disposed
            // on every path.
            if (TypeUtil.isAssignable(zipEntryBlobsEnumerator, Disposable.class)) {
                ((Disposable) zipEntryBlobsEnumerator).dispose();
            }

        }

        Iterator streamBlobsEnumerator = streamBlobs.getEnumerator();

        try {
            while (streamBlobsEnumerator.hasNext()) {
                KeyValuePair2 kvp = (KeyValuePair2) streamBlobsEnumerator.next();
                if (blob == kvp.getValue()) {
                    ((Blob2) kvp.getValue()).dispose();
                    ((ICollectionWrapper) streamBlobs).removeItemByKey(kvp.getKey());
                    return;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(streamBlobsEnumerator, Disposable.class)) {
                ((Disposable) streamBlobsEnumerator).dispose();
            }

        }

        // Entries in the scheduled map own their stream, so releasing one disposes both the stream
        // and the blob.
        Iterator lazyStreamBlobsEnumerator = lazyStreamBlobs.getEnumerator();

        try {
            while (lazyStreamBlobsEnumerator.hasNext()) {
                KeyValuePair2 kvp = (KeyValuePair2) lazyStreamBlobsEnumerator.next();
                // The stream is disposed before the blob, and only then is the entry removed.
                if (blob == kvp.getValue()) {
                    ((AsyncStream) kvp.getKey()).dispose();
                    ((Blob2) kvp.getValue()).dispose();
                    ((ICollectionWrapper) lazyStreamBlobs).removeItemByKey(kvp.getKey());
                    return;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(lazyStreamBlobsEnumerator, Disposable.class)) {
                ((Disposable) lazyStreamBlobsEnumerator).dispose();
            }

        }

    }

    /**
     * Disposes blobs map by map in the same order that releaseBlob searches, with scheduled
     * streams disposed along with their blobs.
     */
    @Override
    public final void dispose() {
        Iterator zipEntryBlobsEnumerator = zipEntryBlobs.getEnumerator();

        try {
            while (zipEntryBlobsEnumerator.hasNext()) {
                ((ZipEntrySource) ((KeyValuePair2) zipEntryBlobsEnumerator.next()).getValue()).dispose();
            }
        } finally {
            if (TypeUtil.isAssignable(zipEntryBlobsEnumerator, Disposable.class)) {
                ((Disposable) zipEntryBlobsEnumerator).dispose();
            }

        }

        Iterator streamBlobsEnumerator = streamBlobs.getEnumerator();

        try {
            while (streamBlobsEnumerator.hasNext()) {
                ((Blob2) ((KeyValuePair2) streamBlobsEnumerator.next()).getValue()).dispose();
            }
        } finally {
            if (TypeUtil.isAssignable(streamBlobsEnumerator, Disposable.class)) {
                ((Disposable) streamBlobsEnumerator).dispose();
            }

        }

        Iterator lazyStreamBlobsEnumerator = lazyStreamBlobs.getEnumerator();

        try {
            while (lazyStreamBlobsEnumerator.hasNext()) {
                KeyValuePair2 kvp = (KeyValuePair2) lazyStreamBlobsEnumerator.next();
                ((AsyncStream) kvp.getKey()).dispose();
                ((Blob2) kvp.getValue()).dispose();
            }
        } finally {
            if (TypeUtil.isAssignable(lazyStreamBlobsEnumerator, Disposable.class)) {
                ((Disposable) lazyStreamBlobsEnumerator).dispose();
            }

        }

        // Runs after every blob is disposed. The service comes from the options, so disposing a
        // manager built on shared options, such as DEFAULT, also disposes the service for others
        // that use those options.
        options.getTempFileService().dispose();
    }

    /**
     * Adds up getSize over every value in the three maps, including the asking blob if it is
     * registered, and allows the request when the limit is at least that sum plus delta. The blob
     * argument is not otherwise used. Example: limit 100 with tracked sizes 30 and 50 and delta 20
     * gives 100 >= 100, so true; delta 21 gives false.
     */
    private boolean canAllocate(Blob2 blob, long delta) {
        long acc = 0L;
        Iterator streamBlobsEnumerator = streamBlobs.getValues().getEnumerator();

        try {
            while (streamBlobsEnumerator.hasNext()) {
                Blob2 streamBlob = (Blob2) streamBlobsEnumerator.next();
                acc += streamBlob.getSize();
            }
        } finally {
            if (TypeUtil.isAssignable(streamBlobsEnumerator, Disposable.class)) {
                ((Disposable) streamBlobsEnumerator).dispose();
            }

        }

        Iterator lazyStreamBlobsEnumerator = lazyStreamBlobs.getValues().getEnumerator();

        try {
            while (lazyStreamBlobsEnumerator.hasNext()) {
                Blob2 lazyStreamBlob = (Blob2) lazyStreamBlobsEnumerator.next();
                acc += lazyStreamBlob.getSize();
            }
        } finally {
            if (TypeUtil.isAssignable(lazyStreamBlobsEnumerator, Disposable.class)) {
                ((Disposable) lazyStreamBlobsEnumerator).dispose();
            }

        }

        Iterator zipEntryBlobsEnumerator = zipEntryBlobs.getValues().getEnumerator();

        try {
            while (zipEntryBlobsEnumerator.hasNext()) {
                Blob2 rb = (Blob2) zipEntryBlobsEnumerator.next();
                acc += rb.getSize();
            }
        } finally {
            if (TypeUtil.isAssignable(zipEntryBlobsEnumerator, Disposable.class)) {
                ((Disposable) zipEntryBlobsEnumerator).dispose();
            }

        }

        return options.getMemoryLimit() >= acc + delta;
    }

    static {
        // Shared instance over BlobManagerOptions.DEFAULT, whose lazy-load flag is on.
        DEFAULT = new BlobManager(BlobManagerOptions.DEFAULT);
    }

    /**
     * Callback type that lets sources ask this manager about its memory budget; both anonymous
     * subclasses above forward to the private canAllocate.
     */
    public abstract static class InMemoryDownloadHandler extends Delegate {
        public InMemoryDownloadHandler() {
        }

        public abstract boolean canAllocate(Blob2 blob, long size);
    }
}
