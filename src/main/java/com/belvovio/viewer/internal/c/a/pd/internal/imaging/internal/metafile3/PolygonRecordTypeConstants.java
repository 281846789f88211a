/*
 * Declares three polygon record type codes and registers their names with EnumBase through the
 * nested registrar.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
final class PolygonRecordTypeConstants extends EnumBase
{

    public static final int DEFAULT = 0x00;

    public static final int POLY16 = 0x01;

    public static final int POLY_TO = 0x02;

    static
    {
        // The static initializer runs the registration once, when the class is initialized; the
        // private constructor below keeps the class from being instantiated.
        register(new PolygonRecordTypeRegistrar());
    }

    private PolygonRecordTypeConstants()
    {
    }

    private static final class PolygonRecordTypeRegistrar extends EnumMember
    {
        PolygonRecordTypeRegistrar()
        {
            super(PolygonRecordTypeConstants.class, Integer.class);
            addConstant("Default", DEFAULT);
            addConstant("Poly16", POLY16);
            addConstant("PolyTo", POLY_TO);
        }
    }
}
