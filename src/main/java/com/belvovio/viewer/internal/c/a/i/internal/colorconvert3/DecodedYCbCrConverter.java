/*
 * Converts YCbCr pixels whose components come from a separate pixel decoder into opaque ARGB ints,
 * using the base class lookup table. For each pixel the first three bytes the decoder returns are
 * taken as Y, Cb and Cr. They are looked up, summed per channel, shifted down 16 bits, clamped to
 * 0..255 and appended at colorIndex[0]. Row starts and skipped row chunks are forwarded to the
 * decoder, so its state follows the source bytes even where nothing is written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.streams.PixelDecoder;
import com.belvovio.viewer.internal.tiff3.TiffFrameInfo;

public class DecodedYCbCrConverter extends YCbCrConverterBase {

    private final PixelDecoder planeDecoder;

    public DecodedYCbCrConverter(int bitsPerPixel, int width, int height, Rectangle clipRegion, TiffFrameInfo frameInfo, PixelDecoder planeDecoder) {
        super(bitsPerPixel, width, height, clipRegion.copy(), frameInfo);
        this.planeDecoder = planeDecoder;
    }

    @Override
    protected void decodePixels(Object colors, int[] colorIndex, ByteBuffer data, int srcIndex, int bitOffset, int count) {
        int[] buffer = TypeHelper.cast(colors, int[].class);
        int[] table = this.lookupTable;
        // One position array serves the whole call, so any advance the decoder records in it
        // carries over to the next pixel.
        int[] index = new int[1];
        index[0] = srcIndex;
        for (int pixel = 0; pixel < count; ++pixel) {
            byte[] ycc = this.planeDecoder.readPixel(data, index);
            byte y = ycc[0];
            byte Cb = ycc[1];
            byte Cr = ycc[2];
            // The shift applies to the whole sum because + binds tighter than >>. With the default
            // weights, Y 100 and Cr 228 give a red of 240.
            int r = table[(y & 255) + 0] + table[(Cr & 255) + 768] >> 16;
            int g = table[(y & 255) + 256] + table[(Cb & 255) + 1024] + table[(Cr & 255) + 1280] >> 16;
            int b = table[(y & 255) + 512] + table[(Cb & 255) + 1536] >> 16;
            if (r < 0) {
                r = 0;
            }
            else if (r > 255) {
                r = 255;
            }

            if (g < 0) {
                g = 0;
            }
            else if (g > 255) {
                g = 255;
            }

            if (b < 0) {
                b = 0;
            }
            else if (b > 255) {
                b = 255;
            }

            buffer[colorIndex[0]++] = 255 << 24 | r << 16 | g << 8 | b;
        }

    }

    @Override
    protected void onRowStart() {
        this.planeDecoder.reset();
    }

    @Override
    protected void onRowChunk(ByteBuffer data, int srcIndex, int bitOffset, int count) {
        this.planeDecoder.onRowChunk(data, srcIndex, bitOffset, count);
    }
}
