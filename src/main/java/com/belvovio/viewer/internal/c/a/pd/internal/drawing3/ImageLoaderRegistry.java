package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.formats.FormatSupport;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ImageLoaderDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.TgaLoaderDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.TiffLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.FormatHandler2048;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.FormatHandler131072;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.FormatHandler32768;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ApngLoaderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.BmpLoaderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoaderDescriptor28;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoaderDescriptor30;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoaderDescriptor32;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoaderInfo1024;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.MultiPassLoaderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.EmfLoaderDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.FlaggedLoaderDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.SignatureLoaderDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.GifLoaderDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoaderDescriptor44;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoaderDescriptor46;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoaderDescriptor6;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RefCountedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Class which keeps consistent set of ImageLoaderDescriptors for each decoder
 */
public final class ImageLoaderRegistry {
    /**
     * Probing runs from the end of this list backward, so list order sets which descriptor wins
     * when several can load the same data.
     */
    private static final List<LoaderDescriptor> registeredDescriptors = new ArrayList<>();
    private static final Object lock = new Object();

    private ImageLoaderRegistry() {
    }

    /**
     * Gets all supported ImageFormats
     *
     * @return All supported ImageFormats
     */
    public static long getRegisteredFormats() {
        // Each descriptor's format value is ORed into one mask; with no descriptors the result is
        // 0.
        long res = 0;
        synchronized (lock) {
            for (LoaderDescriptor descriptor : registeredDescriptors) {
                res |= descriptor.getSupportedFormat();
            }
        }
        return res;
    }

    /**
     * Gets the registered descriptors.
     *
     * @return The registered descriptors.
     */
    public static LoaderDescriptor[] getRegisteredDescriptors() {
        // This copy is taken without holding the lock that guards every other access to the list.
        return registeredDescriptors.toArray(new LoaderDescriptor[0]);
    }

    /**
     * Register special descriptor.
     *
     * @param loaderDescriptor Provided special descriptor, which deals with specific format.
     */
    public static void register(final LoaderDescriptor loaderDescriptor) {
        // This accepts descriptors covering several formats; registerLoader is the variant that
        // insists on exactly one.
        if (loaderDescriptor == null) {
            throw new NullPointerException("loaderDescriptor");
        }

        synchronized (lock) {
            // Duplicates are allowed; the same descriptor added twice is probed twice.
            registeredDescriptors.add(loaderDescriptor);
        }
    }

    /**
     * Gets a descriptor by its type name.
     *
     * @param typeName Name of descriptor type.
     * @return Supported loader descriptor by its type name.
     */
    public static LoaderDescriptor getFirstSupportedDescriptorByTypeName(String typeName) {
        LoaderDescriptor resultDescriptor = null;
        synchronized (lock) {
            // The loop never breaks, so each later hit overwrites the earlier one. The result is
            // the match with the lowest index, that is, the earliest registered. Null means no
            // descriptor's class name equals typeName.
            for (int i = registeredDescriptors.size() - 1; i >= 0; i--) {
                LoaderDescriptor descriptor = registeredDescriptors.get(i);
                String descriptorName = ObjectExtensions.getType(descriptor).getName();
                if (StringUtils.equals(descriptorName, typeName)) {
                    resultDescriptor = descriptor;
                }
            }
        }

        return resultDescriptor;
    }

    /**
     * Gets a descriptor by data format
     *
     * @param supportedImageFormat Image file format of supported descriptor.
     * @return Supported descriptor or null.
     */
    public static LoaderDescriptor getFirstSupportedDescriptorByFileFormat(long supportedImageFormat) {
        LoaderDescriptor resultDescriptor = null;
        synchronized (lock) {
            // There is no break, so this returns the earliest-registered descriptor whose format
            // equals the argument exactly. A descriptor supporting several formats does not match
            // a single flag. Returns null if nothing matches.
            for (int i = registeredDescriptors.size() - 1; i >= 0; i--) {
                LoaderDescriptor descriptor = registeredDescriptors.get(i);
                if (descriptor.getSupportedFormat() == supportedImageFormat) {
                    resultDescriptor = descriptor;
                }
            }
        }

        return resultDescriptor;
    }

    /**
     * Gets the first supported loader descriptor for image.
     *
     * @param imageStream  The image stream.
     * @param optionsIn    Optional ImageOptions object for image.
     * @return The first supported loader descriptor for image.
     */
    public static LoaderDescriptor getFirstSupportedDescriptor(InputStream imageStream, ImageDataOptions optionsIn) {
        Stream2 imagePart = Stream2.fromJava(imageStream);
        return findSupportedDescriptor(imagePart, optionsIn);
    }

    /**
     * Gets first loader descriptor which could load format of image from certain stream
     * @param imagePart Original stream with image data
     * @param optionsIn Optional decoder options
     * @return First supported loader descriptor by image part stream
     */
    public static LoaderDescriptor findSupportedDescriptor(final Stream2 imagePart, ImageDataOptions optionsIn) {
        // Passes seekBefore = true, so the stream wrapper is released once the check is done.
        return findSupportedDescriptor(imagePart, optionsIn, true);
    }

