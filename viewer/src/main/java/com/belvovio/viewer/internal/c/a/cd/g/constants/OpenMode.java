/*
 * Three OpenMode constants on BitFlags hold 0, 1 and 2, followed by assignNames; both constructors
 * are protected, which for a final class limits construction to this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class OpenMode extends BitFlags<OpenMode>
{
    public static final OpenMode VALUE_0 = new OpenMode(0);

    public static final OpenMode VALUE_1 = new OpenMode(1);

    public static final OpenMode VALUE_2 = new OpenMode(2);

    static
    {
        assignNames(OpenMode.class);
    }

    protected OpenMode() { }

    protected OpenMode(int value) { super(value); }
}
