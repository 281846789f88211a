/*
 * Numbers the reference frames with int constants from -1 to 3 and registers the same pairs with
 * EnumBase when the class initializes.
 */
package com.belvovio.viewer.internal.lib.media.imaging.internal.vp8types;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Reference frame
 */
public final class ReferenceFrame extends EnumBase {
    static {
        register(new ReferenceConstants());
    }

    /**
     * NONE_REF is the only negative value; the other four run consecutively from 0 to 3.
     */
    public static final int NONE_REF = -1;
    public static final int CURRENT = 0;
    public static final int PREVIOUS = 1;
    public static final int GOLDEN = 2;
    public static final int GOLDEN2 = 3;

    private ReferenceFrame() {
    }

    private static final class ReferenceConstants extends PlainEnumInfo {
        ReferenceConstants() {
            super(ReferenceFrame.class, Integer.class);
            addConstant("None", -1L);
            addConstant("Current", 0L);
            addConstant("Previous", 1L);
            addConstant("Golden", 2L);
            addConstant("Golden2", 3L);
        }
    }
}
