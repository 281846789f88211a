/*
 * Step1 setting kind: tryConvert recognises only inputs that tryCast yields as Step1.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step1 extends Setting {
	Step1() {}
	
	Step1(double value, int count) { super(value, count); }
	
	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step1 step = (Step1)TypeHelper.tryCast(value, Step1.class);
	    if (step == null) { return false; }
	    // The new Step1 keeps the source value and count, so 4.0 and 0 stay 4.0 and 0.
	    result[0] = new Step1(step.getValue(), step.getCount());
	    return true;
	}
}
