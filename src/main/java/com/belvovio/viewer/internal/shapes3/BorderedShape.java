/*
 * Lays out a strip as wide as its constraint and 15 units high that holds one
 * HeaderFooterTextBuilder. At render time it adds a grey rectangle for the strip to the renderer's
 * chart style, but only when the owning point's parent options give border mode 0.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;

class BorderedShape extends LayoutNode2 {
    private SeriesPointLevel layoutContext;
    private ChartLayout3 renderer;
    private HeaderFooterTextBuilder innerBox;

    BorderedShape(SeriesPointLevel layoutContext, ChartLayout3 renderer) {
        this.layoutContext = layoutContext;
        this.renderer = renderer;

        innerBox = new HeaderFooterTextBuilder(this.layoutContext, renderer);
        this.addChild(innerBox);
    }

    @Override
    protected void beforeUpdate(FloatSize constraint) {
        this.setWidth(constraint.getWidth());
        this.setHeight(15.0f);

        innerBox.update(constraint);
    }

    @Override
    protected void onUpdate(FloatSize size) {
        // Adds 3 to the child's current X offset, so each call moves it 3 further, then marks the
        // child pending so it is laid out again.
        innerBox.setOffsetX(innerBox.getOffsetX() + 3);
        innerBox.markPending();
    }

    @Override
    protected void applyTransform(FloatSize size) {
    }

    @Override
    protected void prepareRender() {
        if (this.layoutContext.getOwnerPoint().getParent().getOptions().getBorderMode() != 0) {
            return;
        }

        // The rectangle comes from the absolute position and layout size, each converted with
        // TypeUtil.toInt. The outline uses the named color at width 0.15, and the fill is opaque
        // grey ARGB (255, 166, 166, 166).
        this.renderer.getChartStyle().add(
                new IntRect(
                TypeUtil.toInt(Float.valueOf(this.getAbsoluteX()), 13),
                TypeUtil.toInt(Float.valueOf(this.getAbsoluteY()), 13),
                TypeUtil.toInt(Float.valueOf(this.getLayoutWidth()), 13),
                TypeUtil.toInt(Float.valueOf(this.getLayoutHeight()), 13)),
                new LineFormat2(ArgbColor.getNamedColor().duplicate(), 0.15f),
                new DrawState(ArgbColor.fromArgb(255, 166, 166, 166).duplicate()));
    }
}
