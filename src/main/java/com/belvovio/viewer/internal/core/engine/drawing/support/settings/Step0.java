/*
 * Step0 setting kind: tryConvert accepts only what TypeHelper.tryCast yields as Step0 and copies
 * its value and count.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step0 extends Setting {
	/**
	 * Keeps the base defaults of value 4 and count 0.
	 */
	Step0() {}
	
	Step0(double value, int count) { super(value, count); }
	
	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step0 step0 = (Step0)TypeHelper.tryCast(value, Step0.class);
	    if (step0 == null) { return false; }
	    result[0] = new Step0(step0.getValue(), step0.getCount());
	    return true;
	}
}
