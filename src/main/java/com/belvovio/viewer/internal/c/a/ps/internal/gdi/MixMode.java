package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * 	Determines the mix mode for a device context.
 */
final class MixMode extends EnumBase {
    /**
     * Specifies that the logical AND operation should be used.
     */
    public static final int andOp = 0x1;
    /**
     * Specifies that the inclusive OR operation should be used.
     */
    public static final int orOp = 0x2;
    /**
     * Specifies that the exclusive OR operation should be used.
     */
    public static final int xorOp = 0x3;
    /**
     * Specifies that the AND operation should be used with the inverted background color.
     */
    public static final int diffOp = 0x4;
    /**
     * Specifies that the logical copy operation should be used.
     */
    public static final int copyOp = 0x5;

    private MixMode() {
    }

    static {
        EnumBase.register(new MixModeValues());
    }

    /**
     * Five codes from 0x1 to 0x5, with no zero entry, so a zero-initialized int field holds none
     * of these modes. Match modes by equality, because xorOp 0x3 has the same bits as andOp |
     * orOp.
     */
    private static final class MixModeValues extends EnumBase.ConstantEntry {
        MixModeValues() {
            super(MixMode.class, Integer.class);
            addConstant("And", (long) andOp);
            addConstant("Or", (long) orOp);
            addConstant("Xor", (long) xorOp);
            addConstant("Diff", (long) diffOp);
            addConstant("Copy", (long) copyOp);
        }
    }
}
