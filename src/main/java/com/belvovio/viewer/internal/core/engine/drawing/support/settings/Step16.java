/*
 * Step16 setting kind: tryConvert copies only inputs that TypeHelper.tryCast yields as Step16.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step16 extends Setting {
	/**
	 * Keeps the base defaults of value 4 and count 0.
	 */
	Step16() {}

	Step16(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step16 step = (Step16)TypeHelper.tryCast(value, Step16.class);
	    if (step == null) { return false; }
	    result[0] = new Step16(step.getValue(), step.getCount());
	    return true;
	}
}
