/*
 * Step12 setting kind: tryConvert copies only inputs that TypeHelper.tryCast yields as Step12.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step12 extends Setting {
	/**
	 * Keeps the base defaults of value 4 and count 0.
	 */
	Step12() {}

	Step12(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step12 step = (Step12)TypeHelper.tryCast(value, Step12.class);
	    if (step == null) { return false; }
	    result[0] = new Step12(step.getValue(), step.getCount());
	    return true;
	}
}
