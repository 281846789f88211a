package com.belvovio.viewer.internal.c.a.pd.internal.graphicsoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Possible modes for gaps spacing.
 */
public final class SpacingMode extends EnumBase {
    /**
     * Use original spacing. Etc. Paths can have gaps and have no joins
     */
    public static final int NONE = 0;
    /**
     * Extends the elements to cover all gaps. Thus, scene has only joined paths.
     */
    public static final int GAP = 1;
    /**
     * Adds an extra space on the glance of joints in percent
     */
    public static final int VALUE = 2;
    /**
     * Adds an extra space on the glance of joints in units
     */
    public static final int UNIT = 3;

    static {
        // Runs on class load, so all four names exist before any lookup through this class.
        register(new SpacingModeInfo());
    }

    private SpacingMode() {
    }

    /**
     * VALUE reads its amount as a percentage and UNIT as units, so the same number gives different
     * gaps under each mode.
     */
    private static final class SpacingModeInfo extends ConstantEnumBuilder {
        SpacingModeInfo() {
            super(SpacingMode.class, Integer.class);
            addConstant("None", NONE);
            addConstant("Gap", GAP);
            addConstant("Value", VALUE);
            addConstant("Unit", UNIT);
        }
    }
}
