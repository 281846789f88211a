package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.HeaderScanLoaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.LongHeaderLoaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.PngLoaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.ShortHeaderLoaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.TiffCachedFormat;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.TiffDirectoryFormat;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.TiffHeaderFormat;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.TiffStreamFormat;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of format descriptors used to pick a loader for a stream. Register, unregister
 * and lookup all take the same lock.
 */
public class LoaderRegistry {
    private static final List<CreatorProvider> loaderDescriptors = new ArrayList();
    private static final Object lock = new Object();

    /**
     * Returns a snapshot array, so later register or unregister calls do not change an array
     * already returned.
     */
    public static CreatorProvider[] getLoaderDescriptors() {
        return (CreatorProvider[]) loaderDescriptors.toArray(new CreatorProvider[0]);
    }

    static {
        // Lookup scans from the end, so these are tried in reverse: HeaderScanLoaderFactory first,
        // TiffCachedFormat last.
        loaderDescriptors.add(new TiffCachedFormat());
        loaderDescriptors.add(new TiffHeaderFormat());
        loaderDescriptors.add(new PngLoaderFactory());
        loaderDescriptors.add(new TiffStreamFormat());
        loaderDescriptors.add(new ShortHeaderLoaderFactory());
        loaderDescriptors.add(new TiffDirectoryFormat());
        loaderDescriptors.add(new LongHeaderLoaderFactory());
        loaderDescriptors.add(new HeaderScanLoaderFactory());
    }

    /**
     * Appended at the end, so it is tried before every built-in descriptor. Duplicates are not
     * rejected.
     */
    public static void registerLoader(CreatorProvider loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new NullPointerException("loaderDescriptor");
        }
        synchronized (lock) {
            loaderDescriptors.add(loaderDescriptor);
        }
    }

    /**
     * Removes only the first entry equal to the argument. Absent entries are ignored.
     */
    public static void unregisterLoader(CreatorProvider loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new NullPointerException("loaderDescriptor");
        }
        synchronized (lock) {
            loaderDescriptors.remove(loaderDescriptor);
        }
    }

    public static CreatorProvider findDescriptor(OutputSink stream, ContextOptions context) {
        return findDescriptorFor(stream, context, true);
    }

    /**
     * Returns the first descriptor, newest first, whose canCreate accepts the stream, or null if
     * none does.
     */
    public static CreatorProvider findDescriptorFor(OutputSink stream, ContextOptions context, boolean disetimeidStream) {
        CreatorProvider decLoader = null;
        synchronized (lock) {
            // The registry lock is taken before the stream's lock here, so other code taking both
            // must use the same order.
            synchronized (SharedStream.syncRootOf(stream, new Object())) {
                SharedStream[] sharedHolder = new SharedStream[]{null};
                boolean isShared = SharedStream.findSharedStream(stream, sharedHolder);
                SharedStream cachedStream = sharedHolder[0];
                // A live shared file stream may have been left mid-file by an earlier reader, so
                // detection is started from byte 0.
                if (isShared && (cachedStream.getSource() instanceof FileStream2) && !cachedStream.isDisposed()) {
                    stream.setPosition(0);
                }
                StreamContainer buffered = new StreamContainer(stream.toInputStream());
                try {
                    // Most recently registered descriptors are tried first.
                    int i = loaderDescriptors.size() - 1;
                    while (true) {
                        if (i >= 0) {
                            CreatorProvider descriptor = loaderDescriptors.get(i);
                            synchronized (buffered.getSyncRoot()) {
                                // Rewinds before each probe so no descriptor sees a stream already
                                // advanced by the previous one.
                                buffered.seekBegin();
                                if (descriptor.canCreate(buffered, context)) {
                                    decLoader = descriptor;
                                    break;
                                } else {
                                    i--;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                } finally {
                    synchronized (buffered.getSyncRoot()) {
                        // Releases the cached shared stream only when the caller asked for it and
                        // the buffer does not already dispose it on close.
                        if (!buffered.isStreamDisposedOnClose() && disetimeidStream) {
                            SharedStream[] releaseHolder = new SharedStream[]{null};
                            boolean isReleasable = SharedStream.findSharedStream(buffered, releaseHolder);
                            SharedStream sharedStream = releaseHolder[0];
                            if (isReleasable) {
                                StreamCache2.getInstance().disposeResource(sharedStream);
                            }
                        }
                    }
                    buffered.seekBegin();
                    buffered.dispose();
                }
            }
        }
        return decLoader;
    }

    /**
     * Returns null when no descriptor recognises the stream.
     */
    public static Creator createLoader(OutputSink stream, ContextOptions context, boolean disetimeidStream) {
        Creator decLoader = null;
        CreatorProvider descriptor = findDescriptorFor(stream, context, disetimeidStream);
        if (descriptor != null) {
            decLoader = descriptor.getCreator();
        }
        return decLoader;
    }
}
