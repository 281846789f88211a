/*
 * A text element with a stored size; its bounds are built from getMatrix and that size, without
 * measuring any text. The text field here is separate from the text handed to the superclass. The
 * three-argument constructor passes linkText upward and never sets this field, so getText returns
 * null until setText is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;

public class TextShape extends TextElement2 {
    private static final TextFontMetrics defaultFont = FontFolderSearcher.getInstance().createFont("Times New Roman", 12.0F, 0);
    private String text;
    private SizeF2 size = new SizeF2();
    /**
     * Defaults to the 12-point font that is created once and shared by all instances.
     */
    private TextFontMetrics font = TextShape.defaultFont;

    public TextShape(PointF2 linkLocation, String linkText, SizeF2 linkSize) {
        super(linkLocation.copy(), linkText);
        linkSize.copyTo(this.size);
    }

    public TextShape() {
    }

    public SizeF2 getSize() {
        return this.size;
    }

    public void setSize(SizeF2 value) {
        // Writes into the existing size object through copyTo, so the caller's SizeF2 is not kept.
        value.copyTo(this.size);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public TextFontMetrics getFont() {
        return this.font;
    }

    public void setFont(TextFontMetrics font) {
        this.font = font;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Rectangle2 getBounds() {
        return new Rectangle2(this.getMatrix().copy(), this.size.copy());
    }
}
