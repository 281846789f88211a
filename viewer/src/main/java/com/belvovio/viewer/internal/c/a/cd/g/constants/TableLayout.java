/*
 * Two TableLayout constants on BitFlags hold 0 and 1, followed by assignNames; protected
 * constructors on a final class keep construction inside this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class TableLayout extends BitFlags<TableLayout>
{
    public static final TableLayout VALUE_0 = new TableLayout(0);

    public static final TableLayout VALUE_1 = new TableLayout(1);

    static
    {
        assignNames(TableLayout.class);
    }

    protected TableLayout() { }

    protected TableLayout(int value) { super(value); }
}
