/*
 * Keeps one process-wide list of LoaderFactory instances and picks the one that accepts a given
 * ImageSource. register and unregister change the list under a shared lock, and findLoader holds
 * that same lock for a whole probe. findLoader wraps the source in a StreamContainer2 and rewinds
 * it before each factory's canLoad check. It walks the list from the end, so the most recently
 * registered factory is tried first. createLoaderInstance builds a Loader from whichever factory
 * findLoader returns, or gives null.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SynchronizedStream;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.internal.ailoading.AiLoaderFactory;
import com.belvovio.viewer.internal.drawing7.internal.loading.StreamLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ManagedFileStream;

/**
 * Represents image loader validator and factory.
 */
public final class LoaderRegistry {

    /**
     * Index order is registration order; findLoader reads it back to front.
     */
    private static final EntryIterable<LoaderFactory> loaders =
            new EntryIterable<LoaderFactory>();

    /**
     * Guards changes to loaders and serialises whole findLoader probes, so a factory cannot be
     * added or removed in the middle of a search.
     */
    private static Object lock = new Object();

    static {
        // Registration order matters: AiLoaderFactory, added second, is probed before
        // StreamLoaderFactory.
        register(new StreamLoaderFactory());
        register(new AiLoaderFactory());

    }

    /**
     * Gets the available loaders.
     * 
     * @return the available loaders
     */
    public static LoaderFactory[] getRegisteredLoaders() {
        return loaders.toArray(new LoaderFactory[0]);
    }

    /**
     * Registers a new Loader descriptor.
     * 
     * @param loaderDescriptor
     *        The new Loader descriptor
     */
    public static void register(LoaderFactory loaderDescriptor) {
        synchronized (lock) {
            loaders.addItem(loaderDescriptor);
        }
    }

    /**
     * load loader descriptor based on incoming stream and optional load options
     *
     * @param stream
     *        Incoming stream
     * @param loadOptions
     *        Optional load options
     * @return Loaded internal Loader descriptor
     */
    public static LoaderFactory load(ImageSource stream, ImageLoadOptions loadOptions) {
        return findLoader(stream, loadOptions, true);
    }

    /**
     * Returns the first factory, counted from the end of the list, whose canLoad accepts the
     * stream, or null when none does. tryUseStreamPool decides whether the pooled wrapper is
     * handed back to StreamPool in the finally block.
     */
    static LoaderFactory findLoader(ImageSource originalStream, ImageLoadOptions loadOptions, boolean tryUseStreamPool) {
        synchronized (lock) {
            // synchronize original stream
            synchronized (SynchronizedStream.resolveSyncRoot(originalStream, new Object())) {
                SynchronizedStream[] synchronizedStreamTemp = new SynchronizedStream[]{null};
                // we have to reset synchronized stream position if possible
                SynchronizedStream synchronizedStream;
                boolean found = SynchronizedStream.findWrapper((Object) originalStream, synchronizedStreamTemp);
                synchronizedStream = synchronizedStreamTemp[0];
                // Only a live SynchronizedStream wrapper around a ManagedFileStream gets its
                // source rewound to 0, so probing starts at the file start rather than where an
                // earlier reader stopped.
                if (found && TypeHelper.isType(synchronizedStream.getInnerStream(), ManagedFileStream.class) && !synchronizedStream.isDisposed()) {
                    originalStream.setPosition(0);
                }

                // Built with disposeOnClose false, so disposing the container below does not close
                // the caller's stream.
                StreamContainer2 loadingStream = new StreamContainer2(originalStream);
                try {
                    for (int index = loaders.size() - 1; index >= 0; index--) {
                        LoaderFactory descriptor = loaders.get_Item(index);
                        // dont allow any manipulation wih loading stream during check
                        synchronized (loadingStream.getSyncRoot()) {
                            // Each factory reads from the container start; without this reset a
                            // factory would see only the bytes after what the previous factory
                            // consumed.
                            loadingStream.seekBegin();
                            if (descriptor.canLoad(loadingStream, loadOptions)) {
                                return descriptor;
                            }
                        }
                    }

                } finally {
                    synchronized (loadingStream.getSyncRoot()) {
                        if (!loadingStream.isStreamDisposedOnClose() && tryUseStreamPool) {
                            // find synchronized stream
                            SynchronizedStream[] foundSynchronizedStreamRef = new SynchronizedStream[]{null};
                            boolean foundSynchronizedStream = SynchronizedStream.findWrapper(loadingStream, foundSynchronizedStreamRef);
                            SynchronizedStream foundSynchronizedStream1 = foundSynchronizedStreamRef[0];
                            // return to pool
                            if (foundSynchronizedStream) StreamPool.getInstance().releaseStream(foundSynchronizedStream1);
                        }
                    }

                    // Rewinds before disposal so the caller's stream is left at the container
                    // start whether a factory matched, none did, or canLoad threw.
                    loadingStream.seekBegin();
                    loadingStream.dispose();
                }


                return null;
            }

        }

    }

    static Loader createLoaderInstance(ImageSource stream, ImageLoadOptions loadOptions, boolean allowSynchronizeUsageFromMultipleThreads) {
        LoaderFactory descriptor = findLoader(stream, loadOptions, allowSynchronizeUsageFromMultipleThreads);
        // Null means no registered factory accepted the stream.
        return descriptor != null ? descriptor.createInstance() : null;
    }

    /**
     * Unregisters the descriptor.
     * 
     * @param loaderDescriptor
     *        The descriptor
     */
    public static void unregister(LoaderFactory loaderDescriptor) {
        // Null is rejected before the lock is taken, so a bad argument never blocks other callers.
        if (loaderDescriptor == null) {
            throw new ArgumentNullException("loaderDescriptor");
        }

        synchronized (lock) {
            loaders.removeItem(loaderDescriptor);
        }
    }

}
