package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * A plain enumeration, not flags: the values are not combined.
 */
public final class GraphicsUnit extends EnumBase {
    static {
        // The registered numbers must match the int constants below.
        register(new PlainEnumInfo(GraphicsUnit.class, Integer.class) {
            {
                addConstant("Display", 1L);
                addConstant("Document", 5L);
                addConstant("Em", 32L);
                addConstant("Inch", 4L);
                addConstant("Millimeter", 6L);
                addConstant("Pixel", 2L);
                addConstant("Point", 3L);
                addConstant("World", 0L);
            }
        });
    }

    /**
     * Specifies the world coordinate system unit as the unit of measure.
     */
    public static final int world = 0x00000000;
    /**
     * Specifies the unit of measure of the display device. Typically pixels for video displays, and 1/100 inch for printers.
     */
    public static final int display = 0x00000001;
    /**
     * Specifies a device pixel as the unit of measure.
     */
    public static final int pixel = 0x00000002;
    /**
     * Specifies a printer's point (1/72 inch) as the unit of measure.
     */
    public static final int point = 0x00000003;
    /**
     * Specifies the inch as the unit of measure.
     */
    public static final int inch = 0x00000004;
    /**
     * Specifies the document unit (1/300 inch) as the unit of measure.
     */
    public static final int document = 0x00000005;
    /**
     * Specifies the millimeter as the unit of measure.
     */
    public static final int millimeter = 0x00000006;
    /**
     * Specifies the font em size as the unit of measure.
     */
    public static final int em = 0x00000020;
}
