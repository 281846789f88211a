package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.core.markup.html.internal.drawing.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.core.markup.html.internal.style.Color2;
import com.belvovio.viewer.internal.core.markup.html.internal.style.TextFont;

/**
 * Represents single line text element.
 */
public class TextBox extends LayoutBox {
    // TextFont of the text.
    private final TextFont font;
    // Text color.
    private Color2 fontStyle;
    // Text of the element.
    private String text;
    // Helper that measures and fits the text.
    private final TextMeasurer2 measurer;

    /**
     * Gets the text color.
     *
     * @return the text color.
     */
    public Color2 getFontStyle() {
        return this.fontStyle;
    }

    /**
     * Sets the text color.
     */
    public void setFontStyle(Color2 value) {
        // Color does not enter measurement, so the cached size is kept.
        this.fontStyle = value;
    }

    /**
     * Gets the font.
     *
     * @return the font.
     */
    public TextFont getFont() {
        return font;
    }

    /**
     * Gets text of this text block.
     *
     * @return String representation of this text block.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Fits element's text to a specified width.
     *
     * @param width Max allowed width.
     */
    public void wrapToWidth(float width) {
        // Resetting to empty forces the next getSize to measure the fitted text.
        this.text = measurer.fitText(this, width);
        RenderState.empty.copyTo(this.measuredSize);
    }

    /**
     * Gets size of required renderer area.
     */
    @Override
    public RenderState getSize() {
        // Empty doubles as "not yet measured"; a text whose measured size equals empty is measured
        // again on every call.
        if (RenderState.areEqual(
                this.measuredSize,
                RenderState.empty)) {
            RenderState size = this.measurer.measure(text, font);
            size.copyTo(this.measuredSize);
        }

        return this.measuredSize;
    }

    // Last calculated text size.
    private final RenderState measuredSize = RenderState.empty.copy();

    /**
     * @return Element's drawable shape.
     */
    @Override
    public Node2[] getRects() {
        return new Node2[]{this.toPrimitive()};
    }

    /**
     * @return Generate Text shape.
     */
    public TextItem toPrimitive() {
        // A font is created on each call; a null color falls back to Color2.defaultColor for both
        // color arguments.
        return new TextItem(
                FontCollection2.getInstance().createFont(
                        this.font.getName(),
                        this.font.getSize(),
                        this.font.getStyle()),
                this.fontStyle == null ? Color2.defaultColor : fontStyle,
                this.fontStyle == null ? Color2.defaultColor : fontStyle,
                this.getLocation(),
                this.text,
                this.getSize(),
                0);
    }

    /**
     * Creates new instance of TextBox.
     *
     * @param fontStyle Font color.
     * @param font Text font.
     * @param text Text.
     * @param measurer Text measurer.
     */
    public TextBox(Color2 fontStyle, TextFont font, String text, TextMeasurer2 measurer) {
        // Nothing is measured here; the size is computed on the first getSize call.
        this.fontStyle = fontStyle;
        this.font = font;
        this.text = text;
        this.measurer = measurer;
    }
}
