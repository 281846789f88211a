/*
 * Integer constants naming the two layouts of extension data, with a static registry that ties the
 * names Packaged and Xmp to the values 0 and 1 through EnumBase.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifcommon;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public final class ExtensionKind extends EnumBase
{
    private final static class ExtensionKindRegistry extends ConstantEntry
    {
        ExtensionKindRegistry()
        {
            super(ExtensionKind.class, Integer.class);
            // These values must stay equal to PACKAGED and XMP below.
            addConstant("Packaged", 0L);
            addConstant("Xmp", 1L);
        }
    }

    static
    {
        register(new ExtensionKindRegistry());
    }

    public final static int PACKAGED = 0;

    public final static int XMP = 1;

    private ExtensionKind()
    {
    }
}
