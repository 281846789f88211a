/*
 * Turns rows of 3-byte pixels into packed palette indexes, several per destination byte. The three
 * bytes of each pixel go through the YccToRgbConverter red, green and blue functions, are combined
 * into an opaque ARGB int and are mapped to an index by List2.toLevel. Indexes are OR-ed into
 * pendingByte from the high bits down, and the byte is written out when it is full or the row
 * ends. The constructor also fills four chroma lookup tables through initTables.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ResourceLock;
import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.FixedPointMath;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;

public class BilevelConverter extends PackedPixelConverter {


    private static final int precisionBits = 16;
    /**
     * Half of one unit in 16.16 fixed point (32768), added before a shift so that the shift
     * rounds.
     */
    private static final int halfRoundOffset = 1 << ((precisionBits) - 1);


    private final ResourceLock lookupCache = JpegDecoder.getRangeLimit();
    private int[] crRedTable;
    private int[] cbBlueTable;
    private int[] crGreenTable;
    private int[] cbGreenTable;
    /**
     * Output byte being built. It is kept across pixels and reset to zero after each write, and a
     * write always happens at row end, so every row starts from an empty byte.
     */
    private byte pendingByte;

    public BilevelConverter(int width, int height, int bitsPerSample, Matrix2 sourceMatrix, Rectangle2 sourceArea, Matrix2 targetMatrix, int targetBitsPerPixel,
                            ColorTable colorTable, int color) {
        super(width, height, bitsPerSample, sourceMatrix, sourceArea.copy(), targetMatrix, targetBitsPerPixel, colorTable, color);
        initTables();
    }

    /**
     * Scales to 16.16 fixed point and rounds half up for positive values, e.g. 1.402 * 65536 =
     * 91881.47, which is stored as 91881.
     */
    private static int toFixed16(double value) {
        return (int) (value * (1 << precisionBits) + 0.5);
    }

    @Override
    protected void packRow(byte[] source, int offset, int sourceBitOffset, int width, int lines, byte[] dest, int destOffset, int destStride, int initialShift) {

        for (int line = 0; line < lines; line++) {
            int sourcePtr = offset + sourceLineSize * line;
            int destPtr = destOffset + line * destStride;
            int shift = initialShift;
            lookupCache.lock();
            lookupCache.unlock();

            int sourceIndex = sourcePtr;
            for (int x = 0; x < width; x++) {
                byte c1 = source[sourceIndex++];
                byte c2 = source[sourceIndex++];
                byte c3 = source[sourceIndex++];
                
                byte red = YccToRgbConverter.toRed(c1, c2, c3);
                byte green = YccToRgbConverter.toGreen(c1, c2, c3);
                byte blue = YccToRgbConverter.toBlue(c1, c2, c3);

                int rgb = 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
                int index = List2.toLevel(rgb);
                // Indexes above maxValue are replaced by fillValue before they are packed.
                if (index > maxValue) {
                    index = fillValue;
                }

                // Shifts the index into place and ORs it with the bits already collected; with 1
                // bit per pixel and a starting shift of 7, pixels 0 to 7 land in bits 7 to 0.
                pendingByte = (byte) (pendingByte & 0xFF | (byte) (index << shift) & 0xFF);
                shift -= destinationBitsPerPixel;
                // write the byte out once it is full or the row ends
                if (shift < 0 || x + 1 == width) {
                    // After a write the next byte starts at bitShift, not initialShift, so
                    // initialShift only sets where the first byte of each row begins.
                    shift = bitShift;
                    dest[destPtr++] = pendingByte;
                    pendingByte = (byte) 0;
                }
            }
        }
    }

    private void initTables() {
        crRedTable = new int[256];
        cbBlueTable = new int[256];
        crGreenTable = new int[256];
        cbGreenTable = new int[256];
        // Slot i holds chroma value x = i - 128, so slot 0 is -128 and slot 128 is 0.
        for (int i = 0, x = -128; i < 255; i++, x++) {
            // Red and blue entries are rounded to whole units by shiftRounded. Green entries stay
            // in 16.16 fixed point, with the rounding half added to the Cb part only, so a Cr and
            // a Cb entry can be summed before one final shift.
            crRedTable[i] = FixedPointMath.shiftRounded(toFixed16(1.402) * x + halfRoundOffset, precisionBits);
            cbBlueTable[i] = FixedPointMath.shiftRounded(toFixed16(1.772) * x + halfRoundOffset, precisionBits);
            crGreenTable[i] = -toFixed16(0.71414) * x;
            cbGreenTable[i] = -toFixed16(0.34414) * x + halfRoundOffset;
        }
    }
}
