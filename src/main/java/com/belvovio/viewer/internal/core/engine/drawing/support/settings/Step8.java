/*
 * Step8 setting kind: tryConvert recognises only inputs that tryCast yields as Step8.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step8 extends Setting {
	Step8() {}

	Step8(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step8 step = (Step8)TypeHelper.tryCast(value, Step8.class);
	    if (step == null) { return false; }
	    // The copy keeps the source value and count unchanged.
	    result[0] = new Step8(step.getValue(), step.getCount());
	    return true;
	}
}
