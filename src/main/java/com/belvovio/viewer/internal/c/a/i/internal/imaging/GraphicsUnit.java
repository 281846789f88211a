package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the unit of measure used in a rendering operation.
 */
public final class GraphicsUnit extends EnumBase {
    /**
     * Specifies a pixel as a unit of measure.
     */
    public static final int pixel = 2;

    /**
     * Specifies a printer's point as a unit of measure.
     */
    public static final int point = 3;

    /**
     * Specifies an inch as a unit of measure.
     */
    public static final int inch = 4;

    /**
     * Specifies a document unit as a unit of measure.
     */
    public static final int document = 5;

    /**
     * Specifies the millimeter as the unit of measure.
     */
    public static final int millimeter = 6;

    /**
     * Specifies a GDI-compatible unit of measure.
     */
    public static final int gdiCompatible = 7;

    static {
        // Registers a name for each constant with EnumBase. A constant declared above but left out
        // of this list has no registered name.
        EnumBase.register(
                new EnumBase.PlainEnumInfo(GraphicsUnit.class, Integer.class) {
                    {
                        // Names are listed alphabetically, not by value. The order has no effect
                        // on the numeric values, which start at 2.
                        addConstant("Document", document);
                        addConstant("GdiCompatible", gdiCompatible);
                        addConstant("Inch", inch);
                        addConstant("Millimeter", millimeter);
                        addConstant("Pixel", pixel);
                        addConstant("Point", point);
                    }
                }
        );
    }
}
