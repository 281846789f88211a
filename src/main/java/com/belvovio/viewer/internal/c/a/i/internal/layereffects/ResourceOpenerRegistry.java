package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.readers.AsciiRecordReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.BinaryRecordReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.ColorRecordReader;
import com.belvovio.viewer.internal.c.a.i.internal.readers.ContainerRecordReader;
import com.belvovio.viewer.internal.c.a.i.internal.readers.CurveReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.DescriptorRecordReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.GenericRecordReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.HeaderRecordReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.ImageRecordReader;
import com.belvovio.viewer.internal.c.a.i.internal.readers.ListRecordReader;
import com.belvovio.viewer.internal.c.a.i.internal.readers.NamedRecordReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.PascalRecordReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.RawRecordReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.TextRecordReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;

/// <summary>
/// Resource opener registry class.
/// </summary>
/// <remarks>Allows to register new opener.</remarks>
public final class ResourceOpenerRegistry {
    private static final ObjectList<CacheAwareAllocator> OPENERS = new ObjectList<CacheAwareAllocator>();

    private ResourceOpenerRegistry() {

    }

    static {
        OPENERS.addItem(new HeaderRecordReader());
        OPENERS.addItem(new RawRecordReader());
        OPENERS.addItem(new BinaryRecordReader());
        OPENERS.addItem(new ImageRecordReader());
        OPENERS.addItem(new DescriptorRecordReader());
        OPENERS.addItem(new ColorRecordReader());
        OPENERS.addItem(new PascalRecordReader());
        OPENERS.addItem(new AsciiRecordReader());
        OPENERS.addItem(new TextRecordReader());
        OPENERS.addItem(new ListRecordReader());
        OPENERS.addItem(new NamedRecordReader());
        OPENERS.addItem(new CurveReader());
        OPENERS.addItem(new ContainerRecordReader());
        OPENERS.addItem(new GenericRecordReader());
    }

    /**
     * Gets an array of the {@link CacheAwareAllocator} which are used by the reader.
     *
     * @return An array of the {@link CacheAwareAllocator} which are used by the reader.
     */
    public static CacheAwareAllocator[] getOpeners() {
        return OPENERS.toArray(new CacheAwareAllocator[0]);
    }

    /**
     * Finds the opener by its name.
     *
     * @param name The opener name.
     * @return The opener.
     */
    public static CacheAwareAllocator findOpenerByName(String name) {
        CacheAwareAllocator result = null;
        for (int i = OPENERS.size() - 1; i >= 0; i--) {
            CacheAwareAllocator opener = OPENERS.get_Item(i);
            if (StringHelper.equals(TypeNames.getType(opener).getName(), name)) {
                result = opener;
            }
        }

        return result;
    }

    /**
     * Finds the opener.
     * Searches from the end of the list.
     *
     * @param stream the stream.
     * @return CacheAwareAllocator.
     */
    public static CacheAwareAllocator findOpener(InputStream stream) {
        return findOpener(Stream2.fromJava(stream));
    }

    /**
     * Finds the opener.
     * Searches from the end of the list.
     *
     * @param stream the stream.
     * @return CacheAwareAllocator.
     */
    public static CacheAwareAllocator findOpener(Stream2 stream) {
        CacheAwareAllocator result = null;

        OffsetStream streamContainer = new OffsetStream(stream);

        try {

            for (int i = OPENERS.size() - 1; i >= 0; i--) {
                CacheAwareAllocator opener = OPENERS.get_Item(i);
                streamContainer.seekBegin();

                if (opener.matches(streamContainer)) {
                    result = opener;
                    break;
                }
            }

            streamContainer.seekBegin();
        } finally {
            streamContainer.close();
        }
        return result;
    }

    /**
     * Loads the resource.
     *
     * @param stream the stream.
     * @return The resource.
     */
    public static ResourceBlock2 loadResource(Stream2 stream) {
        ResourceBlock2 result = null;

        CacheAwareAllocator opener = findOpener(stream);
        if (opener != null) {
            OffsetStream streamContainer = new OffsetStream(stream);

            try {
                result = opener.read(streamContainer);
            } finally {
                streamContainer.close();
            }
        }

        return result;

    }

    /**
     * Registers the opener.
     *
     * @param openerDescriptor the opener descriptor.
     */
    public static void registerOpener(CacheAwareAllocator openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        OPENERS.addItem(openerDescriptor);
    }

    /**
     * Unregisters the opener.
     *
     * @param openerDescriptor the opener descriptor.
     */
    public static void unregisterOpener(CacheAwareAllocator openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        OPENERS.removeItem(openerDescriptor);
    }

}
