/*
 * Base for chart shapes that sit inside an AbstractChartLayout and compare their scale with other
 * points in the same category. The container locates this shape's category through its index in
 * the points list. Rendering and initialisation both bind a ShapeGroupBinder to the parent's
 * bounds, draw through the model within this node's own bounds, and detach the binder in a finally
 * block. Subclasses supply the start and end connector points.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

abstract class ZOrderedShape extends ShapeBase
{
    public ZOrderedShape(ShapeFormatter4 model)
    {
        super(model);
    }

    /**
     * Returns true when no point in the same category has a larger scale, so ties and an empty
     * category both count as topmost.
     */
    protected final boolean isTopmost() {
        ShapeBase[] pointsAtCategory = getContainer().getChart().getPointsAtCategory(getIndex());

        for (int i = 0; i < pointsAtCategory.length; i++) {
            if (pointsAtCategory[i].getScale() > getScale()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Mirror of isTopmost: false as soon as any point in the category has a smaller scale.
     */
    protected final boolean isBottommost()
    {
        ShapeBase[] pointsAtCategory = getContainer().getChart().getPointsAtCategory(getIndex());

        for (int i = 0; i < pointsAtCategory.length; i++) {
            if (pointsAtCategory[i].getScale() < getScale()) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void applyTransform(FloatSize size)
    {
    }

    @Override
    protected void prepareRender()
    {
        // A shape with zero width or height draws nothing.
        if ((getWidth52() != 0.0F) && (getHeight46() != 0.0F)) {
            ChartLayout3 layout = getModel().getContext().getLayout();

            RectangleF2 parentBounds = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth52(), getParent().getHeight46());

            // The binder is attached to the parent's rectangle for the duration of the drawing,
            // and the finally block detaches it even if drawing throws.
            ShapeGroupBinder binder = new ShapeGroupBinder(layout);
            binder.reattach(parentBounds.copy());
            try {
                RectangleF2 bounds = new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth52(), getHeight46());

                // Background and fill are drawn only when the model's hitTest returns false for
                // these bounds.
                if (!getModel().hitTest(bounds.copy())) {
                    getModel().drawBackground(bounds.copy());
                    getModel().drawShapeFill(bounds.copy());
                }
            }
            finally
            {
                binder.detachFromOwner();
            }
        }
    }

    @Override
    void onInitialize()
    {
        // Invisible shapes skip outline drawing entirely.
        if (!isVisible5()) {
            return;
        }

        // The outline is drawn only when a model exists and its resolved format is non-empty,
        // using the same binder pattern as prepareRender.
        if ((getModel() != null) && (!getModel().resolveFormat().isEmpty())) {
            ChartLayout3 layout = getModel().getContext().getLayout();

            RectangleF2 parentBounds = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth52(), getParent().getHeight46());

            ShapeGroupBinder binder = new ShapeGroupBinder(layout);
            binder.reattach(parentBounds.copy());
            try {
                RectangleF2 bounds = new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth52(), getHeight46());

                getModel().drawOutlineOf(bounds.copy());
            }
            finally
            {
                binder.detachFromOwner();
            }
        }
    }

    abstract FloatPoint getStartConnector();

    abstract FloatPoint getEndConnector();

    protected final int getIndex() {
        // The index comes from the container's points list and is what getPointsAtCategory
        // receives.
        return getContainer().points.indexOf(this);
    }

    protected final AbstractChartLayout getContainer() {
        // The parent must be an AbstractChartLayout, or this cast throws ClassCastException.
        return (AbstractChartLayout)getParent();
    }
}
