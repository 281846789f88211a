/*
 * Matches a block by its first eight bytes and loads it as an Int16PairResource built from a fixed
 * eight-byte slice. load skips to offset 12, past the signature, the id and a four-byte field it
 * does not read, so the block's stated length plays no part in what is read.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.Int16PairResource;

public class DescriptorResourceLoader2 implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean matches = false;
        byte[] begin = new byte[8];
        if (streamContainer.read(begin) == 8) {
            int first = BigEndianBytes.readInt(begin, 0);
            int second = BigEndianBytes.readInt(begin, 4);
            matches = first == 943868237 && 1651665268 == second;
        }
        return matches;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // skip signature, id and 4 bytes
        streamContainer.seek(12, 0);
        // Exactly 8 bytes are read whatever the block length is, leaving the stream just after
        // offset 20.
        byte[] descriptor = PsdStreamHelper.readBytes(streamContainer, 8);
        return new Int16PairResource(descriptor);
    }
}
