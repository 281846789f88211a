package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * This class is designed to convert 16-bit indexed colors to actual pixel values.
 */
public class Palette16Decoder extends AbstractBitmapConverter {
    /**
     * Only the first element of each table row is ever read.
     */
    private final int[][] lookupTable;
    private final boolean littleEndian;
    private final boolean sixteenBitOutput;

    public Palette16Decoder(int bitsPerPixel, int width, int height, int[][] lookupTable, Rectangle2 absoluteCoordinates, int bitmapByteOrder, boolean sixteenBitOutput) {
        super(bitsPerPixel, width, height, absoluteCoordinates.Clone());
        this.lookupTable = lookupTable;
        // 18761 is 0x4949, the "II" byte order mark
        this.littleEndian = bitmapByteOrder == 18761;
        this.sixteenBitOutput = sixteenBitOutput;
    }

    /**
     * Converts the specified memory buffer from 16-bit indexed data into actual RGBA colors.
     *
     * @param target    The target linear buffer which will be used to store decoded colors.
     * @param index     Pointer to the next position to write decoded colors to.
     * @param sourceBuff The source data to decode from color index to RGBA colors.
     * @param sourceOffset    Offset into the source buffer.
     * @param bitOffset   The bit offset.
     * @param len    The total pixels count which are the subject for the decoding.
     */
    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 sourceBuff, int sourceOffset, int bitOffset, int len) {
        int[][] lookupTable = this.lookupTable;
        final boolean littleEndian = this.littleEndian;
        // With 16-bit output, each 8-bit channel is widened and written into a long array.
        // Otherwise the packed 32-bit color is copied as is.
        if (sixteenBitOutput) {
            long[] longValues = TypeHelper.cast(target, long[].class);

            for (int i = 0; i < len; i++) {
                int paletteIndex;
                if (littleEndian) {
                    // Two bytes form an index from 0 to 65535, so the table needs 65536 rows for
                    // arbitrary data.
                    paletteIndex = ((sourceBuff.getByte(sourceOffset) & 0xFF | (sourceBuff.getByte(sourceOffset + 1) & 0xFF) << 8) & 0xFFFF);
                } else {
                    paletteIndex = (((sourceBuff.getByte(sourceOffset) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset + 1) & 0xFF)) & 0xFFFF);
                }

                int[] p = lookupTable[paletteIndex & 0xFFFF];
                int alpha   = (p[0] >> 24) & 0xFF;
                int r = (p[0] >> 16) & 0xFF;
                int g = (p[0] >> 8) & 0xFF;
                int b = p[0] & 0xFF;

                // Repeating the byte maps 0..255 exactly onto 0..65535, e.g. 0xAB becomes 0xABAB
                // and 0xFF becomes 0xFFFF.
                alpha = (alpha << 8) | alpha;
                r = (r << 8) | r;
                g = (g << 8) | g;
                b = (b << 8) | b;

                // The long casts keep the 32- and 48-bit shifts from wrapping inside an int.
                longValues[index[0]++] = (long) alpha << 48 | (long) r << 32 | (long) g << 16 | b;
                // Each index takes two bytes, and bitOffset is not used.
                sourceOffset += 2;
            }
        } else {
            int[] rgbValues = TypeHelper.cast(target, int[].class);

            for (int i = 0; i < len; i++) {
                int paletteIndex;
                if (littleEndian) {
                    paletteIndex = ((sourceBuff.getByte(sourceOffset) & 0xFF | (sourceBuff.getByte(sourceOffset + 1) & 0xFF) << 8) & 0xFFFF);
                } else {
                    paletteIndex = (((sourceBuff.getByte(sourceOffset) & 0xFF) << 8 | (sourceBuff.getByte(sourceOffset + 1) & 0xFF)) & 0xFFFF);
                }

                int[] p = lookupTable[paletteIndex & 0xFFFF];
                rgbValues[index[0]++] = p[0];
                sourceOffset += 2;
            }
        }
    }
}
