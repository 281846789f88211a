/*
 * Builds a series group that wraps each ChartSeries in a SeriesLayout2 child. It then takes its
 * model from the first series, so the array must not be empty.
 */
package com.belvovio.viewer.internal.shapes3;

class ItemCollection3 extends ShapeGroup
{
	ItemCollection3(ChartSeries[] seriesArray, BaseLayoutNode first, BaseLayoutNode second)
	{
		super(first, second);

		for (ChartSeries series : seriesArray)
		{
			SeriesLayout2 item = new SeriesLayout2(this, series);
			this.paths.addItem(item);
			this.registerChild(item);
		}

		this.releaseChildren();

		this.setModel(seriesArray[0].getModel());
	}
}
