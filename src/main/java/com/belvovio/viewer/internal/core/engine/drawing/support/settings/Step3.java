/*
 * Step3 setting kind: tryConvert copies only inputs that TypeHelper.tryCast yields as Step3.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Step3 extends Setting {
	/**
	 * Keeps the base defaults of value 4 and count 0.
	 */
	Step3() {}
	
	Step3(double value, int count) { super(value, count); }
	
	@Override
	protected boolean tryConvert(Setting value, Setting[] result) {
		result[0] = null;
	    Step3 step = (Step3)TypeHelper.tryCast(value, Step3.class);
	    if(step == null) { return false; }
	    result[0] = new Step3(step.getValue(), step.getCount());
	    return true;
	}
}
