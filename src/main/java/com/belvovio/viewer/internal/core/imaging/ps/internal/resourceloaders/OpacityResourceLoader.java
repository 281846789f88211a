/*
 * Recognises one resource by its eight-byte signature and key, and keeps its payload as raw bytes
 * in an IOpaResource. canLoad reads the header at the stream's current position and does not
 * rewind. load seeks back to offset 8, reads the four-byte length and copies that many bytes with
 * readData.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.exceptions.imageformats.ImageLoadException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.psd.resources.IOpaResource;

import java.io.ByteArrayOutputStream;

public class OpacityResourceLoader implements ResourceLoader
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
            flag = signature == 943868237 && resourceID == 1766813793;
        }

        return flag;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion)
    {
        streamContainer.seek(8, 0);

        byte[] buffer = PsdStreamHelper.readBytes(streamContainer, 4);
        int itemLength = BigEndianBytes.readInt(buffer, 0);
        return new IOpaResource(readData(streamContainer, itemLength));
    }

    /**
     * Loops until length bytes are collected and accepts reads that return fewer bytes than asked;
     * a length of 5000 needs a 4096-byte chunk, then a 904-byte chunk. A negative length, or a
     * read returning zero or less, throws ImageLoadException. A length of zero yields an empty
     * array.
     */
    private static byte[] readData(StreamContainer2 streamContainer, int length)
    {
        if (length < 0)
        {
            throw new ImageLoadException("Invalid resource length.");
        }

        // Capacity starts at no more than 4096 bytes and grows as chunks are written.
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
