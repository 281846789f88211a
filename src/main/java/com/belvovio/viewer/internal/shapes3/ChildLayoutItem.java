/*
 * Lays out and paints a MathFraction element that has a first operand and, unless the source is
 * flagged, a second one drawn at a reduced line width. The constructor builds both children from
 * copies of the layout state. computeBounds creates the sizer and computes the draw offset that
 * paint uses, so it must run before paint. It places the children around the sizer's layout and
 * returns the combined bounds. The static helpers walk the parent chain to decide whether border
 * offsets and extended spacing apply.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.shapes3.util.collections.ArchiveException;

import java.util.Iterator;

class ChildLayoutItem extends ShapeNode {
    private final BorderBox state = new BorderBox();
    private final ShapeNode firstChild;
    private ShapeNode secondChild;
    private LayoutProvider<Point3D3> sizer;
    private PointF2 position = new PointF2();
    private ShapeTextOwner renderer;

    public ChildLayoutItem(MathFraction data, DataProvider deps, BorderBox state) {
        super(data, deps);

        // The increment is made on the caller's box before copying, so this node, its children and
        // the caller all see the raised right value.
        ++state.right;
        state.copyTo(this.state);


        this.firstChild = createChild(data.getFirstOperand(), state.duplicate());

        // secondChild stays null for flagged sources, and computeBounds returns before it would
        // read it.
        if (!data.isFlagged()) {
            BorderBox state2 = state.duplicate();
            float scale = 0.64F;
            if (state.locked) {
                scale = 0.9F;
            }
            // For example a line width of 20 gives 12.8 for the second operand, or 18 when the
            // state is locked.
            state2.lineWidth = scale * state.lineWidth;
            state2.visible = true;
            this.secondChild = createChild(data.getSecondOperand(), state2.duplicate());
        }

        renderer = data.layoutInfo.getRenderer();
    }

    public final MathFraction getSource() {
        return (MathFraction) element;
    }

    @Override
    public void paint(StyleBinding stylizer) {
        Graphics2 context = stylizer.primary;
        Disposable state = new StateRestorer(context);

        try {
            context.translateTransform(position.X, position.Y);
            sizer.draw(context, getData().styleResolver.invoke((ParentContainer) renderer));
        } finally {
            if (state != null) {
                state.dispose();
            }
        }

        super.paint(stylizer.copy());
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 location) {
        // Scale relative to 96; a line width of 48 gives s = 0.5, used below for the second
        // operand's offsets.
        float s = state.lineWidth / 96;

        PaperSizes fs = getData().getMetrics(getData().currentStyle);

        ShapeAdjust firstBounds = firstChild.getBounds().copy();
        FloatRectangle firstRect = firstBounds.position.copy();
        float xPos = firstRect.getRight() + fs.getIndent();

        // In non-compact layout, when the first operand's right edge plus half an indent passes
        // the threshold, the sizer is widened by another 1.7 indents.
        if (!getData().isCompactLayout() && firstRect.getRight() + fs.getIndent() / 2 > fs.getThreshold()) {
            xPos += fs.getIndent() * 1.7F;
        }

        // A positive bottom value discards that widening and restores the base position.
        if (state.bottom > 0) {
            xPos = firstRect.getRight() + fs.getIndent();
        }

        // Extended spacing with a positive bottom value widens to 2.1 indents when a
        // ChildLayoutItem is found among the children, either directly or inside a GroupItem.
        if (getData().isExtendedSpacing() && state.bottom > 0 && hasMatchingChild(childrenView)) {
            xPos = firstRect.getRight() + fs.getIndent() * 2.1F;
        }

        sizer = getData().getLayoutFactory().create(state.lineWidth, xPos, firstBounds.scale);

        new PointF2();
        new ShapeAdjust();
        Point3D3 layout = sizer.getLayout().copy();
        float topY = fs.getIndent() + layout.depth;

        // Centers the first operand vertically: with indent 4, depth 10, vertical 40 and a right
        // edge of 6, topY goes from 14 to 14 + (40 - 14 - 6) / 2 = 24.
        topY += (layout.vertical - topY - firstRect.getRight()) / 2;

        PointF2 ls1 = new PointF2(layout.horizontal - firstBounds.scale, topY);
        PointF2.Zero.copyTo(position);

        float val = topY + firstRect.left;
        ShapeAdjust adjust = new ShapeAdjust();
        adjust.position = new FloatRectangle(val, MathUtils.maxFloat(layout.vertical, topY + firstRect.getRight()) - val);
        adjust.scale = ls1.X + firstBounds.scale;

        // The check starts at the parent, so only a node with no ChildLayoutItem above it gets the
        // border offset.
        if (!hasAncestorOfSameType(parent)) {
            ls1.Y += fs.getBorderWidth();
            position.Y += fs.getBorderWidth();
        }

        // A flagged source places only the first child and applies no shifts.
        if (this.getSource().isFlagged()) {
            firstChild.setLocationXY(ls1.X, ls1.Y);
            return adjust;
        }

        ShapeAdjust secondBounds = secondChild.getBounds().copy();
        // The second operand's x is 26 * s minus its scale, and its y is 0.4 of the sizer height
        // minus its right edge.
        PointF2 ls2 = new PointF2(s * 26 - secondBounds.scale, 0.4F * sizer.getLayout().vertical - secondBounds.position.getRight());
        float[] out = new float[1];
        // shrinkToRange writes the vertical shift it needs into out[0].
        FloatRectangle container = FloatRectangle.shrinkToRange(adjust.position.copy(), secondBounds.position.getRight(), ls2.Y, out).copy();

        float yShift = out[0];
        float xShift = 0;

        // A negative x is pulled back to zero before the fixed 7 * s gap is added; with s = 0.5
        // and x = -7 the shift is 10.5, so the second child lands at 3.5.
        if (ls2.X < 0) {
            xShift = -ls2.X;
        }

        xShift += 7 * s;

        if (!hasAncestorOfSameType(parent)) {
            ls2.Y += fs.getBorderWidth();
        }

        secondChild.setLocationXY(ls2.X + xShift, ls2.Y + yShift);
        firstChild.setLocationXY(ls1.X + xShift, ls1.Y + yShift);

        // The draw offset gets the same shifts as both children, so the sizer stays aligned with
        // the operands.
        position.Y += yShift;
        position.X += xShift;

        ShapeAdjust result = new ShapeAdjust();
        container.copyTo(result.position);
        result.scale = adjust.scale + xShift;
        return result;
    }

    /**
     * The node passed in is tested too, not just the nodes above it.
     */
    static boolean hasAncestorOfSameType(ShapeNode current) {
        for (; current != null; current = current.parent) {
            if (TypeUtil.isInstance(current, ChildLayoutItem.class)) {
                return true;
            }
        }

        return false;
    }

    static boolean hasAncestorGroup(ShapeNode current) {
        for (; current != null; current = current.parent) {
            if (TypeUtil.isInstance(current, SmartArtNodeLayout.class)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true at the first ChildLayoutItem child, or at a GroupItem whose own children match
     * when searched recursively, and false once the iterator is exhausted. The iterator is
     * disposed on every exit.
     */
    private boolean hasMatchingChild(ArchiveException<ShapeNode> children) {
        Iterator<ShapeNode> iterator = children.getEntries();

        try {
            ShapeNode child;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                child = iterator.next();
                if (TypeUtil.isInstance(child, GroupItem.class) && hasMatchingChild(child.childrenView)) {
                    return true;
                }
            } while (!TypeUtil.isInstance(child, ChildLayoutItem.class));

            return true;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }
}
