package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Specifies the unit of measure for a given data type.
 */
/// <summary>
/// Specifies the unit of measure for a given data type.
/// </summary>
public final class GraphicsUnit2 extends EnumBase {
    /**
     * Represents the world coordinate system unit as the unit of measure.
     */
    /// <summary>
    /// Represents the world coordinate system unit as the unit of measure.
    /// </summary>
    public static final int WORLD = 0;
    /**
     * Represents a device-dependent unit as the unit of measure.
     */
    /// <summary>
    /// Represents a device-dependent unit as the unit of measure.
    /// </summary>
    public static final int DISPLAY = 1;
    /**
     * Represents a device pixel as the unit of measure.
     */
    /// <summary>
    /// Represents a device pixel as the unit of measure.
    /// </summary>
    public static final int PIXEL = 2;
    /**
     * Represents a printer point as the unit of measure.
     */
    /// <summary>
    /// Represents a printer point as the unit of measure.
    /// </summary>
    public static final int POINT = 3;
    /**
     * Represents an inch as the unit of measure
     */
    /// <summary>
    /// Represents an inch as the unit of measure
    /// </summary>
    public static final int INCH = 4;
    /**
     * Represents a document unit as the unit of measure.
     */
    /// <summary>
    /// Represents a document unit as the unit of measure.
    /// </summary>
    public static final int DOCUMENT = 5;
    /**
     * Represents a millimeter as the unit of measure
     */
    /// <summary>
    /// Represents a millimeter as the unit of measure
    /// </summary>
    public static final int MILLIMETER = 6;

    static {
        // Registers a name for each int constant above. The number given for each name must equal
        // the constant of the same unit, so adding or renumbering a unit means changing both lists
        // together.
        EnumBase.register(new ConstantEnumBuilder(GraphicsUnit2.class, Integer.class) {
            {
                // The values are given as long literals, although the registered value type is
                // Integer.
                addConstant("World", 0L);
                addConstant("Display", 1L);
                addConstant("Pixel", 2L);
                addConstant("Point", 3L);
                addConstant("Inch", 4L);
                addConstant("Document", 5L);
                addConstant("Millimeter", 6L);
            }
        });
    }
}
