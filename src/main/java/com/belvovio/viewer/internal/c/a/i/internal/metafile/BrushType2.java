/*
 * Integer codes 0 to 4 for brush kinds, each paired with a display name in a PlainEnumInfo table
 * that the static block registers with EnumBase when the class initialises.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class BrushType2 extends EnumBase
{
    /**
     * Private, so no other class can create instances; only the int constants are used.
     */
    private BrushType2()
    {
    }

    public static final int SOLID = 0;
    public static final int HATCH = 1;
    public static final int TEXTURED = 2;
    public static final int PATH_GRADIENT = 3;
    public static final int LINEAR_GRADIENT = 4;

    private static final class BrushTypeTable extends PlainEnumInfo
    {
        BrushTypeTable()
        {
            super(BrushType2.class, Integer.class);
            addConstant("Solid", SOLID);
            addConstant("Hatch", HATCH);
            addConstant("Textured", TEXTURED);
            addConstant("PathGradient", PATH_GRADIENT);
            addConstant("LinearGradient", LINEAR_GRADIENT);
        }
    }

    static
    {
        register(new BrushTypeTable());
    }
}
