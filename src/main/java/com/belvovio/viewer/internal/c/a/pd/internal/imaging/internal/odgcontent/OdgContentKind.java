/*
 * Declares three integer content-kind constants, 0 to 2. A static initializer runs once when the
 * class loads and registers a name for each value with EnumBase, so each value can be mapped back
 * to its name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odgcontent;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class OdgContentKind extends EnumBase
{
    public final static int Graphic = 0;
    public final static int Text = 1;
    public final static int List = 2;

    private OdgContentKind()
    {
    }

    // Registers the constant names so they can be looked up by value
    private static final class ConstantsRegistration extends EnumBase.ConstantSet
    {
        ConstantsRegistration()
        {
            super(OdgContentKind.class, Integer.class);
            // These long values must match the int fields above, or a value maps to the wrong
            // name.
            addConstant("Graphic", (long)0);
            addConstant("Text", (long)1);
            addConstant("List", (long)2);
        }
    }

    static {
        EnumBase.register(new ConstantsRegistration());
    }
}
