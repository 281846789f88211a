package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.EntryIterable;

/**
 * Holds all information about text run.
 * <p/>
 * Text run is a part of the text that is operated as an independent element
 * <p/>
 * for document structure. For example text with the same color, font, style, etc.
 */
public class TextRun {
    /**
     * The text of this instance.
     */
    private String text;

    /**
     * The font of this instance.
     */
    private Font2 font;

    /**
     * The color of this instance.
     */
    private Color2 color;

    /**
     * The offset of this instance.
     */
    private int offset;

    /**
     * Spacing given at construction; the copying constructor carries it over unchanged.
     */
    private double spacing;

    /**
     * The length of this instance.
     */
    private int length;

    /**
     * Indicates whether this instance enabled.
     */
    private boolean enabled;

    /**
     * The font size of this instance.
     */
    private int fontSize;

    /**
     * The scale of this instance.
     */
    private float scale;

    /**
     * The baseline of this instance.
     */
    private double baseline;

    /**
     * Gets the index of a text line that this text run element is on.
     */
    private int lineIndex;

    /**
     * The text indent for the left side of the line.
     */
    private double indentLeft;


    /**
     * The text indent for the right side of the line.
     */
    private double indentRight;

    /**
     * Gets or sets the char that this text run element starts with in the line.
     */
    private int charStart;

    /**
     * Gets or sets the char that this text run element ends with in the line.
     */
    private int charEnd;

    /**
     * Gets or sets positions in the line where this text run can be splitted by words.
     */
    private int[] wordBreaks;

    /**
     * The maximum line width.
     */
    private double maxLineWidth;

    /**
     * Gets or sets computed text segments of the run.
     */
    private EntryIterable<TextToken> segments;

    /**
     * Initializes a new instance of the {@link TextRun} class.
     *
     * @param text     The text.
     * @param order    The order.
     * @param font     The font.
     * @param color    The color.
     * @param offset   The offset
     * @param spacing  The spacing
     * @param enabled  The enabled flag
     * @param fontSize The font size
     * @param scale    The scale
     * @param baseline The baseline
     * @param length   The length
     */
    public TextRun(String text, int order, Font2 font, Color2 color, int offset, double spacing, boolean enabled, int fontSize, float scale, double baseline, int length) {
        // Fields are set in this order so that font and scale are known before the font size
        // fallback below needs them.
        this.setText(text);
        this.setFont(font);
        this.setColor(color);
        this.setOffset(offset);
        this.setSpacing(spacing);
        this.setOrder(order);
        this.setEnabled(enabled);
        // A font size of zero means "derive it" from the font size times the scale.
        if (fontSize != 0) {
            this.setFontSize(fontSize);
        } else {
            // Font must be non-null on this path. For example, size 12 at scale 1.5 gives 18.
            this.setFontSize((int) MathUtils.round(font.getSize() * scale));
        }
        this.setScale(scale);
        this.setBaseline(baseline);
        this.setLength(length);
    }

    /**
     * Copies the resolved font size, so a copy does not derive it again. Length comes from the
     * source, not from the new text. Line index, indents, char range, word breaks, max line width
     * and segments are not copied and start at their defaults.
     */
    TextRun(TextRun source, int order, String text) {
        this(text, order, source.getFont(), source.getColor(), source.getOffset(), source.getSpacing(), source.isEnabled(),
                source.getFontSize(), source.getScale(), source.getBaseline(), source.getLength());
    }

    /**
     * Gets the text.
     */
    public final String getText() {
        return text;
    }

    /**
     * Sets the text.
     */
    final void setText(String value) {
        text = value;
    }

    /**
     * Gets the order.
     */
    public final int getOrder() {
        return order;
    }

    /**
     * Sets the order.
     */
    final void setOrder(int value) {
        order = value;
    }

    /**
     * Declared here but assigned in the constructor through setOrder.
     */
    private int order;

    /**
     * Gets the font.
     */
    public final Font2 getFont() {
        return font;
    }

    private void setFont(Font2 value) {
        font = value;
    }

    /**
     * Gets the color.
     */
    public final Color2 getColor() {
        return color;
    }

