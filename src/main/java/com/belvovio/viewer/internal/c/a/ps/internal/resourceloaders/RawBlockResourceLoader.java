package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.BooleanFlagResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class RawBlockResourceLoader implements ResourceLoader
{

    /**
     Checks if this loader can read given image resource
     @param stream The stream container
     @param version The PSD version
     @return A bool, indicating that there can be an attempt to load the stream
     */
    @Override
    public final boolean canLoad(StreamContainer2 stream, int version) {
        byte[] header = new byte[8];
        boolean result = false;

        if (stream.read(header) == 8) {
            int signature = BigEndianBytes.readInt(header, 0);
            int type = BigEndianBytes.readInt(header, 4);
            // "8BIM" signature followed by the resource key
            result = signature == 0x3842494D && 0x636C626C == type;
        }
        return result;
    }

    /**
     Loads the resource. This method does not close the stream.
     @param stream The stream container
     @param version The PSD version
     @return The loaded resource.
     */
    @Override
    public final ImageResource load(StreamContainer2 stream, int version) {
        stream.seek(8, 0);
        int length;
        byte[] tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4);
        length = BigEndianBytes.readInt(tmp, 0);
        byte[] data = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4);
        return new BooleanFlagResource(data);
    }


}
