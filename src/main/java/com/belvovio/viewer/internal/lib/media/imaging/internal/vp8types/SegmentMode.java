/*
 * Gives three segmentation modes the int values 5 to 7 and registers the same names and values
 * with EnumBase in the static initializer.
 */
package com.belvovio.viewer.internal.lib.media.imaging.internal.vp8types;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Segmentation mode
 */
public final class SegmentMode extends EnumBase {
    static {
        register(new SegmentModeConstants());
    }

    /**
     * The values start at 5 rather than 0.
     */
    public static final int ZERO_SEG = 5;
    public static final int MV = 6;
    public static final int SPLIT = 7;

    private SegmentMode() {
    }

    private static final class SegmentModeConstants extends PlainEnumInfo {
        SegmentModeConstants() {
            super(SegmentMode.class, Integer.class);
            addConstant("Zero", 5L);
            addConstant("Mv", 6L);
            addConstant("Split", 7L);
        }
    }
}
