package com.belvovio.viewer.internal.c.a.pd.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.InflateBitReader;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.InputSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StreamInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

/**
 * PackBits compressed image data. Class for internal decoder for PackBits compressed TIFF strip image.
 */
public class PackBitsStripImage extends StripDecoder {
    /**
     * PackBits decoder instance.
     */
    private PackBitsDecoder decoder;

    /**
     * Initializes a new instance of the {@link PackBitsStripImage} class.
     *
     * @param options         The options.
     * @param width           The image width.
     * @param height          The image height.
     * @param defaultSettings The default settings.
     */
    public PackBitsStripImage(TiffOptions2 options, int width, int height, LoadOptions2 defaultSettings) {
        super(options, width, height, defaultSettings);
    }

    /**
     * Prepares the decoder for reading image.
     *
     * @param reader The reader.
     */
    @Override
    protected void prepareDecoder(InflateBitReader reader) {
        decoder = new PackBitsDecoder(reader);
    }

    /**
     * Reads the segment data.
     *
     * @param buffer The buffer to fill.
     * @param size   The size to fill.
     */
    @Override
    protected StyleOptions decodeSegment(byte[] buffer, int size) {
        // size is not used. The decoder fills the buffer up to its own length.
        return decoder.decode(buffer);
    }

    /**
     * Decodes PackBits compressed data.
     */
    private static class PackBitsDecoder {
        private InputSource2 reader;

        /**
         * Initializes a new instance of the {@link PackBitsDecoder} class.
         *
         * @param reader The reader.
         */
        public PackBitsDecoder(InputSource2 reader) {
            this.reader = reader;
        }

        public StyleOptions decode(byte[] data) {
            StyleOptions resultLevel = new StyleOptions();
            // Each call reads one chunk of compressed input. A non-zero error code returns a
            // disabled result that carries the error message instead of any data.
            StreamInfo s = reader.read().decode();
            if (s.errorCode != 0) {
                resultLevel = new StyleOptions();
                resultLevel.enabled = false;
                resultLevel.label = s.errorMessage;
                return resultLevel;
            }

            // The level is the number of bytes actually written. It can be below data.length if
            // the chunk runs out first.
            int l = unpackBits(s.data, 0, data, 0);
            resultLevel = new StyleOptions();
            resultLevel.enabled = true;
            resultLevel.level = l;
            return resultLevel;
        }

        /**
         * Expands PackBits data. A header n from 0 to 127 copies the next n+1 bytes. A header n
         * from -1 to -127 repeats the next byte 1-n times; for example, bytes FE AA give AA AA AA.
         * Output stops at dst.length and input stops at source.length.
         */
        private static int unpackBits(byte[] source, int offset, byte[] dst, int dstOffset) {
            int srcCounter = offset;
            int dstCounter = dstOffset;
            final int dstLength = dst.length;
            final int srcLength = source.length;
            while ((dstCounter < dstLength) && (srcCounter < srcLength)) {
                byte count = source[srcCounter++];
                if ((count >= 0) && (count <= 127)) {
                    // A literal run cut short by the end of the input copies only the bytes that
                    // are present.
                    for (int i = 0; (i < count + 1) && (dstCounter < dstLength) && (srcCounter < srcLength); i++) {
                        dst[dstCounter++] = source[srcCounter++];
                    }
                } else if ((count <= -1) && (count >= -127)) {
                    // A run header at the very end of the input has no value byte, so decoding
                    // ends there.
                    if (srcCounter >= srcLength) {
                        break;
                    }
                    byte b = source[srcCounter++];
                    for (int j = 0; (j < (-count + 1)) && (dstCounter < dstLength); j++) {
                        dst[dstCounter++] = b;
                    }
                } else if (count == -128) {
                    continue;
                }
            }
            return (dstCounter - dstOffset);
        }
    }
}
