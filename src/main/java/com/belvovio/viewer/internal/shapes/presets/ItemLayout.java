/*
 * Lays out a row of text runs, with an optional owner shape placed before them. A cursor starts at
 * innerGap plus leadingGap. append places each run at the cursor, moves the cursor by the run's
 * width, and then sets the second origin component of every child and of the owner to the tallest
 * run's height. setOwner first re-lays the children against the previous owner, then places the
 * new owner with the children after it. buildPath reports the cursor plus trailingGap as the
 * width.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ItemLayout extends GroupShape {

    private AbstractShapeStyle owner;

    private double maxHeight;
    private final double leadingGap;
    private double maxDepth;
    private final double innerGap;
    private final double trailingGap;
    private double cursorX;

    public ItemLayout(final double startMargin, final double bodyMargin, final double endMargin) {
        this.leadingGap = startMargin;
        this.innerGap = bodyMargin;
        this.trailingGap = endMargin;
        this.maxHeight = 0;
        this.maxDepth = 0;
        this.cursorX = this.innerGap + this.leadingGap;
    }

    public final AbstractShapeStyle getOwner() {
        return this.owner;
    }

    public final void setOwner(final AbstractShapeStyle value) {
        this.relayoutChildren();
        this.attachOwner(value);
    }

    @Override
    public Dimensions buildPath() {
        return new Dimensions(this.cursorX + this.trailingGap, this.maxHeight);
    }

    public final void append(final TextRun item) {
        item.layoutText();
        this.addChild(item);
        item.setOrigin(new Size2(this.cursorX, item.getOrigin().getHeight()));
        this.cursorX += item.buildPath().getWidth();
        this.computeExtents();
        this.updateBounds();
    }

    private void updateBounds() {
        final double numA = this.maxDepth * this.defaultSize();
        for (final ShapeOrigin shape : this.getChildren()) {
            shape.setOrigin(new Size2(shape.getOrigin().getWidth(), this.maxHeight));
        }

        if (null != this.owner) {
            this.owner.setOrigin(new Size2(this.owner.getOrigin().getWidth(), this.maxHeight));
        }
    }

    private void computeExtents() {
        this.maxHeight = 0;
        this.maxDepth = 0;

        for (final ShapeOrigin c : this.getChildren()) {
            // Every child must be a TextRun, or this cast throws.
            final TextRun t = (TextRun) c;
            if (t.buildPath().getHeight() > this.maxHeight) {
                this.maxHeight = t.buildPath().getHeight();
            }

            if (t.getFont().getMarginRight() > this.maxDepth) {
                this.maxDepth = t.getFont().getMarginRight();
            }
        }
    }

    private void relayoutChildren() {
        final ShapeOrigin[] list = this.getChildren();
        // With no previous owner, the children and cursorX are left unchanged.
        if (null == this.owner) {
            return;
        }

        this.cursorX = this.innerGap + this.leadingGap;
        for (final ShapeOrigin child : list) {
            child.setOrigin(new Size2(this.cursorX, child.getOrigin().getHeight()));
            final Dimensions childSize = child.buildPath();
            this.cursorX += childSize.getWidth();
        }
    }

    private void attachOwner(final AbstractShapeStyle value) {
        final ShapeOrigin[] list = this.getChildren();
        this.owner = value;
        if (null == this.owner) {
            return;
        }

        this.cursorX = this.innerGap + this.leadingGap;
        this.owner.setOrigin(new Size2(this.cursorX, this.owner.getOrigin().getHeight()));
        // A NumberedLabel sends the cursor back to innerGap, so the first child starts there
        // rather than after the label; any other owner is followed by the children. For example,
        // with leadingGap 10, innerGap 5 and an owner 20 wide, the owner sits at 15 and the first
        // child at 35, or at 5 after a NumberedLabel.
        if (TypeUtil.isInstance(this.owner, NumberedLabel.class)) {
            this.cursorX = this.innerGap;
        } else {
            this.cursorX += this.owner.buildPath().getWidth();
        }

        for (final ShapeOrigin shape : list) {
            shape.setOrigin(new Size2(this.cursorX, shape.getOrigin().getHeight()));
            final Dimensions childSize = shape.buildPath();
            this.cursorX += childSize.getWidth();
        }

        this.updateBounds();
    }
}
