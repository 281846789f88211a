/*
 * Step2 setting kind: tryConvert recognises only inputs that tryCast yields as Step2.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step2 extends Setting {
	Step2() {}
	
	Step2(double value, int count) { super(value, count); }
	
	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step2 step = (Step2)TypeHelper.tryCast(value, Step2.class);
	    if (step == null) { return false; }
	    // The copy keeps the source value and count unchanged.
	    result[0] = new Step2(step.getValue(), step.getCount());
	    return true;
	}
}
