/*
 * Column and row pair measure, defaulting to column 1 and row 0; conversion rebuilds it from the
 * int forms.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.measures;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class PositionMeasure extends Measure {
	PositionMeasure() { this(1.0D, 0.0D); }
	
	PositionMeasure(double index1, double index2) { super(index1, index2); }
	
	/**
	 * Both getters pass the stored double through TypeHelper.toInt.
	 */
	final int getColumn() { return TypeHelper.toInt(getFirst()); }
	
	final int getRow() { return TypeHelper.toInt(getSecond()); }
	
	@Override
	protected boolean tryConvert(Measure data, Measure[] result) {
		result[0] = null;
	    PositionMeasure index = (PositionMeasure)TypeHelper.tryCast(data, PositionMeasure.class);
	    if (index == null) { return false; }
	    // The copy is built from the int column and row, so it carries whole-number values only.
	    result[0] = new PositionMeasure(index.getColumn(), index.getRow());
	    return true;
	}
}
