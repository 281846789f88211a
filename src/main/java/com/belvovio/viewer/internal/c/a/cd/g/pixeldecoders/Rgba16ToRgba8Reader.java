/*
 * Reads 64-bit pixels of four 16-bit premultiplied samples, undoes the premultiplication at 16
 * bits and then reduces every channel, alpha included, to 8 bits for a packed ARGB int. Each pixel
 * goes through three steps in order: assemble the samples in the configured byte order, multiply
 * the colors by 65535/alpha, then scale by about 1/257 and cap at 255. Nothing carries between
 * calls.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgba16ToRgba8Reader extends ScanlineConverterBase
{
    private final int bytesPerPixel;
    private final boolean littleEndian;
    
    public Rgba16ToRgba8Reader(final int bytesPerStride, final int threadCount, final int bytesPerMacroBlock, final Rectangle2 rectangle, final int byteOrder) {
        super(bytesPerStride, threadCount, bytesPerMacroBlock, rectangle.copy());
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
        // Divides by 8, so 64 gives the 8 bytes read per pixel.
        this.bytesPerPixel = bytesPerStride / 8;
    }
    
    @Override
    protected void decodeRows(final Object bytes, final int[] outputIndex, final ByteBuffer2 buffer, int offset, final int line, final int count) {
        final int[] pixels = TypeHelper.cast(bytes, int[].class);
        final boolean littleEndian = this.littleEndian;
        // About 1 / 257, maps 16-bit samples to 8-bit ones
        final float scale = 0.0038910506f;
        for (int i = 0; i < count; ++i) {
            int red;
            int green;
            int blue;
            int alpha;
            if (littleEndian) {
                // Low byte first: bytes 0xCD, 0xAB form 0xABCD.
                red = (buffer.get(offset + 1) & 0xFF) << 8 | (buffer.get(offset) & 0xFF);
                green = (buffer.get(offset + 3) & 0xFF) << 8 | (buffer.get(offset + 2) & 0xFF);
                blue = (buffer.get(offset + 5) & 0xFF) << 8 | (buffer.get(offset + 4) & 0xFF);
                alpha = (buffer.get(offset + 7) & 0xFF) << 8 | (buffer.get(offset + 6) & 0xFF);
            }
            else {
                // High byte first for big-endian data.
                red = (buffer.get(offset) & 0xFF) << 8 | (buffer.get(offset + 1) & 0xFF);
                green = (buffer.get(offset + 2) & 0xFF) << 8 | (buffer.get(offset + 3) & 0xFF);
                blue = (buffer.get(offset + 4) & 0xFF) << 8 | (buffer.get(offset + 5) & 0xFF);
                alpha = (buffer.get(offset + 6) & 0xFF) << 8 | (buffer.get(offset + 7) & 0xFF);
            }
            int unpremultipliedRed;
            int unpremultipliedGreen;
            int unpremultipliedBlue;
            if (alpha != 0) {
                // Undo the alpha premultiplication
                final float factor = 65535.0f / alpha;
                // Example: alpha 65535 gives a factor of 1.0, so the colors stay as stored, while
                // alpha 32768 roughly doubles them.
                unpremultipliedRed = TypeHelper.toInt(red * factor + 0.5);
                unpremultipliedGreen = TypeHelper.toInt(green * factor + 0.5);
                unpremultipliedBlue = TypeHelper.toInt(blue * factor + 0.5);
            }
            else {
                // Zero alpha leaves the colors as stored, and alpha itself maps to 0 below.
                unpremultipliedRed = red;
                unpremultipliedGreen = green;
                unpremultipliedBlue = blue;
            }
            // Scaling by about 1/257 maps 65535 to 255.0 and, with the 0.5 added, 32768 to about
            // 128.0.
            int outRed = TypeHelper.toInt(unpremultipliedRed * scale + 0.5f);
            int outGreen = TypeHelper.toInt(unpremultipliedGreen * scale + 0.5f);
            int outBlue = TypeHelper.toInt(unpremultipliedBlue * scale + 0.5f);
            int outAlpha = TypeHelper.toInt(alpha * scale + 0.5f);
            // Colors stored above alpha can exceed 65535 after unpremultiplying and so pass 255
            // here; capping keeps each channel within its byte.
            if (outAlpha > 255) {
                outAlpha = 255;
            }
            if (outRed > 255) {
                outRed = 255;
            }
            if (outGreen > 255) {
                outGreen = 255;
            }
            if (outBlue > 255) {
                outBlue = 255;
            }
            // Packs alpha, red, green and blue from the high byte down.
            pixels[outputIndex[0]++] = (outAlpha << 24 | outRed << 16 | outGreen << 8 | outBlue);
            offset += this.bytesPerPixel;
        }
    }
}
