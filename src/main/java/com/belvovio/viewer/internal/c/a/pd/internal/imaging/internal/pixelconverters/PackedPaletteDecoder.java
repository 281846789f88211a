package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

/**
 * Decodes pixels packed several to a byte. The whole source byte selects a row of ready colors,
 * and entries are taken from it by pixel position.
 */
public class PackedPaletteDecoder extends AbstractBitmapConverter {
    private final int[][] paletteRows;

    /**
     * @param paletteMap palette rows indexed by source byte value
     */
    public PackedPaletteDecoder(int bitsPerPixel, int width, int height, int[][] paletteMap, Rectangle2 absoluteCoordinates) {
        super(bitsPerPixel, width, height, absoluteCoordinates.Clone());
        this.paletteRows = paletteMap;
    }

    /**
     * Converts the specified memory buffer from bit-packed indexed data into actual RGBA colors.
     *
     * @param target    The target linear buffer which will be used to store decoded colors.
     * @param index     Pointer to the next position to write decoded colors to.
     * @param sourceBuff The source data to decode from color index to RGBA colors.
     * @param offset    The position inside the source buffer to read pixels from.
     * @param offset2    The bit offset to current decoded pixel.
     * @param len    The total pixels count which are the subject for the decoding.
     */
    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 sourceBuff, int offset, int offset2, int len) {
        int[] rgbValues = TypeHelper.cast(target, int[].class);
        int stride = getStrideBytes();
        for (int i = 0; i < len; ) {
            // Position of the next pixel inside the byte, e.g. 2 bits per pixel at bit offset 4
            // gives entry 2.
            int indexOffset = offset2 / getBitsPerPixel();
            // bitsPerPixel must divide 8. With 3 bits the count drops to 0 at bit offset 6, and
            // the loop never ends.
            int pixelsToRead = MathHelper.min(len - i, (8 - offset2) / getBitsPerPixel());

            int[] paletteRow = this.paletteRows[sourceBuff.getByte(offset) & 0xFF];
            for (int p = 0; p < pixelsToRead; p++) {
                int color = paletteRow[indexOffset++];
                rgbValues[index[0]++] = color;
            }

            i += pixelsToRead;
            offset2 += pixelsToRead * getBitsPerPixel();
            // Once a byte is used up, the source moves by the stride rather than by one.
            if (offset2 == 8) {
                offset2 = 0;
                offset += stride;
            }
        }
    }

}
