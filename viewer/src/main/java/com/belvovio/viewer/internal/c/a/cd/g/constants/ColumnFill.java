/*
 * Two ColumnFill constants on BitFlags hold 0 and 1; the static block then passes the class to
 * assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class ColumnFill extends BitFlags<ColumnFill>
{
    public static final ColumnFill VALUE_0 = new ColumnFill(0);

    public static final ColumnFill VALUE_1 = new ColumnFill(1);

    static
    {
        assignNames(ColumnFill.class);
    }

    protected ColumnFill() { }

    protected ColumnFill(int value) { super(value); }
}
