/*
 * Recognises one resource block type by its first eight bytes and loads it as a
 * ShapeOriginResource holding the block's raw bytes. canLoad reads two big-endian ints from the
 * current position and compares them with fixed values. load then seeks to offset 8, reads a
 * four-byte length and reads that many bytes. Because load seeks explicitly, it does not depend on
 * where canLoad left the stream.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.lib.imaging.ps.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.psd.imageresources.ShapeOriginResource;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;

/**
 * Loader for ShapeOriginResource
 */
public class BinaryResourceLoader implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean matches = false;
        byte[] begin = new byte[8];
        // A short read of fewer than 8 bytes leaves matches false, so partial data is never
        // compared.
        if (streamContainer.read(begin) == 8) {
            int first = BigEndianBytes.readInt(begin, 0);
            int second = BigEndianBytes.readInt(begin, 4);
            matches = first == 943868237 && 1986884459 == second;
        }
        return matches;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // skip signature and id
        streamContainer.seek(8, 0);

        // get length of block
        int count = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        // A length of zero passes and yields an empty byte array. Only negative values, such as a
        // length field with its top bit set, are rejected.
        if (count < 0) {
            throw new InvalidDataException("Invalid resource data (negative length of resource)");
        }

        // read block
        byte[] shapeOriginBytes = PsdStreamHelper.readBytes(streamContainer, count);

        // create ShapeOriginResource
        return new ShapeOriginResource(shapeOriginBytes);
    }
}
