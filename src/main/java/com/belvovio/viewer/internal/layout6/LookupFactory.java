/*
 * Builds a chart's series map from the object table in the value removed from the slice at key 1.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;

final class LookupFactory extends ChartSeriesFactory
{
	public LookupFactory(Context context)
	{
		super(context);
	}

	@Override
	protected Dictionary3<Integer, ByteSlice2> buildSeriesMap(PointList<ByteSlice2> slice)
	{
		ObjectTableReader chart = new ObjectTableReader(slice.removeValue(1).copy());
		return chart.getEntries();
	}
}