    private void setColor(Color2 value) {
        color = value;
    }

    /**
     * Gets the offset.
     */
    final int getOffset() {
        return offset;
    }

    private void setOffset(int value) {
        offset = value;
    }

    /**
     * Gets the spacing.
     */
    public final double getSpacing() {
        return spacing;
    }

    private void setSpacing(double value) {
        spacing = value;
    }

    /**
     * Gets the length.
     */
    public final int getLength() {
        return length;
    }

    private void setLength(int value) {
        length = value;
    }

    /**
     * Gets a value indicating whether [enabled].
     */
    final boolean isEnabled() {
        return enabled;
    }

    private void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets the size of the font.
     */
    final int getFontSize() {
        return fontSize;
    }

    private void setFontSize(int value) {
        fontSize = value;
    }

    /**
     * Gets the scale.
     */
    final float getScale() {
        return scale;
    }

    private void setScale(float value) {
        scale = value;
    }

    /**
     * Gets the pixel size.
     */
    final int getPixelSize() {
        // Computed on each call from the current font and scale. It is converted with
        // DoubleBytes.toInt32, not the MathUtils.round the constructor uses, so it need not equal
        // a derived font size.
        return DoubleBytes.toInt32(Float.valueOf(getFont().getSize() * getScale()));
    }

    /**
     * Gets pixel or font size depending on enabled flag;.
     */
    public final int getEffectiveSize() {
        // When disabled, this returns the stored font size, which may have been passed in
        // explicitly and not derived from the scale.
        return this.isEnabled() ? this.getPixelSize() : this.getFontSize();
    }

    /**
     * Gets the baseline.
     */
    final double getBaseline() {
        return baseline;
    }

    private void setBaseline(double value) {
        baseline = value;
    }

    /**
     * Gets the index of a text line that this text run element is on.
     */
    public final int getLineIndex() {
        return lineIndex;
    }

    /**
     * Sets the index of a text line that this text run element is on.
     */
    public final void setLineIndex(int value) {
        lineIndex = value;
    }

    /**
     * Gets the text indent for the left side of the line.
     */
    public final double getIndentLeft() {
        return indentLeft;
    }

    /**
     * Sets the text indent for the left side of the line.
     */
    public final void setIndentLeft(double value) {
        indentLeft = value;
    }

    /**
     * Gets the text indent for the right side of the line.
     */
    public final double getIndentRight() {
        return indentRight;
    }

    /**
     * Sets the text indent for the right side of the line.
     */
    public final void setIndentRight(double value) {
        indentRight = value;
    }

    /**
     * Gets the char that this text run element starts with in the line.
     */
    public final int getCharStart() {
        return charStart;
    }

    /**
     * Sets the char that this text run element starts with in the line.
     */
    public final void setCharStart(int value) {
        charStart = value;
    }

    /**
     * Gets the char that this text run element ends with in the line.
     */
    public final int getCharEnd() {
        return charEnd;
    }

    /**
     * Sets the char that this text run element ends with in the line.
     */
    public final void setCharEnd(int value) {
        charEnd = value;
    }

    /**
     * Gets positions in the line where this text run can be split by words.
     */
    final int[] getWordBreaks() {
        // Returns the stored array itself, so changes made by a caller change this run.
        return wordBreaks;
    }

    /**
     * Sets positions in the line where this text run can be split by words.
     */
    public final void setWordBreaks(int[] value) {
        // Keeps the given array reference as is.
        wordBreaks = value;
    }

    /**
     * Gets the maximum line width.
     */
    public final double getMaxLineWidth() {
        return maxLineWidth;
    }

    /**
     * Sets the maximum line width.
     */
    final void setMaxLineWidth(double value) {
        maxLineWidth = value;
    }

    /**
     * Gets computed text segments of the run.
     */
    public final EntryIterable<TextToken> getSegments() {
        return segments;
    }

    /**
     * Sets computed text segments of the run
     */
    final void setSegments(EntryIterable<TextToken> value) {
        // Set by code in this package once the run has been split into tokens.
        segments = value;
    }
}
