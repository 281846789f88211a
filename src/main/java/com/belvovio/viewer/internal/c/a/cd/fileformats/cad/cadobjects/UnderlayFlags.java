package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;

/**
 * Underlay flags type
 */
@RuntimeTypeAnnotation
public final class UnderlayFlags extends EnumBase {

    /**
     * Clipping is on
     */
    public static final int ClippingIsOn = 1;

    /**
     * Underlay is on
     */
    public static final int UnderlayIsOn = 2;

    /**
     * Monochrome
     */
    public static final int Monochrome = 4;

    /**
     * Adjust for background
     */
    public static final int AdjustForBackground = 8;

    /**
     * Clip is inside mode
     */
    public static final int ClipIsInsideMode = 16;

    /**
     * A private constructor to prevent direct initialization.
     */
    private UnderlayFlags() {
    }

    static {
        // Registered names and values must match the constants above. Each is a distinct bit, so
        // flags combine by OR: 1|16 = 17 means clipping on in inside mode.
        register(new EnumBase.FlagsEnumInfo(UnderlayFlags.class, Integer.class) {
            {
                addConstant("ClippingIsOn", 1L);
                addConstant("UnderlayIsOn", 2L);
                addConstant("Monochrome", 4L);
                addConstant("AdjustForBackground", 8L);
                addConstant("ClipIsInsideMode", 16L);
            }
        });
    }
}
