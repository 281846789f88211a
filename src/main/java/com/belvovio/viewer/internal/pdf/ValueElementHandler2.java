/*
 * Script binding for FloatElement that registers {default}, use, usehref and value and dispatches
 * their getters and setters by function name. The {default} and value accessors read and write the
 * same float. The {default} pair converts through script numbers, while the value pair converts
 * through strings in the current culture. Setters fall through to the base invoke after assigning;
 * getters return directly, and unknown names throw a ScriptException.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ScriptException;

class ValueElementHandler2 extends PropertyNameResolver {

	static final RuntimeType elementType = TypeHelper.getType(FloatElement.class);

	/**
	 * Index positions must match the switch cases below, so reordering these names changes which
	 * branch runs.
	 */
	private static final NameIndex functionIndex = new NameIndex("get_{default}", "set_{default}", "get_use",
			"set_use", "get_usehref", "set_usehref", "get_value", "set_value");

	@Override
	public void build() {
		addProperty("{default}", 3);
		addProperty("use", 3);
		addProperty("usehref", 3);
		addProperty("value", 3);
	}

	@Override
	public RuntimeType getReturnType() {
		return elementType;
	}

	@Override
	protected RuntimeType getParentType() {
		return PropertyContainerSchema.containerType;
	}

	@Override
	protected JsValue invoke(String functionName, JsValue thisObj, JsValue[] params) {
		// Only the two float getters, cases 0 and 6, check for a null element or value and return
		// script null.
		FloatElement element = (FloatElement) thisObj.getHostObject();

		switch (functionIndex.indexOf(functionName)) {
		case 0:
			if (element == null || element.getValue() == null) {
				return nullValue();
			}
			return numberValue(element.getValue().doubleValue());
		case 1:
			// The script double is narrowed to float, so 0.1 is stored as about 0.1000000015.
			element.setValue(Float.valueOf((float) params[0].toDouble()));
			break;
		case 2:
			return stringValue(element.getUse());
		case 3:
			element.setUse(params[0].toString());
			break;
		case 4:
			return stringValue(element.getUseHref());
		case 5:
			element.setUseHref(params[0].toString());
			break;
		case 6:
			if (element == null || element.getValue() == null) {
				return nullValue();
			}
			// Reading and writing value both use the current culture, so the string follows its
			// decimal separator in both directions.
			return stringValue(FloatHelper.format(element.getValue().floatValue(), CultureInfo2.getCurrentCulture()));
		case 7:
			element.setValue(Float.valueOf(FloatHelper.parse(params[0].toString(), 511, CultureInfo2.getCurrentCulture())));
			break;
		default:
			throw new ScriptException("unknown function");
		}

		// Setter cases break out of the switch and reach the base invoke with the same arguments;
		// getter cases have already returned.
		return super.invoke(functionName, thisObj, params);
	}
}
