package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Label code.
 */
@SuppressWarnings("UnusedDeclaration")
public final class LabelCode extends EnumBase {
    /**
     * Code A
     */
    public static final int CODE_A = 1;
    /**
     * Code B
     */
    public static final int CODE_B = 2;
    /**
     * Code C
     */
    public static final int CODE_C = 3;
    /**
     * Code ABC
     */
    public static final int CODE_ABC = 4;
    /**
     * Code ABC2
     */
    public static final int CODE_ABC2 = 5;
    /**
     * Code BAC2
     */
    public static final int CODE_BAC2 = 6;
    /**
     * Code AB2
     */
    public static final int CODE_AB2 = 7;

    static {
        // Runs once, when the class is initialized.
        register(new LabelCodeTable());
    }

    /**
     * Registers seven values, 1 through 7, with no gaps. The short names "A" to "Ab2" differ from
     * the CODE_ fields, but the numbers must match them one for one.
     */
    private static final class LabelCodeTable extends ConstantEntry {
        LabelCodeTable() {
            super(LabelCode.class, Integer.class);
            addConstant("A", 1L);
            addConstant("B", 2L);
            addConstant("C", 3L);
            addConstant("Abc", 4L);
            addConstant("Abc2", 5L);
            addConstant("Bac2", 6L);
            addConstant("Ab2", 7L);
        }
    }

    // Ensures that this class can't be created from outside
    private LabelCode() {
    }
}
