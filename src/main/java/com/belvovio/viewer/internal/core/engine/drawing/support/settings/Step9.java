/*
 * Step9 setting kind: tryConvert copies only inputs that TypeHelper.tryCast yields as Step9.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step9 extends Setting {
	/**
	 * Keeps the base defaults of value 4 and count 0.
	 */
	Step9() {}

	Step9(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step9 step = (Step9)TypeHelper.tryCast(value, Step9.class);
	    if (step == null) { return false; }
	    result[0] = new Step9(step.getValue(), step.getCount());
	    return true;
	}
}
