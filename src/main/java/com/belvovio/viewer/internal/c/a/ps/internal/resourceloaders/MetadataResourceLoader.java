/*
 * Recognises the color balance block by its first eight bytes and turns it into a
 * ColorBalanceResource. load seeks to offset 8, reads a four-byte length, buffers that many bytes
 * and hands them to ColorBalanceResource.parse, leaving the stream just past the block.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.lib.imaging.ps.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ColorBalanceResource;

/**
 * Loader for ColorBalanceResource
 */
public class MetadataResourceLoader implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean matches = false;
        byte[] begin = new byte[8];
        // Fewer than 8 readable bytes leave matches false, so a truncated stream is reported as
        // not matching.
        if (streamContainer.read(begin) == 8) {
            int first = BigEndianBytes.readInt(begin, 0);
            int second = BigEndianBytes.readInt(begin, 4);
            matches = first == 943868237 && 1651273315 == second;
        }
        return matches;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // skip signature and Id
        streamContainer.seek(8, 0);

        // get length of block
        int length = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        // Zero passes and gives parse an empty block. Only negative lengths are rejected here.
        if (length < 0) {
            throw new InvalidDataException("Invalid resource data (negative length of resource)");
        }

        // read block
        byte[] metaBlock = PsdStreamHelper.readBytes(streamContainer, length);

        // All interpretation of the block content is left to ColorBalanceResource.parse.
        return ColorBalanceResource.parse(metaBlock);
    }
}
