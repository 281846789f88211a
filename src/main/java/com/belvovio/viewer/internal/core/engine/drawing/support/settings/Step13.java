/*
 * Step13 setting kind: tryConvert recognises only inputs that tryCast yields as Step13.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step13 extends Setting {
	Step13() {}

	Step13(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step13 step = (Step13)TypeHelper.tryCast(value, Step13.class);
	    if (step == null) { return false; }
	    // The copy keeps the source value and count unchanged.
	    result[0] = new Step13(step.getValue(), step.getCount());
	    return true;
	}
}
