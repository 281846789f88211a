/*
 * Step14 setting kind: tryConvert copies only inputs that TypeHelper.tryCast yields as Step14.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step14 extends Setting {
	/**
	 * Keeps the base defaults of value 4 and count 0.
	 */
	Step14() {}

	Step14(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step14 step = (Step14)TypeHelper.tryCast(value, Step14.class);
	    if (step == null) { return false; }
	    result[0] = new Step14(step.getValue(), step.getCount());
	    return true;
	}
}
