package com.belvovio.viewer.internal.shapes3;

/**
 * Represents a string of text within a math expression.
 */
public final class MathText extends TextBase implements ShapeBranchN {
    /**
     * The text content.
     */

    private String text;

    public final String getText() {
        return text;
    }

    /**
     * The math portion format.
     */

    private final PortionFormat format;

    public final ShapeTextOwner getFormat() {
        return format;
    }

    /**
     * Gets this instance operands.
     *
     * @return the operands of this instance
     */
    @Override
    public final ShapeNode5[] getOperands() {
        // Text is a leaf and never has operands.
        return EMPTY_OPERANDS;
    }


    // Classifies the format by its two style flags; 0 when no format is given.
    static int classifyFormat(ShapeTextOwner format) {
        if (format == null) {
            return 0;
        }
        else if (format.getFirstStyleFlag() == 1 && format.getSecondStyleFlag() == 1) {
            return 4;
        }
        else if (format.getFirstStyleFlag() == 1) {
            return 2;
        }
        else if (format.getSecondStyleFlag() == 1) {
            return 3;
        }
        else {
            return 1;
        }
    }


    /**
     * Initializes a new instance of the MathText class.
     *
     * @param mathText the math text
     */
    public MathText(String mathText) {
        if (mathText == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException("mathText");
        }
        text = mathText;
        // Each text built this way gets its own new format.
        format = new PortionFormat();

    }

    /**
     * Initializes a new instance of the MathText class.
     */
    public MathText() {
        // The default text is StringUtil.DEFAULT_FONT.
        this(com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT);
    }

    /**
     * Initializes a new instance of the MathText class.
     *
     * @param mathText      the math text
     * @param portionFormat the math text format
     */
    public MathText(String mathText, ShapeTextOwner portionFormat) {
        if (mathText == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException("mathText");
        }
        if (portionFormat == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException("portionFormat");
        }
        // The given format object itself is kept, so later changes to it show through getFormat.
        // Only a PortionFormat is accepted; another ShapeTextOwner fails this cast.
        format = (PortionFormat) portionFormat;
        text = mathText;
    }
}
