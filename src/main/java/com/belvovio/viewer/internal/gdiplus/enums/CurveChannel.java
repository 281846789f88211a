/*
 * Registers four int channel codes by name at class initialization. Code 0 selects every channel,
 * and codes 1 to 3 each select a single channel in red, green, blue order.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Enumeration of the color channels a curve adjustment applies to.
// </summary>
public final class CurveChannel extends EnumBase {
    public static final int curveChannelAll = 0;
    public static final int curveChannelRed = 1;
    public static final int curveChannelGreen = 2;
    public static final int curveChannelBlue = 3;

    static {
        register(new CurveChannelRegistration());
    }

    private CurveChannel() {
    }

    /**
     * Each addConstant call mirrors one field, with the value widened to long.
     */
    private static final class CurveChannelRegistration extends PlainEnumInfo {
        CurveChannelRegistration() {
            super(CurveChannel.class, Integer.class);
            addConstant("CurveChannelAll", 0L);
            addConstant("CurveChannelRed", 1L);
            addConstant("CurveChannelGreen", 2L);
            addConstant("CurveChannelBlue", 3L);
        }
    }
}
