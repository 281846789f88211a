/*
 * Codes five partition shapes 0 to 4 and registers them with EnumBase when the class initializes.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PartitionType extends EnumBase {

    public static final int PARTITION_16X8 = 0;
    public static final int PARTITION_8X16 = 1;
    public static final int PARTITION_8X8 = 2;
    public static final int PARTITION_4X4 = 3;
    /**
     * Comes last, at 4, so the four sized shapes keep the contiguous codes 0 to 3.
     */
    public static final int PARTITION_NONE = 4;

    private PartitionType() {
    }

    static {
        register(new Registry());
    }

    private static final class Registry extends EnumBase.ConstantEnumBuilder {
        Registry()
        {
            super(PartitionType.class, Integer.class);

            // Registered names use an M prefix, for example M16X8 for PARTITION_16X8, so a name
            // lookup must use these strings, not the field names.
            addConstant("M16X8", (long) PARTITION_16X8);
            addConstant("M8X16", (long) PARTITION_8X16);
            addConstant("M8X8", (long) PARTITION_8X8);
            addConstant("M4X4", (long) PARTITION_4X4);
            addConstant("None", (long) PARTITION_NONE);
        }
    }
}
