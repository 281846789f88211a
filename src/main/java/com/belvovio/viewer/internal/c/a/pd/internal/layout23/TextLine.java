/*
 * A line of text that measures itself through its TextLayouter, keeps that size until the text
 * changes, and renders as one GlyphsNode at its location.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontProvider;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

public class TextLine extends BaseElement {
    private DrColor color;
    private final DrRectangle font;
    private String text;
    private final TextLayouter layouter;
    /**
     * SizeF2.Empty marks a size that has not been measured yet.
     */
    private SizeF2 cachedSize = SizeF2.Empty.copy();

    public DrColor getColor() {
        return color;
    }

    public void setColor(DrColor value) {
        color = value;
    }

    public DrRectangle getFont() {
        return font;
    }

    public String getText() {
        return text;
    }

    /**
     * After the layouter changes the text, the cached size is reset so the next getSize call
     * measures the new text.
     */
    public void fitToWidth(float width) {
        text = layouter.fitText(this, width);
        SizeF2.Empty.copyTo(cachedSize);
    }

    @Override
    public SizeF2 getSize() {
        // A line whose measured size equals Empty is measured again on every call.
        if (SizeF2.areEqual(cachedSize, SizeF2.Empty)) {
            layouter.measure(text, font).copyTo(cachedSize);
        }
        return cachedSize;
    }

    @Override
    public ApsNode[] toApsNodes() {
        return new ApsNode[]{createNode()};
    }

    public TextLine(DrColor color, DrRectangle font, String text, TextLayouter layouter) {
        this.color = color;
        this.font = font;
        this.text = text;
        this.layouter = layouter;
    }

    public GlyphsNode createNode() {
        // When color is null, both color arguments fall back to DrColor.BLACK, and the node gets
        // copies of the location and the size.
        return new GlyphsNode(
                FontProvider.getInstance().createFont(font.getFamilyName(), font.getSize(), font.getStyle()),
                color == null ? DrColor.BLACK : color,
                color == null ? DrColor.BLACK : color,
                getLocation().copy(), text, getSize().copy(), 0f);
    }
}
