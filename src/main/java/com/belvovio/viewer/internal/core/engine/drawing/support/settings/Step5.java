/*
 * Step5 setting kind: tryConvert copies only inputs that TypeHelper.tryCast yields as Step5.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step5 extends Setting {
	/**
	 * Keeps the base defaults of value 4 and count 0.
	 */
	Step5() {}

	Step5(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step5 step = (Step5)TypeHelper.tryCast(value, Step5.class);
	    if (step == null) { return false; }
	    result[0] = new Step5(step.getValue(), step.getCount());
	    return true;
	}
}
