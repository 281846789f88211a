/*
 * Defines integer constants for the four CMYK channel positions 0 to 3, plus an end marker, and
 * registers their names with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

public final class ColorChannel extends EnumBase {
    public static final int ColorChannelC = 0;
    public static final int ColorChannelM = 1;
    public static final int ColorChannelY = 2;
    public static final int ColorChannelK = 3;
    /**
     * Equals the number of the four channels declared before it.
     */
    public static final int ColorChannelLast = 4;

    private ColorChannel() {
    }

    static {
        // Runs once when the class loads, so the name-to-value table exists before any lookup
        // through EnumBase.
        EnumBase.register(new ColorChannelInfo());
    }

    private static class ColorChannelInfo extends
            EnumBase.ConstantEnumBuilder {
        public ColorChannelInfo() {
            super(ColorChannel.class, Integer.class);

            addConstant("ColorChannelC", ColorChannelC);
            addConstant("ColorChannelM", ColorChannelM);
            addConstant("ColorChannelY", ColorChannelY);
            addConstant("ColorChannelK", ColorChannelK);
            addConstant("ColorChannelLast", ColorChannelLast);
        }
    }
}
