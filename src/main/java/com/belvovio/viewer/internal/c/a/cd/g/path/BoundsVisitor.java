/*
 * Computes the overall bounding rectangle of an element tree by visiting it and merging one
 * rectangle per visited shape. Two stacks carry state down the tree. clipStack holds the
 * accumulated transform of the enclosing elements, and strokeWidths holds half the pen width of
 * the enclosing path. Pushes and pops are paired across callbacks (beginGroup/endGroup,
 * visitContent/processElement), so those calls must arrive in matched order. computeBounds resets
 * the result and starts the walk.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.collections.ObjectStack;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.system.Disposable;

import java.util.Iterator;

public class BoundsVisitor extends ElementVisitor {
    /**
     * Created lazily by getBoundsCalculator and reused for every Bézier segment in the walk.
     */
    private BezierBounds boundsCalculator;
    private FloatRectangle bounds = new FloatRectangle();
    private ObjectStack strokeWidths = new ObjectStack();
    /**
     * False until the first rectangle arrives, so the first shape replaces the Empty starting
     * value instead of being merged with it.
     */
    private boolean hasBounds;
    private ObjectStack clipStack = new ObjectStack();

    public BoundsVisitor() {
    }

    @Override
    public void beginContainer(PageSize2 container) {
    }

    @Override
    public void endContainer(PageSize2 container) {
    }

    @Override
    public void beginGroup(CanvasGroup group) {
        this.pushClipGroup(group);
    }

    // Pushes the element's transform combined with the one currently on top of the stack.
    private void pushClipGroup(Decorated group) {
        // A missing transform becomes a new Matrix2, so every push still adds exactly one entry
        // for the matching pop to remove.
        Matrix2 transform = group.getTransform();
        if (transform == null) {
            transform = new Matrix2();
        }

        if (this.clipStack.size() > 0) {
            Matrix2 current = (Matrix2)this.clipStack.peek();
            // The element's own matrix is copied before multiplying so the element is left
            // unchanged. With an empty stack, the element's matrix object itself is pushed.
            Matrix2 aggregatedTransform = transform.copy();
            aggregatedTransform.multiply(current, MatrixOrder.Append);
            this.clipStack.push(aggregatedTransform);
        } else {
            this.clipStack.push(transform);
        }

    }

    @Override
    public void endGroup(CanvasGroup group) {
        this.popClip();
    }

    private void popClip() {
        this.clipStack.pop();
    }

    @Override
    public void visitDocument(TextElement3 element) {
        this.pushClipGroup(element);
        this.includeBounds(element.getBounds());
        this.popClip();
    }

    @Override
    public void visitContent(GraphicsPath path) {
        this.pushClipGroup(path);
        if (path.getPen() != null) {
            // Half the pen width is pushed because a stroke extends half its width on each side of
            // the outline; a pen of width 4 pushes 2. processElement removes this entry.
            this.strokeWidths.push(Float.valueOf(path.getPen().getWidth() / 2.0F));
        } else {
            this.strokeWidths.push(Float.valueOf(0.0F));
        }

    }

    @Override
    public void processElement(GraphicsPath path) {
        this.strokeWidths.pop();
        this.popClip();
    }

    @Override
    public void visitStroke(Subpath path) {
    }

    @Override
    public void finishStroke(Subpath path) {
    }

    @Override
    public void visitImage(PolyLineSegment2 image) {
        // Every polyline vertex is added as a zero-size rectangle, so the box spans all vertices
        // plus the stroke inflation.
        Iterator iterator = image.getPoints().iterator();

        try {
            while(iterator.hasNext()) {
                Vector3 point = (Vector3)iterator.next();
                this.includeBoundsOfPoint(point);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }

    @Override
    public void visitText(BezierSegment segment) {
        this.includeBounds(this.getBoundsCalculator().computeBounds(segment));
    }

    @Override
    public void renderFrame(ImageElement image) {
        this.includeBounds(image.measure());
    }

    @Override
    public void visitLabelledPoint(LabelledPointSegment label) {
        this.includeBoundsOfPoint(label.getPoint());
    }

    @Override
    public void visitLabel(LabelElement label) {
        this.includeBoundsOfPoint(label.getPosition());
    }

    @Override
    public void visitTextItem(TextItem bar) {
        this.includeBounds(bar.measure());
    }

    @Override
    public void visitSpacer(Spacer bar) {
        this.includeBounds(bar.measure());
    }

    @Override
    public void visitLegend(Legend legend) {
        this.includeBounds(legend.measure());
    }

    @Override
    public void visitPathNode(PathNode pathNode) {
        this.includeBounds(pathNode.measure());
    }

    @Override
    public void visitTextElement(TextElement2 paragraph) {
        this.includeBounds(paragraph.measure());
    }

    @Override
    public boolean shouldVisitTagged(TaggedElement element) {
        return true;
    }

    public FloatRectangle computeBounds(Element2 element) {
        // The returned rectangle is this visitor's own field, which the next computeBounds call
        // overwrites, so callers that keep it should copy it. A null element returns
        // FloatRectangle.Empty without visiting.
        FloatRectangle.Empty.copyTo(this.bounds);
        this.hasBounds = false;
        if (element == null) {
            return FloatRectangle.Empty;
        } else {
            element.accept(this);
            return this.bounds;
        }
    }

    // Inflates by half the current stroke width, applies the current transform and merges into the result.
    private void includeBounds(FloatRectangle fstrokeBounds) {
        FloatRectangle strokeBounds = fstrokeBounds;
        // Inflation happens before transforming, so the half-width is scaled along with the shape.
        // Only the innermost path's width is used.
        if (this.strokeWidths.size() > 0) {
            float inflate = TypeHelper.unbox(this.strokeWidths.peek(), float.class).floatValue();
            strokeBounds = FloatRectangle.inflated(fstrokeBounds, inflate, inflate);
        }

        if (this.clipStack.size() > 0) {
            Matrix2 current = (Matrix2)this.clipStack.peek();
            strokeBounds = current.transformRectangle(strokeBounds);
        }

        if (this.hasBounds) {
            FloatRectangle.union(this.bounds, strokeBounds).copyTo(this.bounds);
        } else {
            strokeBounds.copyTo(this.bounds);
            this.hasBounds = true;
        }

    }

    /**
     * A point becomes a zero-size rectangle at its position, so only stroke inflation gives it
     * extent.
     */
    private void includeBoundsOfPoint(Vector3 point) {
        this.includeBounds(new FloatRectangle(point.toPoint().copy(), FloatDimension.Empty.copy()));
    }

    private BezierBounds getBoundsCalculator() {
        if (this.boundsCalculator == null) {
            this.boundsCalculator = new BezierBounds();
        }

        return this.boundsCalculator;
    }
}
