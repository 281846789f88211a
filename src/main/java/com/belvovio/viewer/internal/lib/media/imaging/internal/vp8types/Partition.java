/*
 * Lists five ways of dividing a macroblock as int constants 0 to 4, with NONE last at 4. The same
 * name-value pairs are registered with EnumBase during class initialization.
 */
package com.belvovio.viewer.internal.lib.media.imaging.internal.vp8types;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Macroblock block divider type
 */
public final class Partition extends EnumBase {
    static {
        register(new PartitionConstants());
    }

    public static final int M16X8 = 0;
    public static final int M8X16 = 1;
    public static final int M8X8 = 2;
    public static final int M4X4 = 3;
    public static final int NONE = 4;

    private Partition() {
    }

    /**
     * The values are passed as long literals, but each matches its int constant above.
     */
    private static final class PartitionConstants extends PlainEnumInfo {
        PartitionConstants() {
            super(Partition.class, Integer.class);
            addConstant("M16X8", 0L);
            addConstant("M8X16", 1L);
            addConstant("M8X8", 2L);
            addConstant("M4X4", 3L);
            addConstant("None", 4L);
        }
    }
}
