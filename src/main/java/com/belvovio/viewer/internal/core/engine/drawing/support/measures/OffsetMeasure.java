/*
 * Two-value offset measure with x in the first slot and y in the second, defaulting to 0 and 0.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.measures;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class OffsetMeasure extends Measure {
	OffsetMeasure() { this(0.0D, 0.0D); }
	
	OffsetMeasure(double x, double y) { super(x, y); }
	
	final double getOffsetX() { return getFirst(); }
	
	final double getOffsetY() { return getSecond(); }
	
	@Override
	protected boolean tryConvert(Measure data, Measure[] result) {
		result[0] = null;
	    OffsetMeasure offset = (OffsetMeasure)TypeHelper.tryCast(data, OffsetMeasure.class);
	    if (offset == null) { return false; }
	    // Both doubles are copied unchanged, so an offset of (2.5, -1) stays (2.5, -1).
	    result[0] = new OffsetMeasure(offset.getOffsetX(), offset.getOffsetY());
	    return true;
	}
}
