/*
 * Registers nine region node type names with Long as the value type: five combining operations at
 * 0x1 to 0x5, then Rect, Path, Empty and Infinite starting at 0x10000000.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the region node type.
 */
public final class RegionNodeDataType extends EnumHelper {
    static {
        register(new SimpleEnumInfo(RegionNodeDataType.class, Long.class) {
            {
                addValue("RegionNodeDataTypeAnd", 0x1);
                addValue("RegionNodeDataTypeOr", 0x2);
                addValue("RegionNodeDataTypeXor", 0x3);
                addValue("RegionNodeDataTypeExclude", 0x4);
                addValue("RegionNodeDataTypeComplement", 0x5);
                // Those four codes all carry the bit 0x10000000, which none of 0x1 to 0x5 has; for
                // example 0x10000002 & 0x10000000 is nonzero, while 0x5 & 0x10000000 is 0.
                addValue("RegionNodeDataTypeRect", 0x10000000);
                addValue("RegionNodeDataTypePath", 0x10000001);
                addValue("RegionNodeDataTypeEmpty", 0x10000002);
                addValue("RegionNodeDataTypeInfinite", 0x10000003);
            }
        });
    }

    /**
     * Private; the class holds only the static registration.
     */
    private RegionNodeDataType() {}
}
