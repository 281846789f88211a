package com.belvovio.viewer.internal.c.a.pd.internal.graphicsoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class TextAlignment extends EnumBase {
    /**
     * LEFT, TOP and NO_UPDATE_CP all equal 0, so a zero value cannot tell them apart; test the
     * nonzero flags instead.
     */
    public static final int LEFT = 0;

    /**
     * Specifies the top edge of the bounding rectangle as the starting point of the text.
     */
    public static final int TOP = 0;

    /**
     * Specifies that the current position is not updated after each text output call.
     */
    public static final int NO_UPDATE_CP = 0;

    /**
     * Specifies that the current position is updated after each text output call.
     */
    public static final int UPDATE_CP = 1;

    public static final int RIGHT = 2;

    /**
     * Specifies the center of the bounding rectangle as the starting point of the text.
     */
    public static final int CENTER = 6;

    public static final int BOTTOM = 8;

    /**
     * Specifies that the baseline of the text, that is the line on which most letters sit, is aligned to the y-coordinate of the starting point
     */
    public static final int BASELINE = 24;

    /**
     * Specifies that the bidirectional reading order is cancelled when the text is laid out.
     */
    public static final int RTL_READING = 256;

    /**
     * Worked out at compile time: 0 | 2 | 6 = 6.
     */
    public static final int HORIZONTAL = LEFT | RIGHT | CENTER;

    /**
     * Worked out at compile time: 0 | 8 | 24 = 24.
     */
    public static final int VERTICAL = TOP | BOTTOM | BASELINE;

    static {
        register(new TextAlignmentInfo());
    }

    private TextAlignment() {
    }

    private static final class TextAlignmentInfo extends EnumMember {
        TextAlignmentInfo() {
            super(TextAlignment.class, Integer.class);
            // Three names are registered for the value 0, and each combined value is registered
            // under its own name as well.
            addConstant("Noupdatecp", NO_UPDATE_CP);
            addConstant("Left", LEFT);
            addConstant("Top", TOP);
            addConstant("Updatecp", UPDATE_CP);
            addConstant("Right", RIGHT);
            addConstant("Center", CENTER);
            addConstant("Bottom", BOTTOM);
            addConstant("Baseline", BASELINE);
            addConstant("Rtlreading", RTL_READING);
            addConstant("Horizontal", HORIZONTAL);
            addConstant("Vertical", VERTICAL);
        }
    }
}
