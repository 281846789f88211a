/*
 * Defines combinable image display flags as powers of two and registers their names with EnumBase
 * when the class loads.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class ImageDisplayFlags extends EnumBase {
    /**
     * Each value is a distinct bit, so values can be OR-ed together; for example, clippingIsOn |
     * monochrome gives 5.
     */
    public static final int clippingIsOn = 1;
    public static final int underlayIsOn = 2;
    public static final int monochrome = 4;
    public static final int adjustForBackground = 8;
    public static final int clipIsInsideMode = 16;

    static {
        EnumBase.register(new Registrar());
    }

    private ImageDisplayFlags() {
    }

    /**
     * Registers each constant under its name with the same numeric value. Any constant added above
     * needs a matching addConstant call here.
     */
    private static final class Registrar extends EnumBase.FlagsEnumInfo {
        public Registrar() {
            super(ImageDisplayFlags.class, Integer.class);
            addConstant("ClippingIsOn", 1L);
            addConstant("UnderlayIsOn", 2L);
            addConstant("Monochrome", 4L);
            addConstant("AdjustForBackground", 8L);
            addConstant("ClipIsInsideMode", 16L);
        }
    }
}
