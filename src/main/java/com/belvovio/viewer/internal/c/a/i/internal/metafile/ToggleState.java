/*
 * Integer toggle-state codes 1 to 4, registered by name with EnumBase through a PlainEnumInfo
 * table from the static block.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class ToggleState extends EnumBase
{
    private ToggleState()
    {
    }

    /**
     * The codes start at 1, not 0: OFF is 1 and ON is 2, though ON is declared first.
     */
    public static final int ON = 2;
    public static final int OFF = 1;
    public static final int QUERY = 3;
    public static final int DONE_OUTSIDE_DC = 4;

    private static final class ToggleStateTable extends PlainEnumInfo
    {
        ToggleStateTable()
        {
            super(ToggleState.class, Integer.class);
            addConstant("On", ON);
            addConstant("Off", OFF);
            addConstant("Query", QUERY);
            addConstant("DoneOutSideDc", DONE_OUTSIDE_DC);
        }
    }

    static
    {
        register(new ToggleStateTable());
    }
}
