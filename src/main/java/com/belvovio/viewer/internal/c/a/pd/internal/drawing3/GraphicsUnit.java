package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Values are consecutive (0 to 6), not bit flags, so a unit is one value and cannot be combined
 * with another.
 */
public final class GraphicsUnit extends EnumBase {

    /**
     * Specifies the world coordinate system unit as the unit of measure.
     */
    public final static int World = 0;

    /**
     * Specifies the unit of measure of the display device. Typically pixels for video displays, and 1/100 inch for printers.
     */
    public final static int Display = 1;

    /**
     * Specifies a device pixel as the unit of measure.
     */
    public final static int Pixel = 2;
    /**
     * Specifies a printer's point (1/72 inch) as the unit of measure.
     */
    public final static int Point = 3;
    /**
     * Specifies the inch as the unit of measure.
     */
    public final static int Inch = 4;
    /**
     * Specifies the document unit (1/300 inch) as the unit of measure.
     */
    public final static int Document = 5;
    /**
     * Specifies the millimeter as the unit of measure.
     */
    public final static int Millimeter = 6;

    static {
        // Registration runs in the static initializer, so the names are known as soon as the class
        // loads.
        register(new GraphicsUnitDescriptor());
    }

    /**
     * Holds constants only and is never instantiated.
     */
    private GraphicsUnit() {
    }

    private static final class GraphicsUnitDescriptor extends ConstantEnumBuilder {
        GraphicsUnitDescriptor() {
            super(GraphicsUnit.class, Integer.class);
            addConstant("World", World);
            addConstant("Display", Display);
            addConstant("Pixel", Pixel);
            addConstant("Point", Point);
            addConstant("Inch", Inch);
            addConstant("Document", Document);
            addConstant("Millimeter", Millimeter);
        }
    }
}
