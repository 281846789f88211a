package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Specifies a unit of measure.
 * 
 */
public final class LegacyUnit {
    static {
        // These constants can be used before their declarations below because they are
        // compile-time constants, which Java inlines. Values 0–6 match GraphicsUnit, but there is
        // no Em.
        EnumBase.register(new EnumBase.EnumBuilder(
                LegacyUnit.class, Integer.class) {
            {
                addValue("World", world);
                addValue("Display", display);
                addValue("Pixel", pixel);
                addValue("Point", point);
                addValue("Inch", inch);
                addValue("Document", document);
                addValue("Millimeter", millimeter);
            }
        });
    }

    /**
     * Specifies the world coordinate system unit as the unit of measure.
     */
    public static final int world = 0;
    /**
     * Specifies the unit of measure of the display device.
     */
    public static final int display = 1;
    /**
     * Specifies a device pixel as the unit of measure.
     */
    public static final int pixel = 2;
    /**
     * Printer's point as unit of measure.
     */
    public static final int point = 3;
    /**
     * Inch as unit of measure.
     */
    public static final int inch = 4;
    /**
     * Document units.
     */
    public static final int document = 5;
    /**
     * Millimeter as unit of measure.
     */
    public static final int millimeter = 6;
}
