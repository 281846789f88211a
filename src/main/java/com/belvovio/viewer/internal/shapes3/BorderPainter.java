/*
 * Draws a separator for its owner node through the owner's drawing context, either a straight line
 * or a closed polygon outline, in solid or dashed style. beforeUpdate must size the node first,
 * because prepareRender reads the width and height it sets together with the absolute position.
 * Line or polygon is chosen by whether the owner's first section shape type satisfies
 * ElementTypeUtils.isRangeEight, checked again on each call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class BorderPainter extends LayoutNode {
    private BaseLayoutNode owner;
    private boolean dashed;
    private float size;

    public BorderPainter(BaseLayoutNode owner, boolean dashed, float size) {
        this.owner = owner;
        this.dashed = dashed;
        this.size = size;
    }

    @Override
    public int getDepthPriority() {
        return 2;
    }

    public final float getSize() {
        return this.size;
    }

    @Override
    protected void beforeUpdate(FloatSize bounds) {
        // A text-shape owner gets a horizontal strip as wide as the bounds and 1 high; any other
        // owner gets a vertical strip 1 wide and as tall as the bounds. The polygon case is a
        // square of side 2*size, e.g. size 10 gives 20 by 20.
        if (!this.isSpecialType()) {
            if (this.owner.isTextShape()) {
                this.setWidth(bounds.getWidth());
                this.setHeight(1);
            } else {
                this.setWidth(1);
                this.setHeight(bounds.getHeight());
            }
        } else {
            this.setWidth(this.getSize() * 2.0F);
            this.setHeight(this.getSize() * 2.0F);
        }
    }

    @Override
    protected void applyTransform(FloatSize bounds) {
    }

    @Override
    protected void prepareRender() {
        if (!this.isSpecialType()) {
            this.drawLine();
        } else {
            this.drawPolygon();
        }
    }

    private void drawPolygon() {
        // One vertex per child of the owner's parent, on a circle of radius width/2 about the
        // node's centre, starting at the top and stepping clockwise on screen because angle
        // decreases and y is flipped. With 4 children and size 10 the vertices are (10,0),
        // (20,10), (10,20) and (0,10).
        double angleStep = 2 * Math.PI / this.owner.getParent().children.size();
        double halfWidth = (double) (this.getWidth() / 2.0F);
        double halfHeight = (double) (this.getHeight() / 2.0F);
        double angle = Math.PI / 2;
        double radius = (double) (this.getWidth() / 2.0F);
        FloatPoint prevPoint = FloatPoint.origin.copy();
        for (int i = 0; i < this.owner.getParent().children.size(); ++i) {
            double x = halfWidth + radius * MathUtils.cos(angle);
            double y = halfHeight - radius * MathUtils.sin(angle);
            FloatPoint point = new FloatPoint((float) x, (float) y);
            // For the first vertex prevPoint is set to the vertex one step back, the last one, so
            // the first edge drawn closes the outline.
            if (i == 0) {
                double prevX = halfWidth + radius * MathUtils.cos(angle + angleStep);
                double prevY = halfHeight - radius * MathUtils.sin(angle + angleStep);
                prevPoint = new FloatPoint((float) prevX, (float) prevY);
            }
            // Edges shorter than 1 in both directions are skipped and prevPoint keeps the last
            // drawn vertex, so the next edge starts there and no gap opens.
            if (MathUtils.absFloat(point.getX() - prevPoint.getX()) > 1
                    || MathUtils.absFloat(point.getY() - prevPoint.getY()) > 1) {
                if (this.dashed) {
                    this.owner.getContext().drawDashed(
                            this.getAbsoluteX() + (float) x,
                            this.getAbsoluteY() + (float) y,
                            this.getAbsoluteX() + prevPoint.getX(),
                            this.getAbsoluteY() + prevPoint.getY());
                } else {
                    this.owner.getContext().drawSolid(
                            this.getAbsoluteX() + (float) x,
                            this.getAbsoluteY() + (float) y,
                            this.getAbsoluteX() + prevPoint.getX(),
                            this.getAbsoluteY() + prevPoint.getY());
                }
                point.copyTo(prevPoint);
            }
            angle -= angleStep;
        }
    }

    private void drawLine() {
        // Lines run along the top edge for text shapes and down the left edge otherwise, matching
        // the strip sizes from beforeUpdate.
        if (this.owner.isTextShape()) {
            if (this.dashed) {
                this.owner.getContext().drawDashed(
                        this.getAbsoluteX(),
                        this.getAbsoluteY(),
                        this.getAbsoluteX() + this.getWidth(),
                        this.getAbsoluteY());
            } else {
                this.owner.getContext().drawSolid(
                        this.getAbsoluteX(),
                        this.getAbsoluteY(),
                        this.getAbsoluteX() + this.getWidth(),
                        this.getAbsoluteY());
            }
        } else if (this.dashed) {
            this.owner.getContext().drawDashed(
                    this.getAbsoluteX(),
                    this.getAbsoluteY(),
                    this.getAbsoluteX(),
                    this.getAbsoluteY() + this.getHeight());
        } else {
            this.owner.getContext().drawSolid(
                    this.getAbsoluteX(),
                    this.getAbsoluteY(),
                    this.getAbsoluteX(),
                    this.getAbsoluteY() + this.getHeight());
        }
    }

    private boolean isSpecialType() {
        return ElementTypeUtils.isRangeEight(this.owner.sections.get_Item(0).getShapeInfo().getType());
    }
}
