/*
 * Builds TIFF stream readers and writers from a byte-order value: 19789 selects the big-endian
 * subclasses, and any other value selects the base TiffStreamReader or TiffStreamWriter. Each call
 * returns a new object and keeps no state between calls.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams;

import com.belvovio.viewer.internal.vendor.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.vendor.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.vendor.imaging.core.fileformats.tiff.filemanagement.TiffStreamWriter;

/**
 * Factory for stream reader/writers used to access TIFF content
 */
public final class TiffStreamFactory2 {

    public static TiffStreamWriter createWriter(StreamContainer stream, int bytesOrder) {
        TiffStreamWriter result;
        // 19789 is 0x4D4D ("MM"), the big-endian byte order mark
        if (bytesOrder == 19789) {
            result = new BigEndianStreamWriter(stream);
        } else {
            result = new TiffStreamWriter(stream);
        }
        return result;
    }

    public static TiffStreamReader createReader(StreamContainer stream, int binaryOrder) {
        TiffStreamReader result;
        // Same test as the writer; any other value, including 18761 (0x4949, "II"), gets the base
        // reader.
        if (binaryOrder == 19789) {
            result = new BigEndianStreamReader(stream);
        } else {
            result = new TiffStreamReader(stream);
        }
        return result;
    }

    /**
     * This variant reads count bytes from data starting at offset, instead of reading from a
     * stream container.
     */
    public static TiffStreamReader createReaderFromBytes(byte[] data, int offset, int count, int binaryOrder) {
        TiffStreamReader result;
        if (binaryOrder == 19789) {
            result = new BigEndianStreamReader(data, offset, count);
        } else {
            result = new TiffStreamReader(data, offset, count);
        }
        return result;
    }
}
