package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * 	Specifies a toggle state.
 */
final class ToggleState extends EnumBase {
    /**
     * Specifies the "on" state.
     */
    public static final int on = 0x2;
    /**
     * Specifies the "off" state.
     */
    public static final int off = 0x1;
    /**
     * Specifies a query state.
     */
    public static final int query = 0x3;
    /**
     * Indicates that an operation outside of the device context has been completed.
     */
    public static final int doneOutSideDc = 0x4;

    static {
        EnumBase.register(new ToggleStateValues());
    }

    /**
     * query (0x3) carries both the off bit 0x1 and the on bit 0x2, so a state is matched by
     * equality, not by testing a single bit.
     */
    private static final class ToggleStateValues extends EnumBase.ConstantEntry {
        ToggleStateValues() {
            super(ToggleState.class, Integer.class);
            addConstant("On", (long) on);
            addConstant("Off", (long) off);
            addConstant("Query", (long) query);
            addConstant("DoneOutSideDc", (long) doneOutSideDc);
        }
    }

    /**
     * No instances; only the int constants are used.
     */
    private ToggleState() {
    }
}
