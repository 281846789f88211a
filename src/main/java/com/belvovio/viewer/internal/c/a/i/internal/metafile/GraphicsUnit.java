/*
 * Integer graphics-unit codes 0 to 6, each paired with a display name in a PlainEnumInfo table
 * that the static block registers with EnumBase when the class initialises.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class GraphicsUnit extends EnumBase
{
    private GraphicsUnit()
    {
    }

    public static final int WORLD = 0;
    public static final int DISPLAY = 1;
    public static final int PIXEL = 2;
    public static final int POINT = 3;
    public static final int INCH = 4;
    public static final int DOCUMENT = 5;
    public static final int MILLIMETER = 6;

    private static final class GraphicsUnitTable extends PlainEnumInfo
    {
        GraphicsUnitTable()
        {
            super(GraphicsUnit.class, Integer.class);
            addConstant("World", WORLD);
            addConstant("Display", DISPLAY);
            addConstant("Pixel", PIXEL);
            addConstant("Point", POINT);
            addConstant("Inch", INCH);
            addConstant("Document", DOCUMENT);
            // The registered name is the string given here, not a capitalisation of MILLIMETER, so
            // any name taken from this table for code 6 is that string.
            addConstant("Millimetr", MILLIMETER);
        }
    }

    static
    {
        register(new GraphicsUnitTable());
    }
}
