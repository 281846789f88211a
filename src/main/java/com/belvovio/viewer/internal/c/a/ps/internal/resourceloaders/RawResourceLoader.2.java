/*
 * Reads a generic resource at the current position: a 4-byte signature, a 4-byte id, a length, and
 * that many data bytes, returned as a RawResource3. canLoad always returns false and reads
 * nothing.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.RawResource3;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class RawResourceLoader implements ResourceLoader
{
    @Override
    public final boolean canLoad(StreamContainer2 stream, int psdVersion)
    {
        return false;
    }

    @Override
    public final ImageResource load(StreamContainer2 stream, int psdVersion)
    {
        long startPosition = stream.getPosition();
        int resourceSignature = BigEndianBytes.readInt(PsdStreamHelper.readBytes(stream, 4), 0);
        // For an unrecognised signature, the starting position is restored and null is returned,
        // so the stream is left as it was for another reader.
        if (resourceSignature != 943868237 /*8BIM*/ && resourceSignature != 943863348 /*8B64*/)
        {
            stream.seek(startPosition, 0);
            return null;
        }

        int resourceId = BigEndianBytes.readInt(PsdStreamHelper.readBytes(stream, 4), 0);

        RawResource3 resource = new RawResource3(resourceSignature, resourceId);

        long resourceDataLength;
        // The length is 8 bytes only for a known id when psdVersion is 2, and 4 bytes otherwise;
        // for example, a known id with version 1 still reads a 4-byte length.
        if (ImageResource.isKnownId(resourceId) && psdVersion == 2)
        {
            resourceDataLength = BigEndianBytes.readLong(PsdStreamHelper.readBytes(stream, 8), 0);
        }
        else
        {
            resourceDataLength = BigEndianBytes.readInt(PsdStreamHelper.readBytes(stream, 4), 0);
        }

        byte[] data = PsdStreamHelper.readBytes(stream, resourceDataLength);
        resource.setData(data);
        return resource;
    }
}
