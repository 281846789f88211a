package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFactory;

/**
 * Provides basic functionality to style a text element.
 */
public class TextStyleBuilder<T extends TextStyleBuilder> {

    /**
     * These are the inclusive bounds enforced by setFontSize. A null size bypasses both.
     */
    static final int MIN_FONT_SIZE = DisplayUnitsConverter.halfPointToPoint(12);
    static final int MAX_FONT_SIZE = DisplayUnitsConverter.halfPointToPoint(288);
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikethrough;
    private boolean subscript;
    private boolean superscript;
    private String fontName;
    /**
     * Null means no size is set. getEffectiveFontSize then falls back to the default font's size.
     */
    private Integer fontSize;
    private ArgbColor foreground = new ArgbColor();
    private ArgbColor background = new ArgbColor();

    static float getDefaultFontSize() {
        return FontFactory.getDefaultFont().getSize();
    }

    /**
     * Gets a value indicating whether this object is bold.
     *
     * @return A value indicating whether this object is bold.
     */
    public final boolean isBold() {

        return bold;
    }

    /**
     * Sets a value indicating whether this object is bold.
     *
     * @param value A value indicating whether this object is bold.
     * @return The text style builder instance.
     */
    public final T setBold(boolean value) {
        bold = value;
        // The unchecked cast relies on T being the concrete subclass, so chained setters keep
        // returning the subclass type.
        return (T) this;
    }

    /**
     * Gets a value indicating whether this object is italic.
     *
     * @return A value indicating whether this object is italic.
     */
    public final boolean isItalic() {

        return italic;
    }

    /**
     * Sets a value indicating whether this object is italic.
     *
     * @param value A value indicating whether this object is italic.
     * @return The text style builder instance.
     */
    public final T setItalic(boolean value) {
        italic = value;
        return (T) this;
    }

    /**
     * Gets a value indicating whether this object is underlined.
     *
     * @return A value indicating whether this object is underlined.
     */
    public final boolean isUnderline() {

        return underline;
    }

    /**
     * Sets a value indicating whether this object is underlined.
     *
     * @param value A value indicating whether this object is underlined.
     * @return The text style builder instance.
     */
    public final T setUnderline(boolean value) {
        underline = value;
        return (T) this;
    }

    /**
     * Gets a value indicating whether this object is strikethrough font style.
     *
     * @return A value indicating whether this object is strikethrough.
     */
    public final boolean isStrikethrough() {

        return strikethrough;
    }

    /**
     * Sets a value indicating whether this object is strikethrough.
     *
     * @param value A value indicating whether this object is strikethrough.
     * @return The text style builder instance.
     */
    public final T setStrikethrough(boolean value) {
        strikethrough = value;
        return (T) this;
    }

    /**
     * Gets a value indicating whether this object is subscript.
     *
     * @return A value indicating whether this object is subscript.
     */
    public final boolean isSubscript() {

        return subscript;
    }

    /**
     * Sets a value indicating whether this object is subscript.
     *
     * @param value A value indicating whether this object is subscript.
     * @return The text style builder instance.
     */
    public final T setSubscript(boolean value) {
        // Subscript and superscript exclude each other. Setting one true clears the other, while
        // setting it false leaves the other unchanged.
        if (value) {
            // The nested call passes false, so it never calls back here and the recursion stops
            // after one step.
            this.setSuperscript(false);
        }
        subscript = value;
        return (T) this;
    }

    /**
     * Gets a value indicating whether this object is superscript.
     *
     * @return A value indicating whether this object is superscript.
     */
    public final boolean isSuperscript() {

        return superscript;
    }

    /**
     * Sets a value indicating whether this object is superscript.
     *
     * @param value A value indicating whether this object is superscript.
     * @return The text style builder instance.
     */
    public final T setSuperscript(boolean value) {
        if (value) {
            // The nested call passes false, which keeps the mutual clearing from recursing
            // further.
            this.setSubscript(false);
        }
        superscript = value;
        return (T) this;
    }

    /**
     * Gets the name of the font.
     *
     * @return The name of the font.
     */
    public final String getFontName() {

        return fontName;
    }

    /**
     * Sets the name of the font.
     *
     * @param value The name of the font.
     * @return The text style builder instance.
     */
    public final T setFontName(String value) {
        fontName = value;
        return (T) this;
    }

