/*
 * Recognises one resource by its eight-byte signature and key, and stores four bytes of it in a
 * RawResource. canLoad leaves the stream just past the header it read, while load seeks to offset
 * 8 on its own, so both assume the resource starts at stream offset 0.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.psd.resources.RawResource;

public class RawResourceLoader implements ResourceLoader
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
            flag = signature == 943868237 && resourceID == 1802398575;
        }

        return flag;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion)
    {
        // The four-byte length is consumed only to advance the stream; the stored bytes are the
        // four that follow it.
        streamContainer.seek(8, 0);
        BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);

        // the length of the data is not used

        byte[] data = PsdStreamHelper.readBytes(streamContainer, 4);

        return new RawResource(data);
    }
}