    /**
     * Find supported descriptor.
     *
     * @param imagePart Original stream with image data
     * @param optionsIn Optional decoder options
     * @param seekBefore whether to release the stream wrapper after the check.
     * @return First supported loader descriptor by image part stream
     */
    public static LoaderDescriptor findSupportedDescriptor(final Stream2 imagePart, ImageDataOptions optionsIn, boolean seekBefore) {
        // Locks are always taken registry first, then stream. Nesting them in the opposite order
        // elsewhere could deadlock against this method.
        synchronized (lock) {
            // When the stream offers no sync root, the fresh object takes its place. It excludes
            // nobody, so the registry lock is the only guard left.
            synchronized (RefCountedStream.syncRootOf(imagePart, new Object()))
            {
                RefCountedStream[] streamRefs = {null};
                boolean isWrapped = RefCountedStream.tryGet(imagePart, streamRefs);
                final RefCountedStream streamRef2 = streamRefs[0];
                // The stream is rewound to 0 only when it is a live wrapper over a resettable base
                // stream. Any other stream is probed from wherever it currently stands.
                if (isWrapped && streamRef2.getBaseStream() instanceof com.belvovio.viewer.internal.c.a.pd.internal.io.ResettableStream && !streamRef2.isDisposed())
                    imagePart.setPosition(0);

                OffsetStream stream = new OffsetStream(imagePart);

                try {
                    // Descriptors are tried in reverse order of registration,
                    // so descriptors registered later are tried before the
                    // default ones.

                    // iterate loaders
                    for (int i = registeredDescriptors.size() - 1; i >= 0; --i) {
                        LoaderDescriptor descriptor = registeredDescriptors.get(i);

                        // lock current stream only
                        synchronized (stream.getSyncRoot()) {
                            // Each canLoad may read ahead, so the stream is rewound before every
                            // probe. That way every descriptor sees the data from the same start.
                            stream.seekBegin();
                            if (descriptor.canLoad(stream, optionsIn))
                                return descriptor;
                        }
                    }

                    // No registered descriptor recognised the data, and the caller receives null.
                    return null;
                } finally {
                    // This runs on a match, on no match, and when canLoad throws.
                    synchronized (stream.getSyncRoot())
                    {
                        // The wrapper is released only when the caller asked for it and the stream
                        // is not already disposed on close.
                        if (!stream.isStreamDisposedOnClose() && seekBefore)
                        {
                            RefCountedStream[] streamRefs3 = {null};
                            boolean isWrapped3 = RefCountedStream.tryGet(stream, streamRefs3);
                            RefCountedStream streamRef3 = streamRefs3[0];

                            if (isWrapped3)
                                ResourceHelper.getInstance().release(streamRef3);
                        }
                    }
                    // The stream is left rewound before disposal so later readers start from the
                    // beginning.
                    stream.seekBegin();
                    stream.dispose();
                }
            }
        }
    }

    /**
     * Creates loader for image stream
     *
     * @param stream  Original stream with image.
     * @param options Original image options.
     * @return First supported loader for image.
     */
    public static ImageLoader createFirstSupportedLoader(final InputStream stream, ImageDataOptions options) {
        final Stream2 s = Stream2.fromJava(stream);
        return createLoader(s, options, true);
    }

    /**
     * Creates loader for image stream
     *
     * @param stream       The source imagePart
     * @param options      Optional decoder options
     * @param seekBefore   Whether to release the stream wrapper after the check.
     * @return Loader for exact stream
     */
    public static ImageLoader createLoader(final Stream2 stream, ImageDataOptions options, boolean seekBefore) {
        ImageLoader result = null;

        // A null descriptor yields a null loader rather than an exception.
        LoaderDescriptor descriptor = findSupportedDescriptor(stream, options, seekBefore);
        if (descriptor != null)
            result = descriptor.createInstance();
        return result;
    }

    /**
     * Registers a loader descriptor which supports a single file format.
     *
     * @param loaderDescriptor The loader descriptor.
     */
    public static void registerLoader(LoaderDescriptor loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new NullPointerException("loaderDescriptor");
        }
        // Descriptors covering several formats are rejected here but are still accepted by
        // register.
        if (!FormatSupport.isSingleFormat(loaderDescriptor.getSupportedFormat())) {
            throw new ArgumentException("Loader should support only single file format.", "loaderDescriptor");
        }

        synchronized (lock) {
            registeredDescriptors.add(loaderDescriptor);
        }
    }

    /**
     * Unregisters a loader descriptor.
     *
     * @param loaderDescriptor The loader descriptor.
     */
    public static void unregisterLoader(LoaderDescriptor loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new NullPointerException("loaderDescriptor");
        }

        synchronized (lock) {
            // Only the first equal entry is removed, so a descriptor registered twice stays once.
            // Removing an absent descriptor silently does nothing.
            registeredDescriptors.remove(loaderDescriptor);
        }
    }


    static {
        // These are the built-in defaults. Because probing runs in reverse, the last one added
        // here is tried first and the first one added is tried last. Anything registered later is
        // tried before all of them.
        registeredDescriptors.add(new ImageLoaderDescriptor());
        registeredDescriptors.add(new LoaderDescriptor32());
        registeredDescriptors.add(new LoaderDescriptor6());
        registeredDescriptors.add(new TgaLoaderDescriptor());
        registeredDescriptors.add(new ApngLoaderInfo());
        registeredDescriptors.add(new LoaderDescriptor46());
        registeredDescriptors.add(new TiffLoaderFactory());
        registeredDescriptors.add(new BmpLoaderInfo());
        registeredDescriptors.add(new GifLoaderDescriptor());
        registeredDescriptors.add(new LoaderDescriptor44());
        registeredDescriptors.add(new LoaderInfo1024());
        registeredDescriptors.add(new FormatHandler2048());
        registeredDescriptors.add(new EmfLoaderDescriptor());
        registeredDescriptors.add(new MultiPassLoaderInfo());
        registeredDescriptors.add(new SignatureLoaderDescriptor());
        registeredDescriptors.add(new FormatHandler32768());
        registeredDescriptors.add(new FormatHandler131072());
        registeredDescriptors.add(new LoaderDescriptor28());
        registeredDescriptors.add(new LoaderDescriptor30());
        registeredDescriptors.add(new FlaggedLoaderDescriptor());
    }
}
