/*
 * Decodes 64-bit pixels of four 16-bit premultiplied samples in red, green, blue, alpha order into
 * packed longs with straight color. The constructor fixes pixel size and byte order; decodeRows
 * then reads each pixel at offset, multiplies the colors by 65535/alpha, caps them at 65535 and
 * stores the result in the next slot of the long array. No state carries between calls.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgba16PremultipliedReader extends ScanlineConverterBase
{
    private final int bytesPerPixel;
    private final boolean littleEndian;
    
    public Rgba16PremultipliedReader(final int bytesPerStride, final int threadCount, final int bytesPerMacroBlock, final Rectangle2 rectangle, final int byteOrder) {
        super(bytesPerStride, threadCount, bytesPerMacroBlock, rectangle.copy());
        // Divides by 8, so a value of 64 gives the 8 bytes each pixel reads.
        this.bytesPerPixel = bytesPerStride / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
    }
    
    @Override
    protected void decodeRows(final Object bytes, final int[] outputIndex, final ByteBuffer2 buffer, int offset, final int line, final int count) {
        final long[] pixels = TypeHelper.cast(bytes, long[].class);
        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < count; ++i) {
            int red;
            int green;
            int blue;
            int alpha;
            if (littleEndian) {
                // Low byte comes first here: bytes 0x34, 0x12 form 0x1234.
                red = (buffer.get(offset + 1) & 0xFF) << 8 | (buffer.get(offset) & 0xFF);
                green = (buffer.get(offset + 3) & 0xFF) << 8 | (buffer.get(offset + 2) & 0xFF);
                blue = (buffer.get(offset + 5) & 0xFF) << 8 | (buffer.get(offset + 4) & 0xFF);
                alpha = (buffer.get(offset + 7) & 0xFF) << 8 | (buffer.get(offset + 6) & 0xFF);
            }
            else {
                // Big-endian order puts the high byte first.
                red = (buffer.get(offset) & 0xFF) << 8 | (buffer.get(offset + 1) & 0xFF);
                green = (buffer.get(offset + 2) & 0xFF) << 8 | (buffer.get(offset + 3) & 0xFF);
                blue = (buffer.get(offset + 4) & 0xFF) << 8 | (buffer.get(offset + 5) & 0xFF);
                alpha = (buffer.get(offset + 6) & 0xFF) << 8 | (buffer.get(offset + 7) & 0xFF);
            }
            int outRed;
            int outGreen;
            int outBlue;
            if (alpha != 0) {
                // Undo the alpha premultiplication
                final float scale = 65535.0f / alpha;
                // Example: alpha 32768 gives a scale of about 2.0, so red 16384 becomes 16384 ×
                // 2.0 + 0.5 ≈ 32768; the float product is widened to double for the addition.
                outRed = TypeHelper.toInt(red * scale + 0.5);
                outGreen = TypeHelper.toInt(green * scale + 0.5);
                outBlue = TypeHelper.toInt(blue * scale + 0.5);
            }
            else {
                // With zero alpha there is nothing to divide by, so the stored colors pass through
                // unchanged and the pixel keeps alpha 0.
                outRed = red;
                outGreen = green;
                outBlue = blue;
            }
            final int outAlpha = alpha;
            // Colors stored above alpha scale past 65535, so each channel is capped to its 16
            // bits.
            if (outRed > 65535) {
                outRed = 65535;
            }
            if (outGreen > 65535) {
                outGreen = 65535;
            }
            if (outBlue > 65535) {
                outBlue = 65535;
            }
            // Alpha fills bits 48 to 63, red 32 to 47, green 16 to 31 and blue 0 to 15; the casts
            // to long keep the shifts by 32 and 48 from wrapping as int shifts would.
            pixels[outputIndex[0]++] = ((long)outAlpha << 48 | (long)outRed << 32 | (long)outGreen << 16 | outBlue);
            offset += this.bytesPerPixel;
        }
    }
}