    /**
     * Gets the size of the font.
     *
     * @return The size of the font.
     */
    public final Integer getFontSize() {
        return getRawFontSize();
    }

    /**
     * Sets the size of the font.
     *
     * @param value The size of the font.
     * @return The text style builder instance.
     */
    public final T setFontSize(Integer value) {
        // Null is allowed and clears the size. Both bounds are inclusive, so MIN_FONT_SIZE and
        // MAX_FONT_SIZE themselves are accepted.
        if (value != null && value < MIN_FONT_SIZE) {
            throw new IllegalArgumentException(String.format("FontSize MUST BE greater or equal to %d", MIN_FONT_SIZE));
        }
        if (value != null && MAX_FONT_SIZE < value) {
            throw new IllegalArgumentException(String.format("FontSize MUST BE less or equal to %d", MAX_FONT_SIZE));
        }
        setRawFontSize(value);
        return (T) this;
    }

    /**
     * Gets the stored size of the font without validation.
     *
     * @return The size of the font.
     */
    final Integer getRawFontSize() {
        return fontSize;
    }

    /**
     * Sets the stored size of the font without validation.
     *
     * @param value The size of the font.
     */
    final void setRawFontSize(Integer value) {
        // No range check is done here, so a value outside MIN_FONT_SIZE..MAX_FONT_SIZE can be
        // stored and later returned by getFontSize.
        fontSize = value;
    }

    /**
     * Gets a value of the given FontSize if any or font's size stub otherwise
     *
     * @return A value indicating font's size.
     */
    final float getEffectiveFontSize() {
        // The stored Integer is unboxed to float only when it is set.
        return this.getFontSize() != null ? this.getFontSize() : getDefaultFontSize();
    }

    /**
     * Gets the foreground color of the text.
     *
     * @return The foreground color of the text.
     */
    ArgbColor getForeground() {
        return foreground.copy();
    }

    /**
     * Sets the foreground color of the text.
     *
     * @param value The foreground color of the text.
     */
    void setForeground(ArgbColor value) {
        foreground = value.copy();
    }

    /**
     * Gets the background color of the text.
     *
     * @return The background color of the text.
     */
    ArgbColor getBackground() {
        return background.copy();
    }

    /**
     * Sets the background color of the text.
     *
     * @param value The background color of the text.
     */
    void setBackground(ArgbColor value) {
        background = value.copy();
    }

    /**
     * Returns style of the text as bit flags: bold, italic, underline and strikethrough
     *
     * @return Font style combination
     */
    public final int getFontStyle() {

        // Bits are bold 1, italic 2, underline 4 and strikethrough 8. Bold plus underline gives 5,
        // and all four give 15.
        int value = 0;
        if (isBold()) {
            value |= 1;
        }
        if (isItalic()) {
            value |= 2;
        }
        if (isUnderline()) {
            value |= 4;
        }
        if (isStrikethrough()) {
            value |= 8;
        }
        return value;
    }

    /**
     * Returns position (normal, super or sub-script) of the text
     *
     * @return Script position
     */
    final int getScriptPosition() {

        // Normal is 0, superscript 1 and subscript 2. Superscript wins if both flags were ever set
        // together.
        int position = 0;
        if (isSuperscript()) {
            position = 1;
        } else if (isSubscript()) {
            position = 2;
        }

        return position;
    }

    /**
     * Computes a hash code from the colors, the font and the script position.
     */
    @Override
    public int hashCode() {

        // Each step multiplies by 397 and then XORs, since * binds tighter than ^. Overflow simply
        // wraps. Bold, italic, underline and strikethrough enter only through getFontStyle.
        int hash = this.getBackground().hashCode();
        hash = hash * 397 ^ this.getForeground().hashCode();
        hash = hash * 397 ^ (this.getFontName() == null ? 0 : this.getFontName().hashCode());
        hash = hash * 397 ^ (this.getFontSize() == null ? 0 : this.getFontSize().hashCode());
        hash = hash * 397 ^ IntUtils.identity(this.getFontStyle());
        hash = hash * 397 ^ IntUtils.identity(this.getScriptPosition());
        return hash;
    }
}
