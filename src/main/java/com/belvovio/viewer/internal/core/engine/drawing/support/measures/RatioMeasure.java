/*
 * Width and height pair measure, 0 by 0 by default, which tryConvert copies unchanged.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.measures;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class RatioMeasure extends Measure {
	RatioMeasure() { this(0.0D, 0.0D); }
	
	RatioMeasure(double width, double height) { super(width, height); }
	
	final double getWidth() { return getFirst(); }
	
	final double getHeight() { return getSecond(); }
	
	@Override
	protected boolean tryConvert(Measure data, Measure[] result) {
	    result[0] = null;
	    RatioMeasure ratio = (RatioMeasure)TypeHelper.tryCast(data, RatioMeasure.class);
	    if (ratio == null) { return false; }
	    // Width and height are copied as doubles with no rounding, so 16 by 9 stays 16 by 9.
	    result[0] = new RatioMeasure(ratio.getWidth(), ratio.getHeight());
	    return true;
	}
}
