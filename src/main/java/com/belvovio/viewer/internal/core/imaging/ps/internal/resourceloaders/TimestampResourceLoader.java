/*
 * Reads a small counted resource into a TimestampResource and, when the payload is long enough,
 * adds a signature-checked timestamp and a version. canLoad checks the eight-byte header at the
 * current position. load seeks to offset 8, reads the length, copies the whole payload with
 * readData and decodes fields from that buffer by offset.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.exceptions.imageformats.ImageLoadException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.psd.resources.TimestampResource;

import java.io.ByteArrayOutputStream;

public class TimestampResourceLoader implements ResourceLoader
{
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion)
    {
        boolean flag = false;
        byte[] buffer = new byte[8];

        if (streamContainer.read(buffer) == 8)
        {
            int signature = BigEndianBytes.readInt(buffer, 0);
            int resourceID = BigEndianBytes.readInt(buffer, 4);

            // "8BIM" signature followed by the resource key
            flag = signature == 943868237 && resourceID == 1819501428;
        }

        return flag;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion)
    {
        streamContainer.seek(8, 0);
        int itemLength = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        byte[] buffer = readData(streamContainer, itemLength);

        TimestampResource resource = new TimestampResource();
        resource.setCount(BigEndianBytes.readInt(buffer, 0));

        // Fields depend on payload size. At 12 bytes or more the signature at offset 4 and the
        // timestamp at offset 8 are read, and at 16 or more the version at offset 12; with a
        // length of 12 the version stays unset.
        if (itemLength >= 12)
        {
            int signature = BigEndianBytes.readInt(buffer, 4);
            if (signature != 943868237)
            {
                throw new ImageLoadException("Invalid section divider signature.");
            }

            byte[] unusedBuffer = new byte[4];
            // The timestamp is read as an unsigned 32-bit value and boxed as a Long, so values
            // above Integer.MAX_VALUE stay positive.
            resource.setTimestamp(Long.valueOf(BigEndianBytes.readUnsignedInt(buffer, 8)));

            if (itemLength >= 16)
            {
                resource.setVersion(BigEndianBytes.readInt(buffer, 12));
            }
        }

        return resource;
    }

    /**
     * Reads exactly length bytes in chunks of up to 4096. It throws ImageLoadException on a
     * negative length, or when a read returns nothing before the count is met.
     */
    private static byte[] readData(StreamContainer2 streamContainer, int length)
    {
        if (length < 0)
        {
            throw new ImageLoadException("Invalid resource length.");
        }

        ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, 4096));
        int remaining = length;
        while (remaining > 0)
        {
            byte[] chunk = new byte[Math.min(remaining, 4096)];
            int read = streamContainer.read(chunk);
            if (read <= 0)
            {
                throw new ImageLoadException("Unexpected end of resource data.");
            }
            data.write(chunk, 0, read);
            remaining -= read;
        }

        return data.toByteArray();
    }
}
