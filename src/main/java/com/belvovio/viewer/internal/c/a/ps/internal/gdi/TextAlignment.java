package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * Flags for text placement. Bit 0x1 selects whether the current position is updated, the
 * horizontal bits sit under mask 0x6 and the vertical bits under mask 0x18. left, top and
 * noUpdateCp are all 0, the value of a cleared field.
 */
@ConstantsAttribute
final class TextAlignment extends EnumBase {

    /**
     * Specifies the reference point will not be moved.
     */
    public static final int noUpdateCp = 0x0;
    /**
     * Specifies the current position should be updated after each text output call.
     */
    public static final int updateCp = 0x1;
    /**
     * Specifies the reference point is on the left edge of the bounding rectangle.
     */
    public static final int left = 0x0;
    /**
     * Specifies the reference point is on the right edge of the bounding rectangle.
     */
    public static final int right = 0x2;
    /**
     * Specifies the reference point is aligned horizontally with the center of the bounding rectangle.
     */
    public static final int center = 0x6;
    /**
     * Specifies the reference point is on the top edge of the bounding rectangle.
     */
    public static final int top = 0x0;
    /**
     * Specifies the reference point is on the bottom edge of the bounding rectangle.
     */
    public static final int bottom = 0x8;
    /**
     * Specifies the reference point is on the baseline of the text.
     */
    public static final int baseline = 0x18;
    /**
     * Specifies that the text is laid out in right to left reading order, as opposed to the default left to right reading order for Latin text.
     */
    public static final int rtlReading = 0x100;
    /**
     * Specifies a mask for the horizontal alignment values.
     */
    public static final int horizontal = 0x6;
    /**
     * Specifies a mask for the vertical alignment values.
     */
    public static final int vertical = 0x18;

    private TextAlignment() {
    }

    static {
        EnumBase.register(new TextAlignmentValues());
    }

    /**
     * center 0x6 contains the right bit 0x2, and baseline 0x18 contains the bottom bit 0x8.
     * Extract a field with its mask and compare by equality. For right | baseline | updateCp =
     * 0x1B, masking with 0x6 gives 0x2 and masking with 0x18 gives 0x18.
     */
    private static final class TextAlignmentValues extends EnumBase.FlagEntry {

        TextAlignmentValues() {
            super(TextAlignment.class, Integer.class);
            addConstant("NoUpdateCP", (long) noUpdateCp);
            addConstant("UpdateCP", (long) updateCp);
            addConstant("Left", (long) left);
            addConstant("Right", (long) right);
            addConstant("Center", (long) center);
            addConstant("Top", (long) top);
            addConstant("Bottom", (long) bottom);
            addConstant("Baseline", (long) baseline);
            addConstant("RtlReading", (long) rtlReading);
            addConstant("Horizontal", (long) horizontal);
            addConstant("Vertical", (long) vertical);
        }
    }

}
