/*
 * Computes an axis-aligned bounding rectangle for a node tree by visiting it and growing one
 * running rectangle. Transforms of nested groups, outlines and texts are composed on matrixStack.
 * Each contributed rectangle is inflated by the current half stroke width, mapped through the top
 * matrix and normalized before it is merged. A group with a clip node first saves the running
 * bounds and collects its contents alone. It then measures the clip node with a nested
 * computeBounds call and keeps the merged result only when the two overlap.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.common.ported.render.internal.model.Matrix;
import com.belvovio.viewer.internal.common.ported.render.system.collections.Generic.Stack;

// Collects the bounding rectangle of a node tree, applying node transforms and stroke widths.
public class BoundsVisitor extends NodeVisitor
{
    private Rectangle2 bounds = new Rectangle2();

    /**
     * False until the first rectangle is merged, so that rectangle replaces bounds instead of
     * being unioned with the empty rectangle.
     */
    private boolean hasBounds;

    private final Stack<Matrix> matrixStack = new Stack<Matrix>();
    private final Stack<Float> halfWidthStack = new Stack<Float>();
    /**
     * Saved running bounds and flags of enclosing groups that have a clip node; pushed in
     * visitContainer and popped in visitContainerEnd under the same getNext() check, so they stay
     * balanced.
     */
    private final Stack<Rectangle2> boundsStack = new Stack<Rectangle2>();
    private final Stack<Boolean> hasBoundsStack = new Stack<Boolean>();

    private LabelSize textBoundsHelper;

    @Override
    public void visitBegin(ShapeElement node)
    {
    }

    @Override
    public void visitEnd(ShapeElement node)
    {
    }

    @Override
    public void visitContainer(GroupNode node)
    {
        pushMatrix(node);

        if (node.getNext() != null)
        {
            boundsStack.push(bounds.copy());
            hasBoundsStack.push(hasBounds);
            Rectangle2.EMPTY.copyTo(bounds);
            hasBounds = false;
        }
    }

    @Override
    public void visitContainerEnd(GroupNode node)
    {
        if (node.getNext() != null)
        {
            // The group contents are copied first, because computeBounds resets and reuses the
            // bounds field for the clip node; this group's matrix is still on the stack, so the
            // clip is measured in the same space.
            Rectangle2 parentBounds = bounds.copy();
            Rectangle2 childBounds = computeBounds(node.getNext()).copy();

            boundsStack.pop().copyTo(bounds);
            hasBounds = hasBoundsStack.pop();

            // Without an overlap the group adds nothing to the enclosing bounds.
            if (childBounds.overlaps(parentBounds.copy()))
            {
                childBounds.unionWith(parentBounds.copy());
                if (!childBounds.isEmpty())
                {
                    if (hasBounds)
                    {
                        Rectangle2.union(bounds.copy(), childBounds.copy()).copyTo(bounds);
                    }
                    else
                    {
                        childBounds.copyTo(bounds);
                        hasBounds = true;
                    }
                }
            }
        }

        popMatrix();
    }

    /**
     * Pushes the node's transform composed with the one on top, so the top maps from the current
     * node's space; a missing transform is taken as a new Matrix.
     */
    private void pushMatrix(TransformableNode n)
    {
        Matrix m = n.getTransform();
        if (m == null)
        {
            m = new Matrix();
        }

        if (matrixStack.size() > 0)
        {
            Matrix previous = matrixStack.peek();

            Matrix multiplied = m.copy();
            previous.copy();
            multiplied.multiply(previous, 1);

            matrixStack.push(multiplied);
        }
        else
        {
            matrixStack.push(m);
        }
    }

    private void popMatrix()
    {
        matrixStack.pop();
    }

    @Override
    public void visitText(TextElement2 node)
    {
        pushMatrix(node);
        {
            extendBounds(node.getClipRect().copy());
        }
        popMatrix();
    }

    @Override
    public void visitOutline(GraphicNode node)
    {
        pushMatrix(node);

        if (node.getStroke() != null)
        {
            // Half the stroke width, because a stroke spreads to both sides of the path; with
            // width 4, a point at (5,5) later grows to the square from 3 to 7.
            halfWidthStack.push(node.getStroke().getWidth() / 2);
        }
        else
        {
            halfWidthStack.push(0f);
        }
    }

    @Override
    public void visitOutlineEnd(GraphicNode node)
    {
        halfWidthStack.pop();

        popMatrix();
    }

    @Override
    public void visitFrame(PathGeometry2 node)
    {
    }

    @Override
    public void visitFrameEnd(PathGeometry2 node)
    {
    }

    @Override
    public void visitGraphic(PolylinePath node)
    {
        for (FloatPoint pt : node.getPoints())
        {
            extendBoundsWithPoint(pt.copy());
        }
    }

    @Override
    public void visitSpan(FormElement node)
    {
        LabelSize labelSize = getTextBoundsHelper();
        Rectangle2 measured = labelSize.measure(node);
        Rectangle2 r = measured.copy().copy();
        extendBounds(r);
    }

    @Override
    public void visitMarker(Page2 marker)
    {
        extendBounds(marker.getBounds().copy());
    }

    @Override
    public boolean visitShape(ByteRecord shape)
    {
        return true;
    }

    /**
     * Resets the running state, visits the node and returns the bounds field itself rather than a
     * copy; a null node gives a fresh empty rectangle.
     */
    public Rectangle2 computeBounds(Element2 node)
    {
        Rectangle2.EMPTY.copyTo(bounds);
        hasBounds = false;

        if (node == null)
        {
            return Rectangle2.EMPTY.copy();
        }

        node.accept(this);
        return bounds;
    }

    /**
     * Reorders edges so left <= right and top <= bottom, since a flipping or rotating transform
     * can swap them; left 10 and right 2 become 2..10.
     */
    protected Rectangle2 normalize(Rectangle2 r)
    {
        return Rectangle2.fromLTRB(Math.min(r.getLeft(), r.getRight()), Math.min(r.getTop(), r.getBottom()),
                Math.max(r.getLeft(), r.getRight()), Math.max(r.getTop(), r.getBottom()));
    }

    /**
     * Overwrites child with its inflated and transformed form, so callers pass copies; inflating
     * comes first, so the stroke width is scaled by the matrix too.
     */
    private void extendBounds(Rectangle2 child)
    {
        if (halfWidthStack.size() > 0)
        {
            float halfWidth = halfWidthStack.peek();
            Rectangle2.inflate(child.copy(), halfWidth, halfWidth).copyTo(child);
        }

        if (matrixStack.size() > 0)
        {
            normalize(matrixStack.peek().transformRect(child.copy()).copy()).copyTo(child);
        }

        if (hasBounds)
        {
            Rectangle2.union(bounds.copy(), child.copy()).copyTo(bounds);
        }
        else
        {
            child.copyTo(bounds);
            hasBounds = true;
        }
    }

    private void extendBoundsWithPoint(FloatPoint pt)
    {
        // A point becomes a zero-size rectangle, so only the stroke half width gives it an extent.
        extendBounds(new Rectangle2(pt.copy(), SizeF2.EMPTY.copy()));
    }

    private LabelSize getTextBoundsHelper()
    {
        // The text measurer is created on first use and then reused.
        if (textBoundsHelper == null)
        {
            textBoundsHelper = new LabelSize();
        }

        return textBoundsHelper;
    }
}
