/*
 * Lays out a title box followed by a plot box in one row, sized from the parent SeriesLayout3
 * options. beforeUpdate gives each box its width. onUpdate then places the boxes side by side,
 * with the title centred on the plot's first line. applyTransform takes the row's own size from
 * the placed boxes. Subclasses supply both boxes through the protected setters, and they must be
 * set before any update. The row is hidden when either its own flag or the series model is hidden.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

abstract class ChartLayout extends LayoutNode2 {

    private BaseShapeRenderer titleBox;
    private TextLineLayout plotBox;
    private ShapeBase6 seriesModel;
    private boolean hidden;

    public final ShapeBase6 getSeriesModel() {
        return seriesModel;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    public final TextLineLayout getPlotBox() {
        return plotBox;
    }

    protected final void setPlotBox(TextLineLayout value) {
        plotBox = value;
    }

    public final BaseShapeRenderer getTitleBox() {
        return titleBox;
    }

    protected final void setTitleBox(BaseShapeRenderer value) {
        titleBox = value;
    }

    @Override
    public boolean isVisible5() {
        return !seriesModel.isHidden() && !hidden;
    }

    public ChartLayout(ShapeBase6 series) {
        seriesModel = series;
    }

    @Override
    protected void beforeUpdate(FloatSize constraints) {
        // Mode 0 gives the title a square of the scaled extent and leaves the plot the full width
        // minus the title and one spacing on each side. Other modes use the fixed title width from
        // getTitleOffset and subtract only that width.
        if (getOptions().getLayoutMode() == 0) {
            titleBox.update(new FloatSize(getOptions().getScaledExtent(), getOptions().getScaledExtent()));
            plotBox.update(new FloatSize(constraints.getWidth() - this.getSpacing() * 2f - titleBox.getWidth52(),
                    constraints.getHeight()));
        } else {
            titleBox.update(
                    new FloatSize(getTitleOffset(getOptions().getLayoutMode()), getOptions().getScaledExtent()));
            plotBox.update(new FloatSize(constraints.getWidth() - titleBox.getWidth52(), constraints.getHeight()));
        }
    }

    @Override
    protected void onUpdate(FloatSize constraints) {
        RectangleF2[] rectangles = plotBox.getLineRectangles();
        if (rectangles.length > 0) {
            // Centres the title on the first plot line: a 20-high line and an 8-high title give an
            // offset of 10 - 4 = 6. With no line rectangles, the offsets keep their previous
            // values.
            titleBox.setOffsetY(rectangles[0].getHeight() / 2f - titleBox.getHeight46() / 2f);
            plotBox.setOffsetY(0);

            titleBox.setOffsetX(this.getSpacing());
            // In mode 0 with a max extent of 50, the spacing is 6, so a 10-wide title puts the
            // plot at x 22.
            plotBox.setOffsetX(this.getSpacing() + titleBox.getWidth52() + this.getSpacing());
        }

        titleBox.markPending();
        plotBox.markPending();
    }

    private float getSpacing() {
        return computeSpacing(getOptions().getLayoutMode(), getOptions().getMaxExtent());
    }

    static float computeSpacing(int layoutMode, float maxExtent) {
        switch (layoutMode) {
            case 2:
                return 2.16f;
            case 1:
                return 2.16f;
            default:
                return 0.12f * maxExtent;
        }
    }

    @Override
    protected void applyTransform(FloatSize constraints) {
        // The width ends at the plot's right edge, and the height covers whichever box reaches
        // lower.
        this.setWidth(plotBox.getWidth52() + plotBox.getOffsetX());
        this.setHeight(MathUtils.maxFloat(titleBox.getHeight46(), plotBox.getOffsetY() + plotBox.getHeight46()));
    }

    static float getTitleOffset(int layoutMode) {
        return layoutMode == 2 ? 25.2f : 18.5f;
    }

    final SeriesLayout3 getOptions() {
        // Precondition: the parent must be a SeriesLayout3, or this cast throws
        // ClassCastException.
        return (SeriesLayout3) getParent();
    }

}
