package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * 	Specifies the unit of measure for the given data.
 */
final class GraphicsUnit extends EnumBase {
    /**
     * Specifies the world coordinate system unit as the unit of measure.
     */
    public static final int worldUnit = 0;
    /**
     * Specifies the unit of measure of the display device. Typically pixels for video displays, and 1/100 inch for printers.
     */
    public static final int displayUnit = 1;
    /**
     * Specifies a device pixel as the unit of measure.
     */
    public static final int pixelUnit = 2;
    /**
     * Specifies a printer's point (1/72 inch) as the unit of measure.
     */
    public static final int pointUnit = 3;
    /**
     * Specifies the inch as the unit of measure.
     */
    public static final int inchUnit = 4;
    /**
     * Specifies the document unit (1/300 inch) as the unit of measure.
     */
    public static final int documentUnit = 5;
    /**
     * Specifies the millimeter as the unit of measure.
     */
    public static final int millimetreUnit = 6;

    static {
        // Runs once, when the class is initialized. Reading a field alone never triggers it,
        // because every field is a compile-time constant that is inlined where it is used.
        EnumBase.register(new GraphicsUnitValues());
    }

    /**
     * Holds the seven units as name/value pairs. The values 0 to 6 are contiguous, and each is
     * widened from int to long.
     */
    private static final class GraphicsUnitValues extends EnumBase.ConstantEntry {
        GraphicsUnitValues() {
            super(GraphicsUnit.class, Integer.class);
            addConstant("World", (long) worldUnit);
            addConstant("Display", (long) displayUnit);
            addConstant("Pixel", (long) pixelUnit);
            addConstant("Point", (long) pointUnit);
            addConstant("Inch", (long) inchUnit);
            addConstant("Document", (long) documentUnit);
            addConstant("Millimetr", (long) millimetreUnit);
        }
    }

    /**
     * Private, so the class only holds int constants and is never instantiated.
     */
    private GraphicsUnit() {
    }
}
