/*
 * Integer constants 0 to 3 name the cyan, magenta, yellow and black channel slots. A static block
 * registers their display names with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class CmykChannel extends EnumBase {

    public static final int CYAN = 0;
    public static final int MAGENTA = 1;
    public static final int YELLOW = 2;
    public static final int BLACK = 3;

    /**
     * The class cannot be instantiated; only its constants are used.
     */
    private CmykChannel() {
    }

    static {
        EnumBase.register(new CmykChannelEnumInfo());
    }

    private static final class CmykChannelEnumInfo extends EnumBase.PlainEnumInfo {
        CmykChannelEnumInfo() {
            super(CmykChannel.class, Integer.class);
            this.addConstant("Cyan", 0L);
            this.addConstant("Magenta", 1L);
            this.addConstant("Yellow", 2L);
            this.addConstant("Black", 3L);
        }
    }
}
