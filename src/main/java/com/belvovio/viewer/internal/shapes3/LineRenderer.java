/*
 * Renders one chart series inside its layout box. beforeUpdate sizes the node to the size it is
 * offered. prepareRender then renders the box twice through ShapeRenderer5: first with the series
 * color, fill format and effect format, then with a darkened opaque color and the series format.
 * Last, it draws a thin horizontal line at a settable vertical offset. All of this happens while a
 * ShapeGroupBinder is attached to the parent's bounds.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class LineRenderer extends LayoutNode2 {
	private ChartSeries series;
	private float verticalOffset;

	LineRenderer(ChartSeries series) {
		this.series = series;
	}

	@Override
	protected void beforeUpdate(FloatSize size) {
		setWidth(size.getWidth());
		setHeight(size.getHeight());
	}

	@Override
	protected void prepareRender() {
		// A zero width or height returns before the binder is created, so there is nothing to
		// detach on that path.
		if (getWidth52() == 0.0f || getHeight46() == 0.0f) {
			return;
		}
		ChartLayout3 chart = series.getChart();
		RectangleF2 parentBounds = new RectangleF2(
				getParent().getAbsoluteX(),
				getParent().getAbsoluteY(),
				getParent().getWidth52(),
				getParent().getHeight46());
		// The binder is attached to the parent's absolute bounds before any drawing, and the
		// finally block detaches it even when rendering throws.
		ShapeGroupBinder binder = new ShapeGroupBinder(chart);
		binder.reattach(parentBounds.copy());
		try {
			RectangleF2 bounds = new RectangleF2(
					getAbsoluteX(),
					getAbsoluteY(),
					getWidth52(),
					getHeight46());
			ShapeRenderer5.renderFromUnit(
					series.getModel().getColor().copy().copy(),
					series.getChart(),
					bounds.copy(),
					(FillFormat3) series.getModel().getSeriesFormat().getFillFormat(),
					series.getModel().getSeriesFormat().getEffectFormat());

			// Line color: the series color darkened by a quarter, made fully opaque.
			ArgbColor lineColor = ShadeGenerator.darken(series.getModel().getColor().copy(), 0.25d).copy();
			ArgbColor.withAlpha(255, lineColor.copy()).copyTo(lineColor);

			ShapeRenderer5.renderFromUnit(
					lineColor.copy(),
					ArgbColor.empty.copy(),
					series.getChart(),
					bounds.copy(),
					(ShapeFormat2) series.getModel().getSeriesFormat());

			// The line uses the same darkened, opaque color as the second render pass.
			drawClipped(lineColor.copy());
		} finally {
			binder.detachFromOwner();
		}
	}

	private void drawClipped(ArgbColor color) {
		// The line format gets a width of 0.1, so the line stays thin regardless of the box size.
		LineFormat2 lineFormat = new LineFormat2(color.copy(), (float) 0.1f);
		lineFormat.setCap((byte) 2);
		GraphicsPath path = new GraphicsPath();
		try {
			// Horizontal line across the full width, shifted down by the vertical offset.
			path.addLine(
					new FloatPoint(getAbsoluteX(), getAbsoluteY() + verticalOffset),
					new FloatPoint(getAbsoluteX() + getWidth52(), getAbsoluteY() + verticalOffset));
			GraphicsPath pathCopy = (GraphicsPath) path.deepClone();
			series.getChart().getChartStyle().render(pathCopy, lineFormat, new DrawState(ArgbColor.empty.copy()));
		} finally {
			if (path != null) {
				path.dispose();
			}
		}
	}

	/**
	 * The offset is read only when the line is drawn, so it has to be set before prepareRender to
	 * take effect; at its default of 0 the line lies on the top edge of the box.
	 */
	final void setVerticalOffset(float val) {
		verticalOffset = val;
	}
}
