/*
 * Declares integer codes for the metafile kinds and registers each name with its value through
 * EnumBase when the class loads; the constants are only reached statically, since the constructor
 * is private.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Specifies metafile types.
 */
public final class MetafileType extends EnumBase {
    public static final int Invalid = 0;
    public static final int Wmf = 1;
    public static final int WmfPlaceable = 2;
    public static final int EmfOnly = 3;
    public static final int EmfPlusOnly = 4;
    public static final int EmfPlusDual = 5;

    static {
        // Runs once on first class load; each int constant is boxed as a Long while Integer.class
        // is passed as the builder's type.
        EnumBase.register(new EnumBuilder(MetafileType.class, Integer.class) {{
            addConstant("Invalid", Long.valueOf(Invalid));
            addConstant("Wmf", Long.valueOf(Wmf));
            addConstant("WmfPlaceable", Long.valueOf(WmfPlaceable));
            addConstant("EmfOnly", Long.valueOf(EmfOnly));
            addConstant("EmfPlusOnly", Long.valueOf(EmfPlusOnly));
            addConstant("EmfPlusDual", Long.valueOf(EmfPlusDual));

        }});
    }

    private MetafileType() {
    }
}
