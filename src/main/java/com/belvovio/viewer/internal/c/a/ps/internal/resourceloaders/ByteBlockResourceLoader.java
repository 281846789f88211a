/*
 * Matches a resource block by its eight-byte signature-and-key header and wraps the
 * length-prefixed payload that follows in an ExposureResource.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ExposureResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class ByteBlockResourceLoader implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 stream, int version) {
        byte[] header = new byte[8];
        boolean result = false;
        // A short read leaves result false, so a truncated stream is rejected rather than compared
        // against partial bytes.
        if (stream.read(header) == 8) {
            int signature = BigEndianBytes.readInt(header, 0);
            int type = BigEndianBytes.readInt(header, 4);
            // "8BIM" signature followed by the resource key
            result = signature == 0x3842494D && 0x65787041 == type;
        }
        return result;
    }

    @Override
    public final ImageResource load(StreamContainer2 stream, int version) {
        // Position 8 skips the header that canLoad checked; the next four bytes give the payload
        // length, e.g. bytes 00 00 00 20 give 32. After loading, the stream sits just past the
        // payload.
        stream.seek(8, 0);
        byte[] tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4);
        int length = BigEndianBytes.readInt(tmp, 0);
        byte[] data = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, length);

        return new ExposureResource(data);

    }
}
