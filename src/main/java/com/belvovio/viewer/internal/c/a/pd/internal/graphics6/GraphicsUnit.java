package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Specifies a unit of measure.
 * 
 */
public final class GraphicsUnit {

    static {
        // These names and values must match the int constants below, because the registration uses
        // literals and not the constants. Em is 32, outside the 0–6 run, and LegacyUnit has no
        // entry for it.
        EnumBase.register(new EnumBase.EnumBuilder(GraphicsUnit.class, Integer.class) {
            {
                addValue("Display", 1L);
                addValue("Document", 5L);
                addValue("Em", 32L);
                addValue("Inch", 4L);
                addValue("Millimeter", 6L);
                addValue("Pixel", 2L);
                addValue("Point", 3L);
                addValue("World", 0L);
            }
        });
    }

    /**
     * Document units.
     */
    public static final int document = 5;

    /**
     * Em as unit of measure.
     */
    public static final int em = 32;

    /**
     * Inch as unit of measure.
     */
    public static final int inch = 4;

    /**
     * Millimeter as unit of measure.
     */
    public static final int millimeter = 6;

    /**
     * Specifies a device pixel as the unit of measure.
     */
    public static final int pixel = 2;

    /**
     * Printer's point as unit of measure.
     */
    public static final int point = 3;

    /**
     * Specifies the world coordinate system unit as the unit of measure.
     */
    public static final int world = 0;

    /**
     * Specifies the unit of measure of the display device.
     */
    public static final int display = 1;
}
