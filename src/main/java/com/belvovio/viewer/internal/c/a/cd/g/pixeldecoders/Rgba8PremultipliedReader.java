/*
 * Converts premultiplied 8-bit RGBA pixels to packed ARGB ints with straight color, multiplying
 * each color by 255/alpha and capping it at 255. Each pixel is handled on its own with no state
 * between calls, and the protected pixel size is reused by the delta-coded subclass.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgba8PremultipliedReader extends ScanlineConverterBase
{
    /**
     * Protected so subclasses step through pixels by the same size.
     */
    protected final int bytesPerPixel;
    
    public Rgba8PremultipliedReader(final int bytesPerStride, final int threadCount, final int bytesPerMacroBlock, final Rectangle2 rectangle) {
        super(bytesPerStride, threadCount, bytesPerMacroBlock, rectangle.copy());
        // Divides by 8, so 32 gives the 4 bytes each pixel spans.
        this.bytesPerPixel = bytesPerStride / 8;
    }
    
    @Override
    protected void decodeRows(final Object bytes, final int[] outputIndex, final ByteBuffer2 buffer, int offset, final int line, final int count) {
        final int[] pixels = TypeHelper.cast(bytes, int[].class);
        for (int i = 0; i < count; ++i) {
            final byte alpha = buffer.get(offset + 3);
            // Zero alpha cannot be divided out, so the pixel becomes 0, fully transparent black.
            if ((alpha & 0xFF) == 0x0) {
                pixels[outputIndex[0]++] = 0;
            }
            else {
                // Undo the alpha premultiplication
                final double scale = 255.0 / (alpha & 0xFF);
                // Example: alpha 64 gives a scale of about 3.98, so red 32 becomes 32 × 3.98 + 0.5
                // ≈ 128.
                int red = TypeHelper.toInt((buffer.get(offset) & 0xFF) * scale + 0.5);
                int green = TypeHelper.toInt((buffer.get(offset + 1) & 0xFF) * scale + 0.5);
                int blue = TypeHelper.toInt((buffer.get(offset + 2) & 0xFF) * scale + 0.5);
                // A color above alpha would scale past 255 and is capped to its byte.
                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }
                if (blue > 255) {
                    blue = 255;
                }
                pixels[outputIndex[0]++] = (alpha & 0xFF) << 24 | red << 16 | green << 8 | blue;
            }
            offset += this.bytesPerPixel;
        }
    }
}
