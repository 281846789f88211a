/*
 * Decodes TIFF strips compressed with PackBits run-length encoding by plugging a private decoder
 * into the StripDecoder strip loop. initDecoder binds a PackBitsDecoder to the strip reader, and
 * decodeStrip calls it for each strip. The decoder fetches the encoded bytes through the reader's
 * sample model and expands them into the caller's buffer. The number of bytes written is reported
 * as the consumed count.
 */
package com.belvovio.viewer.internal.ccitt;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.common.SampleModel;
import com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.SourceProvider;

/**
 * Strip decoder using packbits encoding.
 */

public class PackBitsStripDecoder extends StripDecoder {
    /**
     * Created in initDecoder, so decodeStrip depends on initDecoder having run first.
     */
    private PackBitsDecoder decoder;

    public PackBitsStripDecoder(TiffOptions2 options, int width, int height, BackgroundColor fillSource) {
        super(options, width, height, fillSource);
    }

    @Override
    protected void initDecoder(StreamDecoder reader) {
        this.decoder = new PackBitsDecoder(reader);
    }

    @Override
    protected JpegImage2 decodeStrip(byte[] buffer, int length) {
        return this.decoder.decode(buffer);
    }

    /**
     * Packbits decoding using RLE (run-length-encoding).
     */
    private static class PackBitsDecoder {
        private SourceProvider stream;

        public PackBitsDecoder(SourceProvider stream_) {
            this.stream = stream_;
        }

        /**
         * If the sample model reports a nonzero error code, the result is marked invalid and
         * carries that model's message. Otherwise the whole sample data array is unpacked into the
         * buffer from index zero.
         */
        public JpegImage2 decode(byte[] buffer) {
            JpegImage2 result = new JpegImage2();
            SampleModel sampleResult = this.stream.getSampleModel();
            sampleResult = sampleResult.getSampleModel();
            if (sampleResult.errorCode != 0) {
                result = new JpegImage2();
                result.valid = false;
                result.errorMessage = sampleResult.errorMessage;
                return result;
            }
            byte[] src = sampleResult.data;
            int decoded = PackBitsDecoder.unpackBits(src, 0, buffer, 0);
            result = new JpegImage2();
            result.valid = true;
            // This is the number of bytes written to buffer, not the number of encoded bytes read.
            result.consumed = decoded;
            return result;
        }

        /**
         * Convenience method for unpacking RLE encoded bytes.
         *
         * @param src PackBits encoded image data.
         * @param dst buffer receiving the unpacked image data.
         * @return number of unpacked bytes written to dst.
         */
        private static int unpackBits(byte[] src, int srcIndex, byte[] dst, int dstIndex) {
            // Each signed header byte selects an action. A header from 0 to 127 copies the next
            // b+1 bytes literally. A header from -1 to -127 repeats the next byte -b+1 times.
            // Worked example: src {2, a, b, c, -3, x} yields a b c x x x x, and the method returns
            // 7. Output stops early once either dst is full or src runs out.
            int i = srcIndex;
            int k = dstIndex;
            int t = dst.length;
            int u = src.length;
            while (k < t && i < u) {
                byte b = src[i++];
                if (b >= 0 && b <= 127) {
                    for (int n = 0; n < b + 1 && k < t && i < u; n++) {
                        dst[k++] = src[i++];
                    }
                } else if (b <= -1 && b >= -127) {
                    // A run header at the very end of src has no value byte, so decoding stops
                    // there.
                    if (i >= u) {
                        break;
                    }
                    byte val = src[i++];

                    for (int n = 0; n < -b + 1 && k < t; n++) {
                        dst[k++] = val;
                    }
                } else {
                    // The only header left is -128, a no-op: the next byte is read as a new
                    // header.
                }
            }
            // This can be smaller than dst.length when src ends first.
            return (k - dstIndex);
        }
    }
}
