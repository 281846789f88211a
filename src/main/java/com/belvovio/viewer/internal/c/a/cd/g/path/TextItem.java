/*
 * Text element that keeps two strings, a normal one and an alternate, and switches between them
 * with useAlternate. getDisplayText and setDisplayText route reads and writes to whichever string
 * is active, while getText and setText always reach the normal one. Visitors reach it only while
 * it is visible, and measure builds its rectangle from the bounds origin with the padding as the
 * size. New items share one static default font created when the class loads.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class TextItem extends BaseElement {
    private String text;
    private String alternateText;
    private FloatDimension padding;
    /**
     * Chooses which string getDisplayText and setDisplayText use; false by default.
     */
    private boolean useAlternate;
    private int spacing;
    private Color2 alignment;
    private TextMeasure font;
    /**
     * Created once in the static initializer and shared by every item that keeps the default.
     */
    private static final TextMeasure defaultFont;
    private boolean wrap;
    private float lineHeight;

    public TextItem() {
        this.text = Strings.EMPTY;
        this.alternateText = Strings.EMPTY;
        // Starts as a copy of the empty dimension, so it is never null and setPadding can write
        // into it.
        this.padding = FloatDimension.Empty.copy();
        this.spacing = 0;
        this.alignment = Color2.Black;
        this.font = TextItem.defaultFont;
        this.wrap = false;
        this.lineHeight = 0.0f;
    }

    @Override
    public void accept(final ElementVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitTextItem(this);
        }
    }

    public boolean getUseAlternate() {
        return this.useAlternate;
    }

    public void setUseAlternate(final boolean value) {
        this.useAlternate = value;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public void setSpacing(final int value) {
        this.spacing = value;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String value) {
        this.text = value;
    }

    /**
     * Example: with text "A", alternate "B" and useAlternate true, this returns "B"; the inactive
     * string is kept, not cleared.
     */
    public String getDisplayText() {
        if (this.useAlternate) {
            return this.alternateText;
        }
        return this.text;
    }

    public void setDisplayText(final String value) {
        if (this.useAlternate) {
            this.alternateText = value;
        } else {
            this.text = value;
        }
    }

    public TextMeasure getFont() {
        return this.font;
    }

    public void setFont(final TextMeasure value) {
        this.font = value;
    }

    public FloatDimension getPadding() {
        return this.padding;
    }

    /**
     * Writes into the held padding object instead of replacing it, so getPadding keeps returning
     * the same instance; a null value throws when copyTo is called on it.
     */
    public void setPadding(final FloatDimension value) {
        value.copyTo(this.padding);
    }

    public Color2 getAlignment() {
        return this.alignment;
    }

    public void setAlignment(final Color2 value) {
        this.alignment = value;
    }

    /**
     * The position is taken from the bounds and the extent from the padding.
     */
    @Override
    public FloatRectangle measure() {
        return new FloatRectangle(this.getBounds().toPoint(), this.getPadding());
    }

    public float getLineHeight() {
        return this.lineHeight;
    }

    public void setLineHeight(final float value) {
        this.lineHeight = value;
    }

    public boolean isWrap() {
        return this.wrap;
    }

    public void setWrap(final boolean value) {
        this.wrap = value;
    }

    static {
        defaultFont = FontManager.getInstance().createSizedFont("Times New Roman", 12.0f, 0);
    }
}
