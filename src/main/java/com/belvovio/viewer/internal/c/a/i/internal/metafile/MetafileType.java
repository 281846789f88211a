/*
 * Integer codes naming the metafile kinds, with zero for invalid. The static block registers
 * TypeInfo2 with EnumBase, linking each display name to its value. Metafile2 and MetafileReader
 * switch on these same numbers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Represent metafile type. Enum.
 */
public final class MetafileType extends EnumBase {
    /**
     * Neither Metafile2 nor MetafileReader accepts zero; their switches send it to the default
     * branch, which throws.
     */
    public static final int INVALID = 0;
    /**
     * Only WMF.
     */
    public static final int WMF = 1;
    /**
     * WMF with placeable format.
     */
    public static final int WMF_PLACEABLE = 2;
    /**
     * Only EMF.
     */
    public static final int EMF_ONLY = 3;
    /**
     * Only EMF+
     */
    public static final int EMF_PLUS_ONLY = 4;
    /**
     * Dual EMF+
     */
    public static final int EMF_PLUS_DUAL = 5;

    static {
        EnumBase.register(new TypeInfo2());
    }

    /**
     * Private so that only the constants are used and no instances exist.
     */
    private MetafileType() {
    }

    private static final class TypeInfo2 extends EnumBase.PlainEnumInfo {
        TypeInfo2() {
            super(MetafileType.class, Integer.class);
            addConstant("Invalid", INVALID);
            addConstant("Wmf", WMF);
            addConstant("WmfPlaceable", WMF_PLACEABLE);
            addConstant("EmfOnly", EMF_ONLY);
            addConstant("EmfPlusOnly", EMF_PLUS_ONLY);
            addConstant("EmfPlusDual", EMF_PLUS_DUAL);
        }
    }
}
