package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Serializable;

/**
 * Text positioning options.
 */
public final class PositionBase extends ContentElement {
    /**
     * Replace mode.
     */
    private ReplaceMode replaceMode = ReplaceMode.REPLACE_FIRST;

    /**
     * The {@link TextFlag} value defining a behaviour when the text flow reaches the border.
     */
    private TextFlag overflow = TextFlag.ShiftRestOfLine;

    /**
     * The height of the line relative to the maximum fragment size in the line.
     */
    private double lineHeight = 1.2;

    /**
     * Indent of the text.
     */
    private double indent;

    /**
     * Width of the text.
     */
    private double width;

    /**
     * Enabled flag.
     */
    private boolean enabled;

    /**
     * Gets a flag defining a behaviour when the text flow reaches the border.
     *
     * @return The {@link TextFlag} value.
     */
    public TextFlag getOverflow() {
        // Defaults to ShiftRestOfLine unless the TextFlag constructor sets it.
        return overflow;
    }

    /**
     * Gets the height of the line relative to the maximum fragment size in the line.
     *
     * @return The height of the line.
     */
    public double getLineHeight() {
        // Fixed at 1.2 here: a line whose largest fragment is 10 units tall takes 12 units.
        return lineHeight;
    }

    /**
     * Gets the indent.
     *
     * @return Indent.
     */
    public final double getIndent() {
        return indent;
    }

    /**
     * Gets the width.
     *
     * @return Width.
     */
    public final double getWidth() {
        return width;
    }

    /**
     * Gets the enabled flag.
     *
     * @return Enabled flag.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the overflow flag is set. Replace mode, line height, indent, width and enabled keep
     * their defaults.
     */
    public PositionBase(TextFlag textFlag) {
        overflow = textFlag;
    }

    /**
     * Creates a new instance of class.
     */
    public PositionBase() {

    }

    /**
     * Markup position flags.
     */
    @Serializable
    public enum TextFlag {
        /**
         * Nothing.
         */
        None(0x0),
        /**
         * Adjust value of the white space between two words to fill the line.
         */
        AdjustSpaceWidth(0x1),

        /**
         * Performs whole words hyphenation.
         */
        WholeWordsHyphenation(0x2),

        /**
         * Enables form filling mode.
         */
        IsFormFillingMode(0x3),

        /**
         * Shifts rest of the line.
         */
        ShiftRestOfLine(0x4);
        /**
         * Integer value.
         */
        private final int value;

        /**
         * Initializes a new instance of the {@link TextFlag} class.
         *
         * @param x Integer value.
         */
        TextFlag(int x) {
            value = x;
        }

        /**
         * Gets integer value.
         *
         * @return Integer value.
         */
        public int getValue() {
            // Returns the number given in the constant's declaration.
            return value;
        }
    }

    public enum ReplaceMode {
        REPLACE_FIRST(0),
        REPLACE_ALL(1);
        private final int value;

        ReplaceMode(int x) {
            value = x;
        }
    }
}
