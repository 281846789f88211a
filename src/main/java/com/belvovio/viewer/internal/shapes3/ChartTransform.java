/*
 * Resolves the text, font, color and rotation angle of a chart or axis title from its chart
 * element and layout, then positions and renders it. The constructor fixes title, font and angle
 * once, while getColor is recomputed on every call from the chart style and element format.
 * placeTitle and drawTitle share one placement step: when the element has explicit X and Y
 * fractions, the rectangle held in fillUpdater is moved inside the layout element before the fill
 * is applied. The text then goes to TextLayoutHelper or, with a scale, to ChartRenderer2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

class ChartTransform {
	private ChartElement3 chartElement;
	private ChartLayout3 chartLayout;
	private String title;
	private FontValue font;
	private float angle;

	ChartTransform(ChartElement3 chartElement, ChartLayout3 chartLayout, boolean isChartTitle) {
		Chart chart = (Chart) chartElement.getSeriesData();
		this.chartLayout = chartLayout;
		this.chartElement = chartElement;
		TextFrame textFrame = (TextFrame) chartElement.getTextFrame();
		fillUpdater = new ShapeFillUpdater((ShapeFormat2) chartElement.getEventHandler(), chartLayout, chartElement);
		// The angle comes from the element format first; if that is NaN it comes from the text
		// frame format, and if still NaN while the frame rotation is not -1 it becomes 0.
		angle = ((TextFrameFormat) chartElement.getElementFormat().getFormat()).getLineSpacing();
		if (FloatUtil.isNaN(angle) && textFrame != null) {
			angle = ((TextFrameFormat) textFrame.getFormat()).getLineSpacing();
			if (FloatUtil.isNaN(angle) && textFrame.getFormat().getRotation() != -1)
				angle = 0;
		}
		// A real angle is negated and NaN is left as is, e.g. 30 becomes -30; a NaN that survives
		// is drawn as rotation 0.
		angle = FloatUtil.isNaN(angle) ? angle : angle * -1;
		boolean isPpt = ((DocumentProperties) chartLayout.getChartElement().getLegend().getProperties())
				.isPowerPointDocument();
		// With no text frame, a chart title takes the first point's name when isPowerPointDocument
		// is true and the series source has one item or the chart type is 26. A text frame
		// supplies its plain text, with carriage returns replaced by SystemFolders.getRootDir()
		// when the chart type is not supported. Otherwise a fixed placeholder is used.
		if (isChartTitle && textFrame == null
				&& (chart.getSeriesSource().getItems().size() == 1 || chart.getType() == 26) && isPpt)
			title = chartLayout.getAllPoints().get_Item(0).getName();
		else if (textFrame != null)
			if (getLayout().getChartElement().isSupportedChartType())
				title = textFrame.getPlainText();
			else
				title = StringUtil.replace(textFrame.getPlainText(), "\r", SystemFolders.getRootDir());
		else
			title = isChartTitle ? "Chart Title" : "Axis Title";
		font = chart.resolveFont(chartElement.getElementFormat());
	}

	public final String getTitle() {
		return title;
	}

	public final FontValue getFont() {
		return font;
	}

	public final ArgbColor getColor() {
		Chart chart = this.chartLayout.getChartElement();
		// Color index 1 is chosen when style + 1 exceeds 40, else 0: style 40 gives 41 and index
		// 1, style 39 gives 40 and index 0. The element format then adjusts the result.
		ArgbColor color = chart.resolveFontForIndex(chart.getStyle() + 1 > 40 ? (byte) 0x01 : (byte) 0x00).duplicate();
		return chart.applyFormatting(this.chartElement.getElementFormat(), color.duplicate());
	}

	public final float getAngle() {
		return angle;
	}

	public final void setAngle(float value) {
		angle = value;
	}

	ShapeFillUpdater fillUpdater;

	final ChartLayout3 getLayout() {
		return chartLayout;
	}

	final IntSize measureTitle(SizeF2 size) {
		return TextLayoutHelper.measureAngledText(getTitle(), getAngle(), getFont(),
				1, this.chartLayout, size.duplicate());
	}

	/**
	 * X and Y are fractions of the layout element's size, offset from its origin, e.g. X 0.5 on an
	 * element at 10 with width 200 gives about 110. Negative results clamp to 0, and a rectangle
	 * whose right edge passes the element's right edge is moved left to end there.
	 */
	final void placeTitle(ChartLayout3 chartLayout) {
		if (!FloatUtil.isNaN(chartElement.getX()) && !FloatUtil.isNaN(chartElement.getY())) {
			IntRect rect2DValue = fillUpdater.fillColor.copy();
			rect2DValue.setX(TypeUtil.toInt(chartLayout.getElementX() + chartLayout.getElementWidth() * chartElement.getX(),
					13));
			rect2DValue.setY(TypeUtil.toInt(chartLayout.getElementY() + chartLayout.getElementHeight() * chartElement.getY(),
					13));
			rect2DValue.setX(rect2DValue.getX() < 0 ? 0 : rect2DValue.getX());
			rect2DValue.setY(rect2DValue.getY() < 0 ? 0 : rect2DValue.getY());
			if (rect2DValue.getRight() > chartLayout.getElementX() + chartLayout.getElementWidth())
				rect2DValue.setX(TypeUtil.toInt(
						chartLayout.getElementX() + chartLayout.getElementWidth() - rect2DValue.getWidth(), 13));
			// Placement works on a copy, and the text is laid out from fillUpdater.fillColor
			// below, so the moved rectangle must be stored back.
			rect2DValue.copyTo(fillUpdater.fillColor);
		}
		fillUpdater.applyFill();
		// A NaN angle is passed as rotation 0; any other angle is converted to int.
		TextLayoutHelper.placeRotatedText(RectangleF2.fromRect(fillUpdater.fillColor).copy(), getTitle(),
				FloatUtil.isNaN(getAngle()) ? 0 : TypeUtil.toInt(Float.valueOf(getAngle()), 13),
				getFont(), getColor().duplicate(), 1, 2, chartLayout);
	}

	/**
	 * Uses the same placement as placeTitle but renders through ChartRenderer2 with the given
	 * scale.
	 */
	final void drawTitle(ChartLayout3 chartLayout, float scale) {
		if (!FloatUtil.isNaN(chartElement.getX()) && !FloatUtil.isNaN(chartElement.getY())) {
			IntRect rect2DValue = fillUpdater.fillColor.copy();
			rect2DValue.setX(TypeUtil.toInt(chartLayout.getElementX() + chartLayout.getElementWidth() * chartElement.getX(),
					13));
			rect2DValue.setY(TypeUtil.toInt(chartLayout.getElementY() + chartLayout.getElementHeight() * chartElement.getY(),
					13));
			rect2DValue.setX(rect2DValue.getX() < 0 ? 0 : rect2DValue.getX());
			rect2DValue.setY(rect2DValue.getY() < 0 ? 0 : rect2DValue.getY());
			if (rect2DValue.getRight() > chartLayout.getElementX() + chartLayout.getElementWidth())
				rect2DValue.setX(TypeUtil.toInt(
						chartLayout.getElementX() + chartLayout.getElementWidth() - rect2DValue.getWidth(), 13));
			rect2DValue.copyTo(fillUpdater.fillColor);
		}
		fillUpdater.applyFill();
		ChartRenderer2.drawRotatedShape(RectangleF2.fromRect(fillUpdater.fillColor).copy(), getTitle(),
				FloatUtil.isNaN(getAngle()) ? 0 : TypeUtil.toInt(Float.valueOf(getAngle()), 13),
				getFont(), getColor().duplicate(), 1, 2, chartLayout, scale);
	}
}
