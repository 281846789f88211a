/*
 * Converts 3-byte pixels into 16-bit values with 5 bits per channel, written low byte first. The
 * three bytes of each pixel pass through the YccToRgbConverter red, green and blue functions. Each
 * channel is then scaled from 0..255 to 0..31 with rounding and packed, blue in the low bits. The
 * constructor also builds four chroma lookup tables through initTables.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ResourceLock;
import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.FixedPointMath;

public class Rgb565Converter extends PixelConverter {


    private static final int precisionBits = 16;
    private static final int channelMask = (0x1F);
    /**
     * Half of one 16.16 fixed-point unit (32768), used to round the table entries.
     */
    private static final int halfRoundOffset = 1 << ((precisionBits) - 1);
    private static final int unusedShift = 3;


    private final ResourceLock lookupCache = JpegDecoder.getRangeLimit();
    private int[] crRedTable;
    private int[] cbBlueTable;
    private int[] crGreenTable;
    private int[] cbGreenTable;

    public Rgb565Converter(int width, int height, int sourceBitsPerPixel, Matrix2 sourceMatrix, Rectangle2 sourceArea, Matrix2 targetMatrix, int innerStride) {
        super(width, height, sourceBitsPerPixel, sourceMatrix, sourceArea.copy(), targetMatrix, innerStride);
        initTables();
    }

    /**
     * Converts to 16.16 fixed point, rounding half up for positive values: 0.71414 becomes 46802.
     */
    private static int toFixed16(double value) {
        return (int) (value * (1 << precisionBits) + 0.5);
    }

    @Override
    protected void convertRows(byte[] source, int offset, int sourceBitOffset, int width, int lines, byte[] dest, int destOffset, int destStride) {
        lookupCache.lock();

        lookupCache.unlock();

        for (int line = 0; line < lines; line++) {
            int sourcePtr = offset + sourceLineSize * line;
            int destPtr = destOffset + line * destStride;

            int sourceIndex = sourcePtr;
            for (int x = 0; x < width; x++) {
                byte c1 = source[sourceIndex++];
                byte c2 = source[sourceIndex++];
                byte c3 = source[sourceIndex++];

                byte red = YccToRgbConverter.toRed(c1, c2, c3);
                byte green = YccToRgbConverter.toGreen(c1, c2, c3);
                byte blue = YccToRgbConverter.toBlue(c1, c2, c3);

                // scale 0..255 down to 0..31
                double r5 = (red & 0xff) / 8.225806451612904;
                // The divisor is 255/31, and adding 0.5 before the int cast rounds to nearest: 255
                // becomes 31.5 and packs as 31, and 128 becomes 16.06 and packs as 16.
                r5 = r5 + 0.5;
                double g6 = (green & 0xff) / 8.225806451612904;
                g6 = g6 + 0.5;
                double b5 = (blue & 0xff) / 8.225806451612904;
                b5 = b5 + 0.5;

                // 5 bits per channel: blue in the low bits, red in the high bits
                int value = (channelMask & (int) b5) | (channelMask & (int) g6) << 5 | (channelMask & (int) r5) << 10;
                // Example: red 255, green 0, blue 0 gives 31 << 10 = 0x7C00, which is written as
                // 0x00 followed by 0x7C.
                dest[destPtr++] = (byte) (value & 0xff);
                // The highest field ends at bit 14, so bit 15 of the written pair is always clear.
                dest[destPtr++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }

    /**
     * Fills four 256-entry tables indexed by chroma byte, with x = index - 128. Red and blue
     * entries are rounded to whole units, and green entries stay scaled by 65536.
     */
    private void initTables() {
        crRedTable = new int[256];
        cbBlueTable = new int[256];
        crGreenTable = new int[256];
        cbGreenTable = new int[256];
        for (int i = 0, x = -128; i < 255; i++, x++) {
            crRedTable[i] = FixedPointMath.shiftRounded(toFixed16(1.402) * x + halfRoundOffset, precisionBits);
            cbBlueTable[i] = FixedPointMath.shiftRounded(toFixed16(1.772) * x + halfRoundOffset, precisionBits);
            crGreenTable[i] = -toFixed16(0.71414) * x;
            cbGreenTable[i] = -toFixed16(0.34414) * x + halfRoundOffset;
        }
    }
}
