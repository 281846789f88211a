/*
 * Recognises and loads U3D data. canApply reads the value at the current position, steps back over
 * it, and rejects the stream only when the value's low 32 bits differ from a fixed signature.
 * apply reads the image with a U3dImageReader over the sink, and the static readImage offers the
 * same step directly.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ImageContainer;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.reader.BlockReader;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.reader.U3dImageReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.U3dImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * The U3D loader.
 */
public class U3dLoader implements EntityHandler {

    static {
        RecordRegistry.addEntry(122, 17, 652442, -3);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final boolean canApply(ImageContainer dataStream,
                                  CacheAwareAllocator cacheAwareAllocator) {
        // The signature is checked only when more bytes remain than the value's size; shorter
        // streams skip the check and are accepted.
        if (dataStream.getPosition() + TypeHelper.sizeOf(9) < dataStream.getLength()) {
            BlockReader reader = new BlockReader(dataStream.getSink(), true);
            try {
                // The value read is 64-bit, but only its low 32 bits are compared below.
                long i = reader.readLong();
                // Step back over the value just read (origin 1 is the current position)
                reader.getStream().seek(-TypeHelper.sizeOf(9), 1);

                // Masking with 0xFFFFFFFFL keeps the lower 32 bits as a non-negative long, so the
                // comparison ignores the upper half and the sign.
                if ((i & 0xFFFFFFFFL) != 4469589L) {
                    return false;
                }
            } finally {
                // The reader is disposed on every path, including the early false return.
                if (reader != null) reader.dispose();
            }
        }
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final Image2 apply(ImageContainer dataStream,
                              CacheAwareAllocator cacheAwareAllocator) {
        // The registry call comes before reading, so it runs even if reading then fails.
        RecordRegistry.writeIfAllowed(U3dImage.class, dataStream, 122);
        return readImage(dataStream.getSink());
    }

    /**
     * Reads a U3D image from the stream.
     *
     * @param stream The stream.
     * @return The image.
     */
    public static U3dImage readImage(OutputSink stream) {
        return new U3dImageReader(stream).read();
    }
}
