/*
 * Step15 setting kind: tryConvert recognises only inputs that tryCast yields as Step15.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step15 extends Setting {
	Step15() {}

	Step15(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step15 step = (Step15)TypeHelper.tryCast(value, Step15.class);
	    if (step == null) { return false; }
	    // The copy keeps the source value and count unchanged.
	    result[0] = new Step15(step.getValue(), step.getCount());
	    return true;
	}
}
