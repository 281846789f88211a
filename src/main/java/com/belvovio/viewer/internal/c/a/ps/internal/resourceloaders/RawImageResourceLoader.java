/*
 * Accepts a block whose first eight bytes match the signature and type constants and returns its
 * length-prefixed payload unchanged in a ResourceArray. canLoad only checks the header; load seeks
 * to offset 8 and reads the 4-byte length there.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ResourceArray;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class RawImageResourceLoader implements ResourceLoader
{
    @Override
    public final boolean canLoad(StreamContainer2 stream, int psdVersion)
    {
        boolean canCreate = false;
        byte[] header = new byte[8];
        if (stream.read(header) == header.length)
        {
            int sig = BigEndianBytes.readInt(header, 0);
            int type = BigEndianBytes.readInt(header, 4);
            canCreate = sig == 943868237 /*8BIM*/ && 1936223588 == type /*shmd*/;
        }

        return canCreate;
    }

    @Override
    public final ImageResource load(StreamContainer2 stream, int psdVersion)
    {
        stream.seek(8, 0);

        // The int length is widened to long for readBytes, so a length with the top bit set
        // becomes negative; for example, FF FF FF FF gives -1.
        long resourceDataLength = BigEndianBytes.readInt(PsdStreamHelper.readBytes(stream, 4), 0);
        byte[] data = PsdStreamHelper.readBytes(stream, resourceDataLength);

        return new ResourceArray(data);
    }
}
