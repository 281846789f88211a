/*
 * Converts one row of source pixels into packed int values written into the caller's int array,
 * reading the bytes at offsets 0 to 4 of each pixel, where offset 4 is the alpha byte. With a
 * color profile, the four color bytes are packed unchanged, the first byte highest, and a zero
 * alpha stores 255. Without a profile, each color channel is computed as (255 - channel) * (255 -
 * fourth byte) / alpha, clamped to 255, and packed with alpha in the top byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Class for CMYK to ARGB conversion
 * with alpha unmultiply.
 */
public class AlphaUnmultiplyRowConverter extends AbstractBitmapConverter {
    /**
     * Bytes between consecutive source pixels, from bitsPerPixel / 8 with integer division, so 40
     * bits per pixel gives 5.
     */
    protected final int pixelStride;
    /**
     * Only its null check is used here: a non-null value selects the pass-through packing branch
     * in convertRow.
     */
    private final MemoryStream2 colorProfile;

    /**
     * Constructor.
     *
     * @param bitsPerPixel Amount of bits per single pixel.
     * @param pixelsWidth  Image pixels width.
     * @param pixelsHeight Image pixels height.
     */
    public AlphaUnmultiplyRowConverter(MemoryStream2 colorProfile, int bitsPerPixel, int pixelsWidth, int pixelsHeight, Rectangle2 imageRect2) {
        super(bitsPerPixel, pixelsWidth, pixelsHeight, imageRect2);
        pixelStride = bitsPerPixel / 8;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void convertRow(Object processedRow, int[] position, ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        // position[0] is the shared write index into colors and is advanced once per pixel, so the
        // caller can read where the next output starts.
        int[] colors = TypeHelper.castTo(processedRow, int[].class);

        if (colorProfile != null) {
            for (int i = 0; i < firstMeaningfulPixel; i++) {
                int alpha = row.getByte(sourcePosition + 4) & 0xFF;
                // A zero alpha skips reading the color bytes and stores 255, which leaves the top
                // three bytes zero.
                if (alpha == 0) {
                    colors[position[0]++] = 255;
                } else {
                    int r = row.getByte(sourcePosition + 0) & 0xFF;
                    int g = row.getByte(sourcePosition + 1) & 0xFF;
                    int b = row.getByte(sourcePosition + 2) & 0xFF;
                    int luchar = row.getByte(sourcePosition + 3) & 0xFF;
                    // The bytes are packed in source order with the first byte in the top eight
                    // bits, so bytes 10, 20, 30, 40 give 0x0A141E28.
                    int val = (r) << 24 | (g) << 16 | (b) << 8 | (luchar);
                    colors[position[0]++] = val;
                }
                sourcePosition += pixelStride;
            }
        } else {
            for (int i = 0; i < firstMeaningfulPixel; i++) {
                int alpha = row.getByte(sourcePosition + 4) & 0xFF;
                if (alpha == 0) {
                    // alpha is 0 here, so this stores 0 and also keeps the division by alpha below
                    // from running.
                    colors[position[0]++] = (alpha) << 24;
                } else {
                    int r = row.getByte(sourcePosition + 0) & 0xFF;
                    int g = row.getByte(sourcePosition + 1) & 0xFF;
                    int b = row.getByte(sourcePosition + 2) & 0xFF;
                    int luchar = row.getByte(sourcePosition + 3) & 0xFF;

                    // Example: r=55, fourth byte=155 and alpha=100 give 200*100/100 = 200; with
                    // alpha=50 the same bytes give 400, which is clamped to 255 below.
                    int r_ = (255 - r) * (255 - luchar) / alpha;
                    int g_ = (255 - g) * (255 - luchar) / alpha;
                    int b_ = (255 - b) * (255 - luchar) / alpha;

                    // The product of two 0-255 terms divided by a small alpha can exceed one byte,
                    // and an unclamped value would spill into the neighbouring channel when
                    // shifted.
                    if (r_ > 0xFF)
                        r_ = 0xFF;
                    if (g_ > 0xFF)
                        g_ = 0xFF;
                    if (b_ > 0xFF)
                        b_ = 0xFF;

                    int val = (alpha) << 24 | (r_) << 16 | (g_) << 8 | (b_);
                    colors[position[0]++] = val;
                }
                sourcePosition += pixelStride;
            }
        }
    }
}
