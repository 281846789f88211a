/*
 * Builds hatch fill patterns from a fixed set of built-in bit tables. createPattern uses the
 * pattern code to pick one table and copies it. The copy becomes the pixel data of a new
 * HatchPattern, sized SIZE by SIZE and tagged with the code and an optional color. Both public
 * create overloads go through that one method, so the selection rules live in one place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

/**
 * Creates hatch patterns.
 */
public class HatchPatterns {

    /**
     * Side length given to every created pattern, as both its width and its height.
     */
    public static final int SIZE = 16;

    /**
     * The tables are shared static arrays of 32 bytes each, and createPattern gives patterns only
     * copies of them, never the arrays themselves.
     */
    public static final byte[] HORIZONTAL_BITS = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    public static final byte[] VERTICAL_BITS = {
            (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80
    };

    public static final byte[] UP_RIGHT_DIAGONAL_BITS = {
            (byte) 0x80, 0x03, 0x00, 0x07, 0x00, 0x0e, 0x00, 0x1c, 0x00, 0x38, 0x00, 0x70, 0x00, (byte) 0xe0, 0x01, (byte) 0xc0, 0x03, (byte) 0x80, 0x07, 0x00, 0x0e, 0x00, 0x1c, 0x00, 0x38, 0x00, 0x70, 0x00, (byte) 0xe0, 0x00, (byte) 0xc0, 0x01
    };

    public static final byte[] UP_LEFT_DIAGONAL_BITS = {
            (byte) 0xc0, 0x01, (byte) 0xe0, 0x00, 0x70, 0x00, 0x38, 0x00, 0x1c, 0x00, 0x0e, 0x00, 0x07, 0x00, 0x03, (byte) 0x80, 0x01, (byte) 0xc0, 0x00, (byte) 0xe0, 0x00, 0x70, 0x00, 0x38, 0x00, 0x1c, 0x00, 0x0e, 0x00, 0x07, (byte) 0x80, 0x03
    };

    public static final byte[] CROSS_BITS = {
            (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80, (byte) 0x01, (byte) 0x80
    };

    public static final byte[] DIAGONAL_CROSS_BITS = {
            (byte) 0xc0, 0x03, (byte) 0xe0, 0x07, 0x70, 0x0e, 0x38, 0x1c, 0x1c, 0x38, 0x0e, 0x70, 0x07, (byte) 0xe0, 0x03, (byte) 0xc0, 0x03, (byte) 0xc0, 0x07, (byte) 0xe0, 0x0e, 0x70, 0x1c, 0x38, 0x38, 0x1c, 0x70, 0x0e, (byte) 0xe0, 0x07, (byte) 0xc0, 0x03
    };

    /**
     * Creates a hatch pattern without a color.
     *
     * @param pattern Pattern code.
     * @return Instance of HatchPattern.
     */
    public static HatchPattern create(int pattern) {
        // Passing null means the created pattern's color is set to null.
        return createPattern(pattern, null);
    }

    /**
     * Creates a hatch pattern with the given first color.
     *
     * @param pattern    Pattern code.
     * @param firstColor First color.
     * @return Instance of HatchPattern.
     */
    public static HatchPattern create(int pattern, Color2 firstColor) {
        return createPattern(pattern, firstColor);
    }

    private static HatchPattern createPattern(int hatchId, Color2 firstColor) {
        byte[] bits = null;
        // The first and last tests are ranges, not equality. Any code at or below HORIZONTAL's
        // value takes the horizontal table, and any code at or above DIAGONAL_CROSS's value takes
        // the diagonal-cross table. Codes in between must match a style value exactly.
        if (hatchId <= HatchStyle.HORIZONTAL.getValue()) {
            bits = HORIZONTAL_BITS;
        } else if (hatchId == HatchStyle.VERTICAL.getValue()) {
            bits = VERTICAL_BITS;
        } else if (hatchId == HatchStyle.UP_RIGHT_DIAGONAL.getValue()) {
            bits = UP_RIGHT_DIAGONAL_BITS;
        } else if (hatchId == HatchStyle.UP_LEFT_DIAGONAL.getValue()) {
            bits = UP_LEFT_DIAGONAL_BITS;
        } else if (hatchId == HatchStyle.CROSS.getValue()) {
            bits = CROSS_BITS;
        } else if (hatchId >= HatchStyle.DIAGONAL_CROSS.getValue()) {
            bits = DIAGONAL_CROSS_BITS;
        }

        // Copying gives each pattern its own pixel buffer, so changing one pattern's pixel data
        // does not reach the shared table or any other pattern.
        byte[] buffer = new byte[bits.length];
        System.arraycopy(bits, 0, buffer, 0, bits.length);
        // The code passed in is kept as the pattern id even when a range rule mapped it to a
        // table. Width and height are set afterwards because this constructor takes neither.
        HatchPattern hatchPattern = new HatchPattern(hatchId);
        hatchPattern.setWidth(SIZE);
        hatchPattern.setHeight(SIZE);
        hatchPattern.setPixelData(buffer);
        hatchPattern.setColor(firstColor);

        return hatchPattern;
    }
}
