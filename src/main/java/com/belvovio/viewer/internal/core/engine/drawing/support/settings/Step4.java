/*
 * Step4 setting kind: tryConvert recognises only inputs that tryCast yields as Step4.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step4 extends Setting {
	Step4() {}

	Step4(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step4 step = (Step4)TypeHelper.tryCast(value, Step4.class);
	    if (step == null) { return false; }
	    // The copy keeps the source value and count unchanged.
	    result[0] = new Step4(step.getValue(), step.getCount());
	    return true;
	}
}
