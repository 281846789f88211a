package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the alignment of a text string relative to its layout rectangle.
 */
public final class TextAlignment extends EnumBase {
    /**
     * Specifies that text is aligned to the left edge of the layout rectangle.
     */
    public static final int LEFT = 0;

    /**
     * Specifies that text is aligned in the center of the layout rectangle.
     */
    public static final int CENTER = 1;

    /**
     * Specifies that text is aligned to the right edge of the layout rectangle.
     */
    public static final int RIGHT = 2;

    /**
     * Specifies that text is justified to the layout rectangle.
     */
    public static final int JUSTIFY = 3;

    /**
     * Prevents a default instance of the TextAlignment class from being
     * created.
     */
    private TextAlignment() {
    }

    static {
        // Registration runs once, when the class is first initialized.
        EnumBase.register(new TextAlignmentType());
    }

    private final static class TextAlignmentType extends PlainEnumInfo {
        TextAlignmentType() {
            super(TextAlignment.class, Integer.class);

            // Each display name maps to its constant, e.g. "Justify" to 3; keep names and values
            // in step when adding a member.
            addConstant("Left", LEFT);
            addConstant("Center", CENTER);
            addConstant("Right", RIGHT);
            addConstant("Justify", JUSTIFY);
        }
    }
}
