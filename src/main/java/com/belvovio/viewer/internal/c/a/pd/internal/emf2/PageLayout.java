/*
 * Collects page-level values on a PdfContainer: a Rectangle2 matrix, position and maximum
 * coordinates, a PdfPage border, line width and dash phase, a Matrix2 fill, alpha, blend mode,
 * stroke and fill colors, font size and two BinaryBuffer fonts. Only the matrix is copied in
 * through CloneTo; every other setter stores its argument as is, and no setter checks ranges or
 * nulls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class PageLayout extends PdfContainer {

    /**
     * The only final field; callers holding the result of getMatrix see later setMatrix calls
     * because the instance is reused.
     */
    private final Rectangle2 matrix = new Rectangle2();
    private int x;
    private int y;
    /**
     * maxX and maxY are plain integers with no enforced relation to x and y; nothing here keeps
     * maxX at or above x.
     */
    private int maxX;
    private int maxY;
    private PdfPage border;
    private int lineWidth;
    private int dashPhase;
    /**
     * Held by reference, unlike matrix, so a Matrix2 passed to setFill stays shared with the
     * caller.
     */
    private Matrix2 fill;
    /**
     * Alpha, blendMode, strokeColor and fillColor are raw ints; this class gives them no range or
     * encoding.
     */
    private int alpha;
    private int blendMode;
    private int strokeColor;
    private int fillColor;
    private int fontSize;
    /**
     * Font and secondFont are separate buffers; setting one leaves the other untouched, and either
     * may be null.
     */
    private BinaryBuffer font;
    private BinaryBuffer secondFont;

    public PageLayout(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    public int getMaxX() {
        return this.maxX;
    }

    public void setMaxX(int value) {
        this.maxX = value;
    }

    public int getMaxY() {
        return this.maxY;
    }

    public void setMaxY(int value) {
        this.maxY = value;
    }

    public PdfPage getBorder() {
        return this.border;
    }

    public void setBorder(PdfPage value) {
        this.border = value;
    }

    public int getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(int value) {
        this.lineWidth = value;
    }

    public int getDashPhase() {
        return this.dashPhase;
    }

    public void setDashPhase(int value) {
        this.dashPhase = value;
    }

    public Matrix2 getFill() {
        return this.fill;
    }

    public void setFill(Matrix2 value) {
        this.fill = value;
    }

    public int getAlpha() {
        return this.alpha;
    }

    /**
     * Setters from here on name their parameter i but assign it directly like the others.
     */
    public void setAlpha(int i) {
        this.alpha = i;
    }

    public int getBlendMode() {
        return this.blendMode;
    }

    public void setBlendMode(int i) {
        this.blendMode = i;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public void setStrokeColor(int i) {
        this.strokeColor = i;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public void setFillColor(int i) {
        this.fillColor = i;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int i) {
        this.fontSize = i;
    }

    public BinaryBuffer getFont() {
        return this.font;
    }

    public void setFont(BinaryBuffer value) {
        this.font = value;
    }

    public BinaryBuffer getSecondFont() {
        return this.secondFont;
    }

    public void setSecondFont(BinaryBuffer value) {
        this.secondFont = value;
    }
}
