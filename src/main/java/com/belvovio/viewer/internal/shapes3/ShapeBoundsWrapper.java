/*
 * Presents an ElementBounds as a PositionedNode tied to a parent ShapeNode4. Each position, size,
 * border and style accessor reads or writes one slot of a bounds object that every wrapper creates
 * for itself and never replaces. getChart returns the parent, and the data and format sources come
 * from the parent, or are null when there is no parent.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.FactorValue;

class ShapeBoundsWrapper extends LayoutBase implements PositionedNode {
    private ShapeNode4 parent;
    private ElementBounds bounds = new ElementBounds();

    @Override
    public float getX() {
        return bounds.getLeft();
    }

    @Override
    public void setX(float value) {
        bounds.setLeft(value);
    }

    @Override
    public float getY() {
        return bounds.getTop();
    }

    @Override
    public void setY(float value) {
        bounds.setTop(value);
    }

    /**
     * Width is kept in the bounds' right slot and height in its bottom slot, so setWidth and
     * getWidth round-trip through that one slot.
     */
    @Override
    public float getWidth() {
        return bounds.getRight();
    }

    @Override
    public void setWidth(float value) {
        bounds.setRight(value);
    }

    @Override
    public float getHeight() {
        return bounds.getBottom();
    }

    @Override
    public void setHeight(float value) {
        bounds.setBottom(value);
    }

    /**
     * The left, top, right and bottom borders use the outline, fill, shadow and glow slots, in
     * that order.
     */
    public FactorValue getLeftBorder() {
        return bounds.getOutline();
    }

    public void setLeftBorder(FactorValue value) {
        bounds.setOutline(value);
    }

    public FactorValue getTopBorder() {
        return bounds.getFill();
    }

    public void setTopBorder(FactorValue value) {
        bounds.setFill(value);
    }

    public FactorValue getRightBorder() {
        return bounds.getShadow();
    }

    public void setRightBorder(FactorValue value) {
        bounds.setShadow(value);
    }

    public FactorValue getBottomBorder() {
        return bounds.getGlow();
    }

    public void setBottomBorder(FactorValue value) {
        bounds.setGlow(value);
    }

    public DrawingContainer getOutlineStyle() {
        return bounds.getLine();
    }

    public void setOutlineStyle(DrawingContainer value) {
        bounds.setLine(value);
    }

    public DrawingContainer getFillStyle() {
        return bounds.getEffect();
    }

    public void setFillStyle(DrawingContainer value) {
        bounds.setEffect(value);
    }

    @Override
    public ShapeNode4 getChart() {
        return parent;
    }

    @Override
    public SlideNode getDataSource() {
        return parent != null ? parent.getDataSource() : null;
    }

    @Override
    public Presentation getFormatSource() {
        return parent != null ? parent.getFormatSource() : null;
    }

    public ShapeBoundsWrapper(ShapeNode4 parent) {
        this.parent = parent;
    }
}
