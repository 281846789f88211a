/*
 * Lays out child nodes in a vertical column, centring each on the widest child's scale. The
 * constructor copies the given metrics and creates one child per element of the block, each with
 * duplicated metrics. It also derives the spacing from the line width. computeBounds then
 * positions the children from the top and returns bounds built from the total height and the paper
 * column width.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.collections.nongeneric.ObjectList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.net.system.MathUtils;

import java.util.Iterator;

/**
 * Layout that stacks its children vertically, centering each one horizontally.
 */
final class StackedItemsLayout extends ShapeNode {
    private final BorderBox metrics = new BorderBox();
    private final float spacing;

    public StackedItemsLayout(ActiveBlock node, DataProvider data, BorderBox metrics) {
        super(node, data);
        metrics.copyTo(this.metrics);
        Iterator iterator = node.getElements().getIterator();

        try {
            while (iterator.hasNext()) {
                ShapeNode5 child = (ShapeNode5) iterator.next();
                this.createChild(child, metrics.duplicate());
            }
        } finally {
            // The iterator is disposed in finally, and only when it implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Spacing scales as 68/96 of the line width: a width of 96 gives 68, and a width of 12
        // gives 8.5.
        this.spacing = 68.0F * metrics.lineWidth / 96.0F;
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 startOffset) {
        ObjectList childNodes = this.childrenView;
        float width = 0.0F;
        Iterator<ShapeNode> it = childNodes.getIterator();

        try {

            while(it.hasNext()) {
                ShapeNode child = it.next();
                // The column width is the largest child scale, and it stays 0 when there are no
                // children.
                width = MathUtils.maxFloat(width, child.getBounds().copy().scale);
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable)it).dispose();
            }

        }

        float top = 0.0F;

        for(int i = 0; i < childNodes.size(); ++i) {
            ShapeNode cur = (ShapeNode)childNodes.get_Item(i);
            ShapeAdjust childBounds = cur.getBounds().copy();
            // A child is centred by offsetting half the spare width, so a scale of 60 in a column
            // of 100 gets x = 20.
            cur.setLocationXY((width - childBounds.scale) / 2.0F, top);
            top += childBounds.position.getRight();
            if (i + 1 < childNodes.size()) {
                // Spacing minus the child's position width is added only between children, never
                // after the last one.
                top += this.spacing - childBounds.position.width;
            }
        }

        PaperSizes format = this.getData().getPaperSizes(this.metrics.lineWidth);
        ShapeAdjust bounds = new ShapeAdjust();
        createSpan(top, format.getColumnWidth()).copyTo(bounds.position);
        bounds.scale = width;
        return bounds;
    }

    static FloatRectangle createSpan(float w, float left) {
        // For example, w = 40 and left = 10 give a centre of 30 and a second value of 10.
        float center = w / 2.0F + left;
        return new FloatRectangle(center, w - center);
    }
}
