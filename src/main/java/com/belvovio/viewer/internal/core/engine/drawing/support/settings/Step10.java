/*
 * Step10 setting kind: tryConvert copies only inputs that TypeHelper.tryCast yields as Step10.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step10 extends Setting {
	/**
	 * Keeps the base defaults of value 4 and count 0.
	 */
	Step10() {}

	Step10(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step10 step = (Step10)TypeHelper.tryCast(value, Step10.class);
	    if (step == null) { return false; }
	    result[0] = new Step10(step.getValue(), step.getCount());
	    return true;
	}
}
