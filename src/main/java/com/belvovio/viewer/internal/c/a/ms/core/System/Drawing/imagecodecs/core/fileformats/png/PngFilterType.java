package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png;

import com.belvovio.viewer.internal.c.a.ms.System.Enum;

/**
 * The PngFilterType enum.
 */
public final class PngFilterType extends Enum {
    /**
     * File bytes are pushed directly to zlib
     */
    public static final int None = 0x00;

    /**
     * Prev. value in the same line is subtracted
     */
    public static final int Sub = 0x01;

    /**
     * Prev. value in the same column is subtracted
     */
    public static final int Up = 0x02;

    /**
     * Arithmetic mean of prev. values in the same
     * line and column is subtracted
     */
    public static final int Avg = 0x03;

    /**
     * Special function is used for selecting prediction value
     */
    public static final int Paeth = 0x04;

    /**
     * Rule of thumb is used to determine, which filtering
     * method is better in the current situation.
     */
    public static final int Adaptive = 0x05;

    static {
        // None through Paeth (0 to 4) are the PNG per-row filter byte values. Adaptive (5) is not
        // a valid PNG filter byte. It only asks the encoder to choose one of the others for each
        // row.
        register(new SimpleEnum(PngFilterType.class, Integer.class) {
            {
                addConstant("None", None);
                addConstant("Sub", Sub);
                addConstant("Up", Up);
                addConstant("Avg", Avg);
                addConstant("Paeth", Paeth);
                addConstant("Adaptive", Adaptive);
            }
        });
    }

    private PngFilterType() {

    }
}
