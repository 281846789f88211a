/*
 * Measure whose two values are both NaN; Measure.create also returns it as the default measure.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.measures;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class EmptyMeasure extends Measure
{
	EmptyMeasure() { this(Double.NaN, Double.NaN); }

	protected EmptyMeasure(double data1, double data2) { super(data1, data2); }

	@Override
	protected boolean tryConvert(Measure data, Measure[] result)
	{
	    result[0] = null;
	    EmptyMeasure measure = (EmptyMeasure)TypeHelper.tryCast(data, EmptyMeasure.class);
	    if (measure == null) { return false; }
	    // The copy comes from the no-argument constructor, so it holds NaN in both slots whatever
	    // the source held.
	    result[0] = new EmptyMeasure();
	    return true;
	}
}
