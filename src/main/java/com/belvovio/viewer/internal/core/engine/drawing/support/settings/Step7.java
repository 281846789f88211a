/*
 * Step7 setting kind: tryConvert copies only inputs that TypeHelper.tryCast yields as Step7.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step7 extends Setting {
	/**
	 * Keeps the base defaults of value 4 and count 0.
	 */
	Step7() {}

	Step7(double value, int count) { super(value, count); }

	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step7 step = (Step7)TypeHelper.tryCast(value, Step7.class);
	    if(step == null) { return false; }
	    result[0] = new Step7(step.getValue(), step.getCount());
	    return true;
	}
}
