/*
 * Holds a text item with a position, a measured size and two strings, one of which is chosen by
 * the useAlternate flag. The main constructor pads the measured box by 1.75 units on each side.
 * getBounds combines the matrix origin with that size. accept hands only this element to the
 * visitor, and visitors such as the bounds and scale walkers read and replace its matrix and
 * position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;

public class TextElement4 extends TextElement2 {
    private static final int DEFAULT_FLAG = 0;
    /**
     * Created once when the class is loaded and shared by every instance that does not set its own
     * font.
     */
    private static final TextFontMetrics DEFAULT_FONT = FontFolderSearcher.getInstance().createFont("Times New Roman", 12f, 0);
    private String text = StringHelper.Empty;
    private String alternateText = StringHelper.Empty;
    /**
     * Holds the text box's width and height, not a location. The location comes from the base
     * class matrix.
     */
    private SizeF2 position = SizeF2.Empty.copy();
    private boolean useAlternate;
    private int lineCount = 0;
    private Color2 alignment = Color2.Black;
    private TextFontMetrics font = DEFAULT_FONT;
    private boolean wordWrap = false;
    private float rotation = 0f;

    public TextElement4(PointF2 pos, String value, SizeF2 textMeasure, boolean alternate) {
        // Moves the origin left by 1.75 and widens the box by 3.5, so the measured text gets equal
        // padding on both sides. A point (10, 5) with measure (100, 12) gives origin (8.25, 5) and
        // size (103.5, 12).
        super(new PointF2(pos.getX() - 1.75f, pos.getY()), value);
        this.position = new SizeF2(textMeasure.getWidth() + 3.5f, textMeasure.getHeight());
        this.useAlternate = alternate;
    }

    public TextElement4() {
    }

    @Override
    public void accept(ElementVisitor v) {
        // Does not call the base accept, so a visitor sees only this element.
        v.visit(this);
    }

    public boolean isUseAlternate() {
        return useAlternate;
    }

    public void setUseAlternate(boolean useAlternate) {
        this.useAlternate = useAlternate;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int value) {
        this.lineCount = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The flag decides which string is read here and which is written by setActiveText. The other
     * string keeps its value.
     */
    public String getActiveText() {
        return useAlternate ? alternateText : text;
    }

    public void setActiveText(String text) {
        if (useAlternate) this.alternateText = text;
        else this.text = text;
    }

    public TextFontMetrics getFont() {
        return font;
    }

    public void setFont(TextFontMetrics font) {
        this.font = font;
    }

    public SizeF2 getPosition() {
        return position;
    }

    /**
     * Copies the values into the existing position object instead of replacing the reference, so
     * holders of getPosition see the change.
     */
    public void copyPositionTo(SizeF2 value) {
        value.copyTo(position);
    }

    public Color2 getAlignment() {
        return alignment;
    }

    public void setAlignment(Color2 value) {
        alignment = value;
    }

    @Override
    public Rectangle2 getBounds() {
        return new Rectangle2(getMatrix().toPointF(), getPosition().copy());
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isWordWrap() {
        return wordWrap;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }
}
