/*
 * Supplies PackBits decompression to AbstractStripDecoder. initStrips binds a PackBitsDecoder to
 * the strip reader, and each decodeChunk call takes the current record from the reader and unpacks
 * it into the caller's buffer. A failure is reported through Settings rather than thrown.
 */
package com.belvovio.viewer.internal.c.a.n.internal.strips;

import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.core.Settings;

public class PackBitsStripDecoder extends AbstractStripDecoder {
    private PackBitsDecoder decoder;

    public PackBitsStripDecoder(com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo imageInfo, int rows, int stripSize, ColorPair colorPair) {
        super(imageInfo, rows, stripSize, colorPair);
    }

    @Override
    protected void initStrips(com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.StripReader2 stripReader) {
        decoder = new PackBitsDecoder(stripReader);
    }

    @Override
    protected Settings decodeChunk(byte[] bytesCopy, int count) {
        // The count is not passed on; unpacking stops when the buffer or the source runs out.
        return decoder.decode(bytesCopy);
    }


    /**
     * Unpacks a whole PackBits-compressed strip into the given buffer.
     */
    private static class PackBitsDecoder {
        private com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.StreamProvider source;

        public PackBitsDecoder(com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.StreamProvider sourceData) {
            this.source = sourceData;
        }

        public Settings decode(byte[] bytesCopy) {
            Settings result = new Settings();
            com.belvovio.viewer.internal.c.a.n.internal.core.DataRecord dataRecord = this.source.getStream().duplicate();
            // A non-zero length field on the record is reported as a failed decode, with the
            // record's name as the error label.
            if (0 != dataRecord.length) {
                result = new Settings();
                result.enabled = false;
                result.label = dataRecord.name;
                return result;
            }
            // The returned count becomes Settings.count, the number of bytes the codec will read
            // from the buffer.
            int length = unpackBits(dataRecord.data, 0, bytesCopy, 0);
            result = new Settings();
            result.enabled = true;
            result.count = length;
            return result;
        }

        /**
         * Expands PackBits runs and returns the bytes written. For example, source bytes 2, a, b,
         * c, -2, x give the literal a b c, then x three times: 6 bytes.
         */
        private static int unpackBits(byte[] bytes, int startIndex, byte[] bytesCopy, int dstStart) {
            int srcIndex = startIndex;
            int dstIndex = dstStart;
            int dstLen = bytesCopy.length;
            int srcLen = bytes.length;
            int k;
            byte b;
            byte value;
            int l;
            // Both bounds are checked so that a truncated source or a full destination ends the
            // loop without an index error.
            while ((dstIndex < dstLen) && (srcIndex < srcLen)){
                b = bytes[srcIndex++];
                if ((b >= 0) && (b <= 127)) {
                    // literal run of b + 1 bytes
                    for (k = 0; k < b + 1; k++) {
                        // A literal run cut short by either end is simply truncated.
                        if ((dstIndex < dstLen) && (srcIndex < srcLen)) {
                            bytesCopy[dstIndex++] = bytes[srcIndex++];
                        }
                    }
                } else if ((b <= -1) && (b >= -127)) {
                    // next byte repeated -b + 1 times
                    if (srcIndex >= srcLen) {
                        break;
                    }
                    value = bytes[srcIndex++];
                    for (l = 0; (l < -b + 1) && (dstIndex < dstLen); l++) {
                        bytesCopy[dstIndex++] = value;
                    }
                } else {
                    // -128 is a no-op; the next byte is read as a new header.
                }
            }
            return dstIndex - dstStart;
        }
    }
}
