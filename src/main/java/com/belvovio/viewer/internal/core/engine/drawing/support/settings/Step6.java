/*
 * Step6 setting kind: tryConvert recognises only inputs that tryCast yields as Step6.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step6 extends Setting {
	Step6() {}

	Step6(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step6 step = (Step6)TypeHelper.tryCast(value, Step6.class);
	    if (step == null) { return false; }
	    // The copy keeps the source value and count unchanged.
	    result[0] = new Step6(step.getValue(), step.getCount());
	    return true;
	}
}
