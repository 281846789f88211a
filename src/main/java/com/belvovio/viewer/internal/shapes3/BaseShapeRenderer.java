package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.MathUtils;

abstract class BaseShapeRenderer extends LayoutNode2 {

    private ShapeRenderer10 textLayout;

    /**
     * Determines effective visibility of the element.
     *
     * @return a value indicating whether the element is effectively visible; otherwise, {@code false}.
     */
    protected abstract boolean isEffectivelyVisible();

    /**
     * The element's own size is stored before the text layout is sized, because applyLayoutSize
     * reads the proposed size, not the stored one.
     */
    @Override
    protected void beforeUpdate(FloatSize proposedSize) {
        this.setWidth(proposedSize.getWidth());
        this.setHeight(proposedSize.getHeight());
        applyLayoutSize(proposedSize);
    }

    /**
     * Applies specified layout size to the text layout of the current element.
     *
     * @param proposedSize A specified layout size.
     */
    protected final void applyLayoutSize(FloatSize proposedSize) {
        if (this.textLayout != null) {
            float width = proposedSize.getWidth();
            float height = proposedSize.getHeight();
            // When the text layout has a size set, both dimensions are capped at its line size.
            // For example, a proposed 100 x 40 with line size 30 becomes 30 x 30.
            if (!this.textLayout.isSizeUnset()) {
                width = MathUtils.minFloat(width, this.textLayout.getLineSize());
                height = MathUtils.minFloat(height, this.textLayout.getLineSize());
            }

            this.textLayout.update(new FloatSize(width, height));
        }
    }

    @Override
    protected void onUpdate(FloatSize proposedSize) {
        if (this.textLayout != null) {
            // This centres the text layout inside the element. For example, width 100 and layout
            // width 60 give an X offset of 20. A layout larger than the element gets a negative
            // offset.
            this.textLayout.setOffsetX((getWidth52() - this.textLayout.getWidth52()) / 2.0F);
            this.textLayout.setOffsetY((getHeight46() - this.textLayout.getHeight46()) / 2.0F);
            this.textLayout.markPending();
        }
    }

    @Override
    protected void applyTransform(FloatSize proposedSize) {
    }

    /**
     * Applies the specified <see cref="GraphicsPath"/> instance during rendering matching current element.
     *
     * @param graphicsPath Current <see cref="GraphicsPath"/> matching current element.
     */
    protected abstract void applyStyle(GraphicsPath graphicsPath);

    /**
     * Returns rectangular description of the current element.
     *
     * @return rectangular description of the current element.
     */
    protected final RectangleF2 getBounds39() {
        return new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth52(), getHeight46());
    }

    /**
     * Prepares current element for the rendering.
     */
    @Override
    protected void prepareRender() {
        // Bounds come from the group ancestor, not from this element.
        RectangleF2 bounds = new RectangleF2(this.getGroupAncestor().getAbsoluteX(),
                this.getGroupAncestor().getAbsoluteY(),
                this.getGroupAncestor().getWidth52(),
                this.getGroupAncestor().getHeight46());

        ShapeGroupBinder binder = new ShapeGroupBinder(this.getGroupAncestor().getOwner());
        binder.reattach(bounds.copy());
        // The finally block detaches the binder even when applyStyle throws, so the owner is not
        // left bound to these bounds.
        try {
            GraphicsPath path = new GraphicsPath();
            this.applyStyle(path);
        }
        finally {
            binder.detachFromOwner();
        }
    }
    /**
     * Returns four fifths of the height of the current element.
     *
     * @return four fifths of the height of the current element.
     */
    protected final float getHeightRatio() {
        // For example, a height of 50 gives 40.
        return ((this.getHeight46() * 4) / 5.0F);
    }

    /**
     * Draws a horizontal line across the vertical center of the current element.
     *
     * @param format      <see cref="LineFormat4"/>
     * instance.
     * @param fill        The text fill.
     * @param location    The value passed to the measure and the brush.
     * @param maxGlyphGap The maximum width of the measure.
     */
    protected final void drawGlyphRun(LineFormat4 format, ChartLayout3 fill, ArgbColor location, float maxGlyphGap) {
        // Small shape renderers scale the measure to 0.75; all others use 1.0.
        LineFormat2 svc = ShapeRenderer5.createMeasure(location.duplicate(), format, fill,
                TypeUtil.isInstance(this, SmallShapeRenderer.class) ? 0.75F : 1.0F);
        // The measure's width is capped at maxGlyphGap and never widened.
        if (svc.getWidth() > maxGlyphGap) {
            svc.setWidth(maxGlyphGap);
        }

        // Both end points share the centre Y, so the line is horizontal and spans the full element
        // width.
        FloatPoint startPoint = new FloatPoint(this.getAbsoluteX(), this.getCenter().getY());
        FloatPoint endPoint = new FloatPoint(this.getAbsoluteX() + this.getWidth52(), this.getCenter().getY());
        GraphicsPath path = new GraphicsPath();
        path.addLine(startPoint.copy(), endPoint.copy());
        svc.paint = ShapeRenderer5.createPaintBrush(location.duplicate(), (LineFillFormat) format.getFillFormat(),
                fill, 1.0F, path);
        fill.getChartStyle().draw(path, svc, (DrawState) null);
    }

    protected final void prepareLayout(LineStyle textFormat, ChartSeries defaultProperties) {
        // No text layout is created when the element is not effectively visible or the symbol
        // equals 4. textLayout then stays null, and the sizing and offset steps skip it.
        if (this.isEffectivelyVisible() && textFormat.getSymbol() != 4) {
            ShapeRenderer10 textLayout = new ShapeRenderer10(textFormat, defaultProperties);
            this.addChild(textLayout);
            this.textLayout = textLayout;
        }
    }

    protected static boolean needsFallback(ChartSeries element) {
        boolean applyFromParent = ShapeTypeHelper.isSpecialType(element.getModel().getType()) ||
                element.getModel().getType() == 54 || element.getModel().getType() == 56 ||
                element.getModel().getType() == 55
                || element.getModel().getType() == 57 || element.getModel().getType() == 70 || element.getModel().getType() == 71;

        // Fallback applies to any model type outside the listed set. For listed types it applies
        // only when the container's fill type is 0.
        boolean result = !applyFromParent || element.getModel().getContainer().getShapeFormat().getFillFormat().getFillType() == 0;
        return result;
    }

    /**
     * Determines, a flag values has been updated or not.
     *
     * @return {@code true} in case of a flag values has been updated; otherwise, {@code false}.
     */
    protected final boolean isFlagSet() {
        byte flagValue = this.getFontData().getStyle6();
        // Both -1 and 0 count as not set; any other style value counts as set.
        boolean updatedValue = flagValue != -1 && flagValue != 0;
        return updatedValue;
    }

    /**
     * Returns the layout type of the element.
     *
     * @return the layout type of the element.
     */
    public abstract int getLayoutKind();

    /**
     * Returns <see cref="LineFormat4"/> of the current element.
     *
     * @return <see cref="LineFormat4"/> of the current element.
     */
    protected abstract LineFormat4 getFontData();

}
