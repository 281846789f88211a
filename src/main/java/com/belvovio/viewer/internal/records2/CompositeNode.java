/*
 * Builds a tree node over ShapeTransform3 children and keeps its own depth, scale, size and
 * location as a running summary of them. Adding a child folds it into that summary through
 * updateBounds. scale and translate pass the change down to every child, then rebuild the summary
 * from scratch: reset, then one updateBounds per child. copy builds a fresh node by adding a copy
 * of each child, so the summary is recomputed rather than carried over. accept forwards the
 * visitor to the children in insertion order.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class CompositeNode extends ShapeTransform3 {
    private final IGenericCollection<ShapeTransform3> children = new List<ShapeTransform3>();

    public final IGenericCollection<ShapeTransform3> getChildren() {
        return this.children;
    }

    public CompositeNode() {
        // Starting from NaN markers lets the first updateBounds take the child's values outright.
        this.reset();
    }

    public final void addChild(ShapeTransform3 node) {
        this.children.addItem(node);
        this.updateBounds(node);
    }

    @Override
    public void scale(float coeff) {
        // A coefficient within 0.0001 of 1 counts as no change, so children and bounds are left
        // untouched.
        if (Math.abs(coeff - 1.0f) < 0.0001) {
            return;
        }
        // Bounds are cleared before the loop because every child moves; with no children the node
        // stays in the reset state.
        this.reset();
        for (ShapeTransform3 child : this.children) {
            child.scale(coeff);
            this.updateBounds(child);
        }
    }

    @Override
    public void translate(FloatPoint offset) {
        if (offset.isEmpty()) {
            return;
        }
        this.reset();
        for (ShapeTransform3 child : this.children) {
            // Each child receives its own copy of the offset, so a child that alters the point it
            // is given cannot affect its siblings.
            child.translate(offset.copy());
            this.updateBounds(child);
        }
    }

    @Override
    public ShapeTransform3 copy() {
        CompositeNode copy = new CompositeNode();
        for (ShapeTransform3 child : this.children) {
            copy.addChild(child.copy());
        }
        return copy;
    }

    @Override
    public void accept(com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode visitor) {
        for (ShapeTransform3 child : this.children) {
            child.accept(visitor);
        }
    }

    private void reset() {
        this.setDepth(Float.NaN);
        this.setScale(Float.NaN);
        this.setSize(SizeF2.EMPTY.createCopy());
        this.setLocation(new FloatPoint(Float.NaN, Float.NaN));
    }

    // Grows the bounds of this node so that they also enclose the given child.
    private void updateBounds(ShapeTransform3 child) {
        // Right edge: the child's right edge if the node has no X yet, else the larger of the two
        // right edges; e.g. node at x 10 width 5 and child at x 12 width 8 give max(15, 20) = 20.
        float width = SingleUtils.isNaN(this.getLocation().getX())
                ? child.getLocation().getX() + child.getSize().getWidth()
                : MathUtils.maxFloat(this.getLocation().getX() + this.getSize().getWidth(), child.getLocation().getX() + child.getSize().getWidth());

        // Scale keeps the largest child value and depth the smallest; NaN on the node means no
        // child has been folded in yet.
        if (SingleUtils.isNaN(this.getScale()) || child.getScale() > this.getScale()) {
            this.setScale(child.getScale());
        }

        if (SingleUtils.isNaN(this.getDepth()) || child.getDepth() < this.getDepth()) {
            this.setDepth(child.getDepth());
        }

        // X moves left to the smallest child X, and Y is set to the depth just computed; in the
        // example 12 is not below 10, so the location stays.
        if (SingleUtils.isNaN(this.getLocation().getX()) || child.getLocation().getX() < this.getLocation().getX()) {
            this.setLocation(new FloatPoint(child.getLocation().getX(), this.getDepth()));
        }

        // Height spans from the smallest depth to the largest scale, and width is the right edge
        // minus the final X; the example gives 20 - 10 = 10.
        float height = this.getScale() - this.getDepth();
        float widthCorrected = width - this.getLocation().getX();
        this.setSize(new SizeF2(widthCorrected, height));
    }
}
