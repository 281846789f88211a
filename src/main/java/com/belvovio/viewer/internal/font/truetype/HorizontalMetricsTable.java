/*
 * Reads a horizontal metrics table: hMetricsCount full metrics, then one bearing for each
 * remaining glyph. getMetric resolves any glyph index to a width and bearing.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class HorizontalMetricsTable
{
	HorizontalMetric[] metrics;
	short[] leftSideBearings;
	
	
	HorizontalMetricsTable(DataReader reader, int hMetricsCount, int numGlyphs)
	{
		this.metrics = (HorizontalMetric[]) (HorizontalMetric[])ArrayUtils2.unwrap((ArrayUtils2.createInstance(TypeHelper.typeOf(HorizontalMetric.class), (((int)hMetricsCount)))));
		for (int i = 0; i < this.metrics.length; i++)
		{
			this.metrics[i] = new HorizontalMetric(reader);
		}
		// numGlyphs must not be below hMetricsCount, or the size is negative and construction
		// throws.
		this.leftSideBearings = new short[(((numGlyphs - hMetricsCount)))];
		for (int i = 0; i < leftSideBearings.length; i++)
		{
			this.leftSideBearings[i] = reader.readShort();
		}
	}
	
	public HorizontalMetric getMetric(int glyphIndex) 
	{
		if (glyphIndex < metrics.length) 
		{
			// Returns the stored instance, so changes a caller makes to it alter the table.
			return this.metrics[glyphIndex];
		}
		// Later glyphs reuse the last advance width and take their bearing from the trailing
		// array, or 0 past it; with 3 metrics and 5 glyphs, glyph 4 gets the width of metrics[2]
		// and leftSideBearings[1].
		HorizontalMetric lastHMetric = this.metrics[metrics.length - 1].copy();
		short leftSideBearing = 0;
		if (glyphIndex - metrics.length < leftSideBearings.length) 
		{
			leftSideBearing = this.leftSideBearings[glyphIndex - metrics.length];
		}
		return new HorizontalMetric(lastHMetric.advanceWidth, leftSideBearing);
	}
}
