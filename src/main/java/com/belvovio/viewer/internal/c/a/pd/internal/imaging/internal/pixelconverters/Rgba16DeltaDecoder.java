/*
 * Decodes 64-bit RGBA pixels whose four 16-bit channels are deltas from the previous pixel in the
 * row, using the byte order chosen at construction. Each result is packed into a long as alpha,
 * red, green and blue from the high bits down. The running channel values persist across
 * convertRow and flushPixels calls, so a row can be decoded in pieces. flushPixels advances them
 * without writing output, and onRowStart sets all four to 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class Rgba16DeltaDecoder extends AbstractBitmapConverter {
    /**
     * Stride between pixels, computed as bitsPerPixel / 8. Eight bytes are always read per pixel,
     * so a stride above 8 skips trailing bytes.
     */
    private final int bytesPerPixel;
    /**
     * Holds the last decoded channel values of the current row, each kept in 0..0xFFFF.
     */
    private int runningRed;
    private int runningGreen;
    private int runningBlue;
    private int runningAlpha;
    private final boolean littleEndian;

    public Rgba16DeltaDecoder(int bitsPerPixel, int width, int height, Rectangle2 absoluteCoordinates, int bitmapByteOrder) {
        super(bitsPerPixel, width, height, absoluteCoordinates.Clone());
        bytesPerPixel = bitsPerPixel / 8;
        // 18761 is 0x4949, the "II" byte order mark
        littleEndian = bitmapByteOrder == 18761;
    }

    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 sourceBuff, int sourceOffset, int offset2, int len) {
        // The target must be a long[], since each pixel carries four 16-bit channels.
        long[] longValues = TypeHelper.cast(target, long[].class);

        int red = runningRed;
        int green = runningGreen;
        int blue = runningBlue;
        int alpha = runningAlpha;
        boolean littleEndian = this.littleEndian;
        for (int i = 0; i < len; i++) {
            int deltaRed;
            int deltaGreen;
            int deltaBlue;
            int deltaAlpha;

            if (littleEndian) {
                // In little-endian order the byte at the higher offset is the high byte, so bytes
                // 0x34, 0x12 give the delta 0x1234.
                deltaRed = (sourceBuff.getByte(sourceOffset + 1) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset) & 0xFF);
                deltaGreen = (sourceBuff.getByte(sourceOffset + 3) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset + 2) & 0xFF);
                deltaBlue = (sourceBuff.getByte(sourceOffset + 5) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset + 4) & 0xFF);
                deltaAlpha = (sourceBuff.getByte(sourceOffset + 7) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset + 6) & 0xFF);
            } else {
                deltaRed = (sourceBuff.getByte(sourceOffset) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset + 1) & 0xFF);
                deltaGreen = (sourceBuff.getByte(sourceOffset + 2) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset + 3) & 0xFF);
                deltaBlue = (sourceBuff.getByte(sourceOffset + 4) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset + 5) & 0xFF);
                deltaAlpha = (sourceBuff.getByte(sourceOffset + 6) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset + 7) & 0xFF);
            }

            // Masking wraps each sum modulo 65536: red 0xFFF0 plus delta 0x0020 is 0x10010, which
            // is stored as 0x0010.
            red = (red + deltaRed) & 0xFFFF;
            green = (green + deltaGreen) & 0xFFFF;
            blue = (blue + deltaBlue) & 0xFFFF;
            alpha = (alpha + deltaAlpha) & 0xFFFF;

            // Each channel is widened to long before shifting, because an int shift by 48 would
            // shift by only 16. The top bit of alpha lands in the sign bit of the result.
            longValues[index[0]++] = (long) alpha << 48 | (long) red << 32 | (long) green << 16 | (long) blue;
            sourceOffset += bytesPerPixel;
        }

        // Saving the locals lets the next call for this row continue from the last pixel.
        runningRed = red;
        runningGreen = green;
        runningBlue = blue;
        runningAlpha = alpha;
    }

    @Override
    protected void onRowStart() {
        this.runningRed = this.runningGreen = this.runningBlue = this.runningAlpha = 0;
    }

    @Override
    protected void flushPixels(ByteBuffer2 sourceBuff, int offset, int offset2, int len) {
        // Repeats convertRow's reading and accumulation exactly, so skipping pixels leaves the
        // same running values that decoding them would.
        int red = runningRed;
        int green = runningGreen;
        int blue = runningBlue;
        int alpha = runningAlpha;
        boolean littleEndian = this.littleEndian;
        for (int i = 0; i < len; i++) {
            int deltaRed;
            int deltaGreen;
            int deltaBlue;
            int deltaAlpha;

            if (littleEndian) {
                deltaRed = (sourceBuff.getByte(offset + 1) & 0xFF) << 8 | (sourceBuff.getByte(offset) & 0xFF);
                deltaGreen = (sourceBuff.getByte(offset + 3) & 0xFF) << 8 | (sourceBuff.getByte(offset + 2) & 0xFF);
                deltaBlue = (sourceBuff.getByte(offset + 5) & 0xFF) << 8 | (sourceBuff.getByte(offset + 4) & 0xFF);
                deltaAlpha = (sourceBuff.getByte(offset + 7) & 0xFF) << 8 | (sourceBuff.getByte(offset + 6) & 0xFF);
            } else {
                deltaRed = (sourceBuff.getByte(offset) & 0xFF) << 8 | (sourceBuff.getByte(offset + 1) & 0xFF);
                deltaGreen = (sourceBuff.getByte(offset + 2) & 0xFF) << 8 | (sourceBuff.getByte(offset + 3) & 0xFF);
                deltaBlue = (sourceBuff.getByte(offset + 4) & 0xFF) << 8 | (sourceBuff.getByte(offset + 5) & 0xFF);
                deltaAlpha = (sourceBuff.getByte(offset + 6) & 0xFF) << 8 | (sourceBuff.getByte(offset + 7) & 0xFF);
            }

            red = (red + deltaRed) & 0xFFFF;
            green = (green + deltaGreen) & 0xFFFF;
            blue = (blue + deltaBlue) & 0xFFFF;
            alpha = (alpha + deltaAlpha) & 0xFFFF;

            offset += bytesPerPixel;
        }

        runningRed = red;
        runningGreen = green;
        runningBlue = blue;
        runningAlpha = alpha;
    }
}
