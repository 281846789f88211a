package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ResourceLock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.FixedPointMath;
import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegDecoder;

/**
 * Turns three-byte Y, Cb, Cr pixels into four-byte R, G, B, A pixels. Alpha is always 0xff, so the
 * destination needs data.length / 3 * 4 bytes.
 */
public class YccToRgbConverter extends PixelConverter
{
    private final static int FIXED_POINT_SHIFT = 16;
    /**
     * This is 0.5 in 16.16 fixed point (32768). Subtraction binds tighter than the shift, so this
     * is 1 << 15.
     */
    private final static int HALF_FIXED_ONE = (1 << FIXED_POINT_SHIFT - 1);
    private final ResourceLock tableLock = JpegDecoder.sharedLock();
    private int[] blueFromCbTable;
    private int[] greenFromCbTable;
    private int[] greenFromCrTable;
    private int[] redFromCrTable;

    public YccToRgbConverter(int width, int height, int sourceLineSize, Matrix2 sourceFormat, Rectangle2 sourceRegion,
                             Matrix2 destinationFormat, int destinationLineSize)
    {
        super(width, height, sourceLineSize, sourceFormat, sourceRegion.copy(),
              destinationFormat, destinationLineSize);
        initTables();
    }

    @Override
    protected void convertRows(byte[] data, int startOffset, int offsetInBits, int width, int rows, byte[] destination,
                               int destinationOffset, int destinationLineSize)
    {
        tableLock.lock();
        tableLock.unlock();

        for (int row = 0; row < rows; row++)
        {
            // Rows start sourceLineSize and destinationLineSize bytes apart; width pixels of
            // three bytes each are read from each row.
            int index = startOffset + row * this.sourceLineSize;
            int outIndex = destinationOffset + row * destinationLineSize;
            for (int x = 0; x < width; x++, index += 3)
            {
                byte y = data[index];
                byte cb = data[index + 1];
                byte cr = data[index + 2];

                destination[outIndex++] = toRed(y, cb, cr);
                destination[outIndex++] = toGreen(y, cb, cr);
                destination[outIndex++] = toBlue(y, cb, cr);
                destination[outIndex++] = (byte)0xff;
            }
        }

    }

    /**
     * Converts YCbCr to R value.
     *
     * @param y  The luminance value.
     * @param cb The blue color difference value.
     * @param cr The red color difference value.
     * @return The red channel value.
     */
    public static byte toRed(byte y, byte cb, byte cr)
    {
        // Cr is read as unsigned and centred on 128. For example, y=128 and cr=255 give 128 +
        // 1.402 * 127 = 306.05, which the next line clamps to 255.
        float r = (y & 0xff) + 1.402f * ((cr & 0xff) - 128);

        // Clamps to 0..255, then rounds half up by adding 0.5 and truncating, so 100.5 becomes
        // 101.
        return (byte)((r < 0) ? 0 : ((r > 255) ? 255 : (int)(r + 0.5f)) & 0xff);
    }

    /**
     * Converts YCbCr to G value.
     *
     * @param y  The luminance value.
     * @param cb The blue color difference value.
     * @param cr The red color difference value.
     * @return The green channel value.
     */
    public static byte toGreen(byte y, byte cb, byte cr)
    {
        // Both chroma terms pull green down. For example, y=128 and cb=cr=255 give about -34.4,
        // which is clamped to 0.
        float g = (y & 0xff) - 0.34414f * ((cb & 0xff) - 128) - 0.71414f * ((cr & 0xff) - 128);
        return (byte)((g < 0) ? 0 : ((g > 255) ? 255 : (int)(g + 0.5f)) & 0xff);
    }

    /**
     * Converts YCbCr to B value.
     *
     * @param y  The luminance value.
     * @param cb The blue color difference value.
     * @param cr The red color difference value.
     * @return The blue channel value.
     */
    public static byte toBlue(byte y, byte cb, byte cr)
    {
        float b = (y & 0xff) + 1.772f * ((cb & 0xff) - 128);
        return (byte)((b < 0) ? 0 : ((b > 255) ? 255 : (int)(b + 0.5f)) & 0xff);

    }

    /**
     * Truncation only rounds correctly for non-negative values, which is why callers negate after
     * conversion. For example, 1.402 gives 91881.97, which becomes 91881.
     */
    private static int toFixedPoint(double value)
    {
        return (int)(value * (1 << 16) + 0.5);
    }

    private void initTables()
    {
        redFromCrTable = new int[1 << 8];
        blueFromCbTable = new int[1 << 8];
        greenFromCrTable = new int[1 << 8];
        greenFromCbTable = new int[1 << 8];

        // The entry at index i holds the value for chroma i - 128.
        for (int index = 0, chroma = -(1 << 7); index < (1 << 8) - 1; ++index, ++chroma)
        {
            // Red and blue entries are shifted back to whole units. The green entries below stay
            // in 16.16 form.
            redFromCrTable[index] = FixedPointMath.roundShift(toFixedPoint(1.402) * chroma + HALF_FIXED_ONE, FIXED_POINT_SHIFT);

            blueFromCbTable[index] = FixedPointMath.roundShift(toFixedPoint(1.772) * chroma + HALF_FIXED_ONE, FIXED_POINT_SHIFT);

            greenFromCrTable[index] = -toFixedPoint(0.7141400) * chroma;

            // Only the Cb green table carries the rounding half, so a sum of both green entries is
            // biased by 0.5 exactly once.
            greenFromCbTable[index] = -toFixedPoint(0.3441400) * chroma + HALF_FIXED_ONE;
        }
    }
}
