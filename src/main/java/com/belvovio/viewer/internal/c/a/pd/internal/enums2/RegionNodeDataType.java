/*
 * Numbers the region node kinds: combining operators take 1 to 5, and leaf kinds start at
 * 268435456. All are int constants registered by name with EnumBase when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class RegionNodeDataType extends EnumBase {
    public static final int AND = 1;
    public static final int OR = 2;
    public static final int XOR = 3;
    public static final int EXCLUDE = 4;
    public static final int COMPLEMENT = 5;
    /**
     * 268435456 is 0x10000000, so RECT to INFINITE are 0x10000000 to 0x10000003 and only they have
     * bit 28 set. Testing v & 0x10000000 therefore separates leaves from operators; for XOR, 3
     * gives 0.
     */
    public static final int RECT = 268435456;
    public static final int PATH = 268435457;
    public static final int EMPTY = 268435458;
    public static final int INFINITE = 268435459;

    private RegionNodeDataType() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends ConstantEnumBuilder {
        Constants() {
            super(RegionNodeDataType.class, Integer.class);

            addConstant("RegionNodeDataTypeAnd", 1L);

            addConstant("RegionNodeDataTypeOr", 2L);

            addConstant("RegionNodeDataTypeXor", 3L);

            addConstant("RegionNodeDataTypeExclude", 4L);

            addConstant("RegionNodeDataTypeComplement", 5L);

            addConstant("RegionNodeDataTypeRect", 268435456L);

            addConstant("RegionNodeDataTypePath", 268435457L);

            addConstant("RegionNodeDataTypeEmpty", 268435458L);

            addConstant("RegionNodeDataTypeInfinite", 268435459L);
        }
    }
}
