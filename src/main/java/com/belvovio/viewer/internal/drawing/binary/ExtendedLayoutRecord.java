/*
 * Carries one record's layout: an owned offset rectangle, four edge coordinates, left, top and
 * right margins, a fill colour, stroke width and opacity, and an extent buffer. Every value
 * arrives through a setter and nothing is checked or derived, so int fields read 0 and object
 * fields null until set.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

public final class ExtendedLayoutRecord extends LayoutRecordBase {

	/**
	 * Created here and never replaced, so getOffset always returns the same instance that
	 * setOffset writes into.
	 */
	private Rectangle2 offset = new Rectangle2();
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int marginLeft;
	private int marginTop;
	private int marginRight;
    /**
     * There is no default colour; getFill returns null until setFill is called.
     */
    private ColorValue fill;
    private int strokeWidth;
    private int strokeOpacity;
    private ByteBuffers extent;

    public ExtendedLayoutRecord(Element2 header) {
        super(header);
    }

    public Rectangle2 getOffset() {
        return offset;
    }

    /**
     * The parameter shadows the field, so this.offset is required. The argument's copyTo writes
     * into the owned rectangle instead of storing the caller's object.
     */
    public void setOffset(Rectangle2 offset) {
        offset.copyTo(this.offset);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int value) {
        marginLeft = value;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int value) {
        marginTop = value;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int value) {
        marginRight = value;
    }

    public ColorValue getFill() {
        return fill;
    }

    public void setFill(ColorValue value) {
        fill = value;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int value) {
        strokeWidth = value;
    }

    public int getStrokeOpacity() {
        return strokeOpacity;
    }

    public void setStrokeOpacity(int value) {
        strokeOpacity = value;
    }

    public ByteBuffers getExtent() {
        return extent;
    }

    public void setExtent(ByteBuffers value) {
        extent = value;
    }
}
