/*
 * Step11 setting kind: tryConvert recognises only inputs that tryCast yields as Step11.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step11 extends Setting {
	Step11() {}

	Step11(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step11 step = (Step11)TypeHelper.tryCast(value, Step11.class);
	    if (step == null) { return false; }
	    // The copy keeps the source value and count unchanged.
	    result[0] = new Step11(step.getValue(), step.getCount());
	    return true;
	}
}
