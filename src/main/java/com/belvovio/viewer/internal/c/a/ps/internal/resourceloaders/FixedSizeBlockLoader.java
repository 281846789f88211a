/*
 * Recognizes one kind of tagged block and wraps its payload in a LayerSectionResource. canLoad
 * compares two big-endian 4-byte tags; load reads the 4-byte length that follows them and returns
 * a resource built from exactly that many bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.LayerSectionResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class FixedSizeBlockLoader implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean retval = false;
        byte[] buffer = new byte[8];
        if (streamContainer.read(buffer) == 8) {
            int typeId = BigEndianBytes.readInt(buffer, 0);
            int signature = BigEndianBytes.readInt(buffer, 4);

            retval = typeId == 0x3842494D && ((0x6C6E7372 == signature));
        }

        return retval;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // The seek is absolute, so load does not depend on where canLoad left the position.
        streamContainer.seek(8, 0);

        // A length field of 0x00000010 gives a 16-byte buffer read starting at offset 12.
        int strLen = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        byte[] buffer = PsdStreamHelper.readBytes(streamContainer, strLen);
        return new LayerSectionResource(buffer);
    }
}
