/*
 * Single-number index measure, 1 by default, with the second slot NaN.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.measures;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class IndexMeasure extends Measure {
	IndexMeasure() { this(1.0D); }

	IndexMeasure(double index) { super(index, Double.NaN); }

	/**
	 * The stored double goes through TypeHelper.toInt on every call.
	 */
	final int getIndex() { return TypeHelper.toInt(getFirst()); }
	
	@Override
	protected boolean tryConvert(Measure data, Measure[] result) {
		result[0] = null;
	    IndexMeasure index = (IndexMeasure)TypeHelper.tryCast(data, IndexMeasure.class);
	    if (index == null) { return false; }
	    // The copy is rebuilt from the int index, so whatever toInt drops from the stored double
	    // is not carried over.
	    result[0] = new IndexMeasure(index.getIndex());
	    return true;
	}
}
