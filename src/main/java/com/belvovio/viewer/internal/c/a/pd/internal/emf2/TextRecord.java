/*
 * Plain holder for a text drawing record: a font index, position, size, spacing, scale, a
 * Rectangle2 named matrix, and the text string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class TextRecord extends PdfAnnotationBase {
    private int fontIndex;
    private int x;
    private int y;
    private int width;
    private int height;
    private float spacing;
    private float scale;
    /**
     * Owned instance that setMatrix refills in place, so a reference from getMatrix stays valid
     * across later sets, and edits made through it change this record.
     */
    private final Rectangle2 matrix = new Rectangle2();
    private String text;

    public TextRecord(MetafileRecordBase baseRecord) {
        super(baseRecord);
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int value) {
        fontIndex = value;
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float value) {
        spacing = value;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    public Rectangle2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Rectangle2 value) {
        // Copies the argument rather than keeping it, so the caller can reuse its rectangle. A
        // null argument fails here.
        value.CloneTo(matrix);
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }
}
