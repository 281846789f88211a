package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Alignment codes from 0 to 5. NO_ALIGN is 0, so an unset int reads as no alignment rather than
 * LEFT (1).
 */
public final class TextAlignment extends EnumBase {

    /**
     * The constant value of {@code NoAlign}.
     */
    public static final int NO_ALIGN = 0;
    /**
     * The constant value of {@code Left}.
     */
    public static final int LEFT = 1;
    /**
     * The constant value of {@code Center}.
     */
    public static final int CENTER = 2;
    /**
     * The constant value of {@code Right}.
     */
    public static final int RIGHT = 3;
    /**
     * The constant value of {@code FullJustify}.
     */
    public static final int FULL_JUSTIFY = 4;
    /**
     * The constant value of {@code ForceJustify}.
     */
    public static final int FORCE_JUSTIFY = 5;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        register(new TextAlignmentInfo());
    }

    private TextAlignment() {
    }

    private static final class TextAlignmentInfo extends PlainEnumInfo {

        TextAlignmentInfo() {

            // The constants above and the names registered here must stay in step; an unregistered
            // value has no name.
            super(TextAlignment.class, Integer.class);

            addConstant("NoAlign", NO_ALIGN);
            addConstant("Left", LEFT);
            addConstant("Center", CENTER);
            addConstant("Right", RIGHT);
            addConstant("FullJustify", FULL_JUSTIFY);
            addConstant("ForceJustify", FORCE_JUSTIFY);
        }
    }
}
