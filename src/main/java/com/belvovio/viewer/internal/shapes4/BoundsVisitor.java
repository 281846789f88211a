package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.collections7.Stack2;

public class BoundsVisitor
        extends NodeVisitor {

    /**
     * Running union of every rectangle added so far; its contents only count once hasBounds is
     * true.
     */
    private FloatRectangle bounds;
    /**
     * False until the first rectangle arrives, so the first rectangle replaces the empty start
     * instead of being unioned with it.
     */
    private boolean hasBounds;
    private CurveBoundsCalculator extremaCalculator;
    /**
     * The top always holds the transform of the innermost node, already combined with every
     * enclosing one.
     */
    private final Stack2<Fill> matrixStack;
    /**
     * Each entry is half a font size, pushed by visitStroke and used to inflate every rectangle
     * added beneath it.
     */
    private final Stack2<Float> widthStack;
    private final Stack2<FloatRectangle> boundsStacks;
    private final Stack2<Boolean> hasBoundsStacks;

    public BoundsVisitor() {
        this.bounds = new FloatRectangle();
        this.matrixStack = new Stack2<Fill>();
        this.widthStack = new Stack2<Float>();
        this.boundsStacks = new Stack2<FloatRectangle>();
        this.hasBoundsStacks = new Stack2<Boolean>();
    }

    @Override
    public void visitMarkerEnter(PointNode node) {
    }

    @Override
    public void visitMarkerExit(PointNode node) {
    }

    @Override
    public void visitGroupEnter(StyledGroup node) {
        this.pushTransform(node);
        if (node.getStroke() != null) {
            // Saves the outer total and starts an empty one, so the children's bounds can be
            // gathered on their own and later intersected with the stroke node's bounds.
            this.boundsStacks.push(this.bounds.copy());
            this.hasBoundsStacks.push(this.hasBounds);
            FloatRectangle.Empty.copyTo(this.bounds);
            this.hasBounds = false;
        }
    }

    @Override
    public void visitGroupExit(StyledGroup node) {
        if (node.getStroke() != null) {
            // The children's total must be copied before computeBounds below, which clears and
            // reuses the bounds field.
            FloatRectangle oldBounds = this.bounds.copy();
            // computeBounds returns the shared field itself; without the copy the restore on the
            // next line would overwrite it.
            FloatRectangle nodeBounds = this.computeBounds(node.getStroke()).copy();
            this.boundsStacks.pop().copyTo(this.bounds);
            this.hasBounds = this.hasBoundsStacks.pop().booleanValue();
            // Only the part of the children's area that overlaps the stroke node's bounds is kept;
            // if the two are disjoint the group adds nothing.
            if (nodeBounds.overlaps(oldBounds.copy())) {
                nodeBounds.intersectWith(oldBounds.copy());
                if (!nodeBounds.isEmpty()) {
                    if (this.hasBounds) {
                        FloatRectangle.union(this.bounds.copy(), nodeBounds.copy()).copyTo(this.bounds);
                    } else {
                        nodeBounds.copyTo(this.bounds);
                        this.hasBounds = true;
                    }
                }
            }
        }

        this.popTransform();
    }

    @Override
    public void visitRectangle(TextRun textRun) {
        this.pushTransform(textRun);
        this.addBounds(textRun.getBounds().copy());
        this.popTransform();
    }

    @Override
    public void visitStroke(TextNode node) {
        this.pushTransform(node);
        if (node.getFont() != null) {
            // A font of size 10 gives a half width of 5, so each rectangle added below this node
            // grows by 5 on every side.
            this.widthStack.push(Float.valueOf(node.getFont().getSize() / 2.0f));
        } else {
            // A zero entry is still pushed so that visitStrokeExit can always pop exactly one
            // value.
            this.widthStack.push(0.0f);
        }
    }

    @Override
    public void visitStrokeExit(TextNode node) {
        this.widthStack.pop();
        this.popTransform();
    }

    @Override
    public void visitImageEnter(PathNode node) {
    }

    @Override
    public void visitImageExit(PathNode node) {
    }

    @Override
    public void visitPoints(Polyline2 polyline) {
        for (FloatPoint p : polyline.getPoints()) {
            // Each point is added as a zero-size rectangle; polylines push no transform of their
            // own, so the enclosing one applies.
            this.addPoint(p.copy());
        }
    }

    @Override
    public void visitCurve(BezierGeometry curve) {
        // Uses the curve's exact extrema box rather than the box around its control points, which
        // can be larger.
        this.addBounds(this.getExtremaCalculator().boundsOf(curve).copy().copy());
    }

    @Override
    public void visitRegion(Figure region) {
        this.addBounds(region.getBounds().copy());
    }

    @Override
    public boolean shouldVisit(VisibilityNode node) {
        return true;
    }

    public FloatRectangle computeBounds(Node2 node) {
        // Clears the total first, so each call measures only the given node; group visits call
        // this recursively after saving their own state.
        FloatRectangle.Empty.copyTo(this.bounds);
        this.hasBounds = false;
        if (node == null) {
            return FloatRectangle.Empty.copy();
        }
        node.accept(this);
        // Returns the live field, which later visits will change; callers that keep the result
        // must copy it.
        return this.bounds;
    }

    /**
     * A transform that mirrors an axis can give a rectangle whose right is left of its left;
     * min/max reorders the edges, so left=10 and right=2 become left=2 and right=10.
     */
    protected FloatRectangle normalize(FloatRectangle bounds) {
        return FloatRectangle.fromLTRB(Math.min(bounds.getLeft(), bounds.getRight()),
                Math.min(bounds.getTop(), bounds.getBottom()),
                Math.max(bounds.getLeft(), bounds.getRight()),
                Math.max(bounds.getTop(), bounds.getBottom()));
    }

    private void addBounds(FloatRectangle inner) {
        if (this.widthStack.size() > 0) {
            float inflate = this.widthStack.peek().floatValue();
            // Inflation happens before the transform, so the stroke width is scaled along with the
            // shape.
            FloatRectangle.inflatedCopy(inner.copy(), inflate, inflate).copyTo(inner);
        }

        if (this.matrixStack.size() > 0) {
            this.normalize(this.matrixStack.peek().transformRect(inner.copy()).copy()).copyTo(inner);
        }

        if (this.hasBounds) {
            FloatRectangle.union(this.bounds.copy(), inner.copy()).copyTo(this.bounds);
        } else {
            inner.copyTo(this.bounds);
            this.hasBounds = true;
        }
    }

    private void addPoint(FloatPoint point) {
        // A point contributes a zero-size rectangle that still widens the union.
        this.addBounds(new FloatRectangle(point.copy(), FloatSize.Empty.copy()));
    }

    // Pushes the node's transform combined with the enclosing one.
    private void pushTransform(Styled styled) {
        Fill matrix = styled.getTransform();
        if (matrix == null) {
            // A node with no transform contributes a default Fill, so a level is always pushed and
            // always popped.
            matrix = new Fill();
        }
        if (this.matrixStack.size() > 0) {
            Fill current = this.matrixStack.peek();
            Fill next = matrix.copy();
            current.copy();
            // The node's transform is combined with the enclosing cumulative one and pushed, so a
            // single peek gives the full mapping.
            next.combine(current, 1);
            this.matrixStack.push(next);
        } else {
            this.matrixStack.push(matrix);
        }
    }

    private void popTransform() {
        this.matrixStack.pop();
    }

    private CurveBoundsCalculator getExtremaCalculator() {
        // Created on the first curve and reused for later ones.
        if (this.extremaCalculator == null) {
            this.extremaCalculator = new CurveBoundsCalculator();
        }
        return this.extremaCalculator;
    }
}
