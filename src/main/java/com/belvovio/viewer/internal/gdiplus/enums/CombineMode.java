/*
 * Holds six region-combining codes, 0 to 5, as byte constants and registers them with Byte as the
 * underlying type when the class is loaded.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Enumeration that specifies how overlapping regions combine.
// </summary>
public final class CombineMode extends EnumBase {
    /**
     * The fields are byte, so any added code must stay within -128 to 127 to compile without a
     * cast.
     */
    public static final byte combineModeReplace = 0;
    public static final byte combineModeIntersect = 1;
    public static final byte combineModeUnion = 2;
    public static final byte combineModeXor = 3;
    public static final byte combineModeExclude = 4;
    public static final byte combineModeComplement = 5;

    static {
        register(new CombineModeRegistration());
    }

    private CombineMode() {
    }

    private static final class CombineModeRegistration extends PlainEnumInfo {
        CombineModeRegistration() {
            // Byte.class here matches the byte field type. The long values passed to addConstant
            // are the same numbers widened.
            super(CombineMode.class, Byte.class);
            addConstant("CombineModeReplace", 0L);
            addConstant("CombineModeIntersect", 1L);
            addConstant("CombineModeUnion", 2L);
            addConstant("CombineModeXor", 3L);
            addConstant("CombineModeExclude", 4L);
            addConstant("CombineModeComplement", 5L);
        }
    }
}
