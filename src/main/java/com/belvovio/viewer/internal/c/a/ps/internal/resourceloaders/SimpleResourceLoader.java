/*
 * Loads a resource whose length-prefixed data follows its 8-byte header directly, wrapping the
 * bytes in a ColorResource. canLoad checks the signature and type ints, and load seeks to offset
 * 8, reads a 4-byte big-endian length and then that many bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ColorResource;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

/// <summary>
/// Simple resource Loader. Resources, where resource data starts right after resource's header.  e.g 8BIMthrs
/// </summary>
public class SimpleResourceLoader implements ResourceLoader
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
            canCreate = sig == 943868237 /*8BIM*/ && type == 1953002099 /*thrs*/;
        }

        return canCreate;
    }

    /**
     * Builds the same ColorResource that load returns, from bytes the caller already holds and
     * without touching any stream.
     */
    public final ImageResource createResource(byte[] data)
    {
        return new ColorResource(data);
    }

    @Override
    public final ImageResource load(StreamContainer2 stream, int psdVersion)
    {
        stream.seek(8, 0);

        byte[] dataLengthBytes = PsdStreamHelper.readBytes(stream, 4);
        // For example, length bytes 00 00 00 10 mean 16 data bytes, read right after the length.
        int dataLength = BigEndianBytes.readInt(dataLengthBytes, 0);
        byte[] data = PsdStreamHelper.readBytes(stream, dataLength);
        return new ColorResource(data);
    }
}
