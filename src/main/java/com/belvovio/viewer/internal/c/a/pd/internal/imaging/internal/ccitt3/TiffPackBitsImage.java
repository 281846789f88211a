/*
 * Strip image whose strips are PackBits run-length encoded. initialize wraps the strip header in a
 * PackBitsDecoder, and each decodeStrip call reports failure if the header's current data block
 * has a nonzero count. Otherwise it unpacks that block's bytes into the caller's buffer and
 * returns the number of bytes written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.ImageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ImageModel;

public class TiffPackBitsImage extends TiffStripImage {
    /**
     * Replaced on each initialize call, once per strip reset.
     */
    private PackBitsDecoder decoder;

    public TiffPackBitsImage(final TiffOptions3 options, final int width, final int height, final LoadOptions2 sink) {
        super(options, width, height, sink);
    }

    @Override
    protected void initialize(ImageModel header) {
        this.decoder = new PackBitsDecoder(header);
    }

    @Override
    protected DecodeResult decodeStrip(byte[] data, int length) {
        // The requested length is not passed on; unpacking stops only when the destination array
        // is full or the source is exhausted.
        return this.decoder.decode(data);
    }

    private static class PackBitsDecoder {
        private ImageReader reader;

        public PackBitsDecoder(final ImageReader reader) {
            this.reader = reader;
        }

        public DecodeResult decode(final byte[] dest) {
            final DecodeResult result = new DecodeResult();

            final DataBlock2 data = this.reader.getModel().getData();
            // A nonzero count marks the block as unusable, and its name becomes the error text of
            // the failed result.
            if (data.count != 0) {
                final DecodeResult r = new DecodeResult();
                r.success = false;
                r.error = data.name;
                return r;
            } else {
                // Always unpacks from the start of both arrays.
                final int len = unpackBytes(data.data, 0, dest, 0);

                final DecodeResult r = new DecodeResult();
                r.success = true;
                r.length = len;

                return r;
            }
        }

        // PackBits run-length decoding: 0..127 copies n + 1 literal bytes, -1..-127 repeats the next byte -n + 1 times
        private static int unpackBytes(final byte[] src, final int pos, final byte[] dest, final int dstPos) {
            // Start of output, kept so the return value is the count of bytes written rather than
            // an end index.
            final int dend = dstPos;

            int s = pos;
            int d = dstPos;
            final int destCount = dest.length;
            final int srcCount = src.length;
            // Every step rechecks both bounds, so truncated input or a full destination ends
            // decoding early without an exception.
            while (d < destCount && s < srcCount) {
                // Example: header 2 followed by A B C copies A B C; header -2 followed by X writes
                // X X X.
                final byte n = src[s++];
                if (n >= 0 && n <= 0x7F) {
                    for (int i = 0; i < n + 1; i++) {
                        if (d < destCount && s < srcCount) {
                            dest[d++] = src[s++];
                        } else {
                            break;
                        }
                    }
                } else if (n <= -1 && n >= -0x7F) {
                    // A repeat header at the very end of input has no value byte, so decoding
                    // stops.
                    if (s >= srcCount) {
                        break;
                    }
                    final byte val = src[s++];
                    for (int i = 0; i < -n + 1 && d < destCount; i++) {
                        dest[d++] = val;
                    }
                } else {
                    // -128 is a no-op; the next byte is read as a new header.
                }
            }

            return d - dend;
        }
    }
}
