/*
 * Count measure holding one number with the second slot NaN; its conversion rebuilds a copy whose
 * count is clamped.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.measures;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class CountMeasure extends Measure {
	CountMeasure() { this(1.0D); }
	
	CountMeasure(double number) { super(number, Double.NaN); }
	
	final int getCount() {
		int count = TypeHelper.toInt(getFirst());
	    // Counts outside 1 to 6 fall back to 1, so 0 or 7 gives 1 while 4 stays 4.
	    return count < 1 || count > 6 ? 1 : count;
	}
	
	@Override
	protected boolean tryConvert(Measure data, Measure[] result) {
		result[0] = null;
	    CountMeasure count = (CountMeasure)TypeHelper.tryCast(data, CountMeasure.class);
	    if (count == null) { return false; }
	    // The copy is built from getCount, so a stored 9 comes back as 1.
	    result[0] = new CountMeasure(count.getCount());
	    return true;
	}
}
