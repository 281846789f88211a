/*
 * Single-value scale measure, 50 by default, with the second slot NaN.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.measures;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class ScaleMeasure extends Measure {
	ScaleMeasure() { this(50.0D); }
	
	ScaleMeasure(double scale) { super(scale, Double.NaN); }

	final double getScale() { return getFirst(); }
	
	@Override
	protected boolean tryConvert(Measure data, Measure[] result) {
		result[0] = null;
	    ScaleMeasure scale = (ScaleMeasure)TypeHelper.tryCast(data, ScaleMeasure.class);
	    if (scale == null) { return false; }
	    // The scale double is copied unchanged, and the one-argument constructor sets the second
	    // slot back to NaN.
	    result[0] = new ScaleMeasure(scale.getScale());
	    return true;
	}
}
