/*
 * Integer collapse-mode codes, registered by name with EnumBase through a PlainEnumInfo table when
 * the class initialises.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class CollapseMode extends EnumBase
{
    private CollapseMode()
    {
    }

    public static final int NULL = 0;
    public static final int EXPLICIT = 2;
    public static final int NOCOLLAPSE = 4;
    /**
     * RESERVED is 1, which falls between NULL and EXPLICIT, but it is declared and registered
     * last; the codes are 0, 1, 2 and 4.
     */
    public static final int RESERVED = 1;

    private static final class CollapseModeTable extends PlainEnumInfo
    {
        CollapseModeTable()
        {
            super(CollapseMode.class, Integer.class);
            addConstant("Null", NULL);
            addConstant("Explicit", EXPLICIT);
            addConstant("Nocollapse", NOCOLLAPSE);
            addConstant("Reserved", RESERVED);
        }
    }

    static
    {
        register(new CollapseModeTable());
    }
}
