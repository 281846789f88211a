package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Specification of correction.
 */
@SuppressWarnings("UnusedDeclaration")
public final class CorrectionFlag extends EnumBase {
    /**
     * No correction.
     */
    public static final int WITHOUT_CORRECTION = 0;
    /**
     * Correction has been applied
     */
    public static final int CORRECTION_APPLIED = 1;

    static {
        // Runs once, when the class is initialized.
        register(new CorrectionFlagTable());
    }

    /**
     * The values added here repeat the public constants above. Nothing ties the two together, so a
     * change to one must be made in both.
     */
    private static final class CorrectionFlagTable extends ConstantEntry {
        CorrectionFlagTable() {
            super(CorrectionFlag.class, Integer.class);
            addConstant("WithoutCorrection", 0L);
            addConstant("CorrectionApplied", 1L);
        }
    }

    // Ensures that this class can't be created from outside
    private CorrectionFlag() {
    }
}
