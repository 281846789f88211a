/*
 * Lays out a column-style chart with one ShapeBackgroundRenderer bar per data point, and one
 * PointLabel per point when data labels are visible at construction; every bar and label is added
 * as a child. The constructor fills both lists in point order, so index i in either list belongs
 * to point i. beforeUpdate sizes every bar, then onUpdate positions the bars and, after them, the
 * labels, which read the bars' final offsets and sizes. computePointRange reports the smallest and
 * largest point offset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class CategoryLayout extends AbstractChartLayout {
	private ItemList<ShapeBackgroundRenderer> bars = new ItemList<ShapeBackgroundRenderer>();
	private ItemList<PointLabel> labels = new ItemList<PointLabel>();

	CategoryLayout(ShapeGroup model, ChartCategory chart) {
		super(model, chart);

		int count = chart.getModel().getDataPoints().getCount();

		for (int i = 0; i < count; i++) {
			BoxWhiskerStatistics data = getModel().getModel().getDataPoints().getPoint(i);
			ShapeBackgroundRenderer background = new ShapeBackgroundRenderer(chart, data);
			bars.addItem(background);
			addChild(background);

			if (chart.getModel().getDataLabels().isVisible()) {
				ChartLabelLayout2 labelFormat = new ChartLabelLayout2((Cell2) data.getEffectFormat(), chart.getChart());
				PointLabel label = new PointLabel(data, labelFormat);
				labels.addItem(label);
				addChild(label);
			}
		}
	}

	@Override
	protected void beforeUpdate(FloatSize contextSize) {
		this.setWidth(contextSize.getWidth());
		this.setHeight(contextSize.getHeight());

		// Each point gets an equal slot of the width, shrunk by the gap factor: for width 600, 4
		// points and gap width 150 the bar width is 600 / 4 / 2.5 = 60.
		float totalScaledWidth = contextSize.getWidth() / getModel().getModel().getDataPoints().getCount() / (1.0F + this.getPercentScale());

		for (int i = 0; i < getModel().getModel().getDataPoints().getCount(); i++) {

			BoxWhiskerStatistics data = getModel().getModel().getDataPoints().getPoint(i);
			ShapeBackgroundRenderer background = bars.get_Item(i);
			float top = getChart().primaryStyle.toCoordinate(data.getOffset());
			// The bar runs from the point's coordinate down to the bottom of the context.
			float heightToUse = contextSize.getHeight() - top;
			background.update(new FloatSize(totalScaledWidth, heightToUse));

			if (getModel().getModel().getDataLabels().isVisible()) {
				labels.get_Item(i).update(contextSize);
			}
		}
	}

	@Override
	protected void onUpdate(FloatSize contextSize) {
		int i;

		int count = getModel().getModel().getDataPoints().getCount();
		float containerStepX = contextSize.getWidth() / count;

		for (i = 0; i < count; i++) {
			BoxWhiskerStatistics data = getModel().getModel().getDataPoints().getPoint(i);
			float top = getChart().primaryStyle.toCoordinate(data.getOffset());
			bars.get_Item(i).setOffsetY(top);

			// Centres the bar in its slot: with a slot of 150, i = 1 and a bar width of 60 the
			// offset is 150 + 75 - 30 = 195.
			bars.get_Item(i).setOffsetX((float) i * containerStepX + containerStepX / 2f - bars.get_Item(i).getWidth52() / 2f);

			bars.get_Item(i).markPending();
		}

		// Labels are placed only after every bar has its offset, because mapValuesToAxes reads the
		// bar offsets and sizes.
		if (getModel().getModel().getDataLabels().isVisible()) {
			mapValuesToAxes();
		}
	}

	// Places each label relative to its bar according to the label position.
	private void mapValuesToAxes() {
		int count = getModel().getModel().getDataPoints().getCount();

		for (int i = 0; i < count; i++) {
			ShapeBackgroundRenderer bar = bars.get_Item(i);
			PointLabel label = labels.get_Item(i);
			int compare = getModel().getModel().getDataPoints().getPoint(i).getEffectFormat().getFormat().getPosition();

			// Position 2 centres the label vertically on the bar, 3 aligns its bottom with the
			// bar's bottom, 4 aligns its top with the bar's top, and any other value puts it just
			// above the bar.
			switch (compare) {
				case 2:
					label.setOffsetY(bar.getOffsetY() + bar.getHeight46() / 2f - label.getHeight46() / 2f);
					break;
				case 3:
					label.setOffsetY(bar.getOffsetY() + bar.getHeight46() - label.getHeight46());
					break;
				case 4:
					label.setOffsetY(bar.getOffsetY());
					break;
				default:
					label.setOffsetY(bar.getOffsetY() - label.getHeight46());
					break;
			}

			label.setOffsetX(bar.getOffsetX() + bar.getWidth52() / 2 - label.getWidth52() / 2);

			label.markPending();
		}

	}

	@Override
	void computePointRange(double[] outRange1, double[] outRange2) {
		// Point 0 seeds both the minimum and the maximum, so at least one data point must exist.
		BoxWhiskerStatistics point = getModel().getModel().getDataPoints().getPoint(0);
		outRange1[0] = point.getOffset();
		outRange2[0] = point.getOffset();

		if (getModel().getModel().getDataPoints().getCount() > 1) {
			for (int i = 1; i < getModel().getModel().getDataPoints().getCount(); i++) {
				BoxWhiskerStatistics data = getModel().getModel().getDataPoints().getPoint(i);
				if (data.getOffset() > outRange2[0]) {
					outRange2[0] = data.getOffset();
				}

				if (data.getOffset() < outRange1[0]) {
					outRange1[0] = data.getOffset();
				}
			}
		}
	}

	/**
	 * Gap width as a fraction, so 150 becomes 1.5.
	 */
	protected final float getPercentScale() {
		return getModel().getModel().getGapWidth() / 100f;
	}
}
