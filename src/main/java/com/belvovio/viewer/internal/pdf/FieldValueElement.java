/*
 * Binds BooleanElement for scripts. It declares four attributes and turns accessor calls into
 * reads and writes on the element; {default} and value both map to the same boolean.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.javascript.ScriptException;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class FieldValueElement extends PropertyNameResolver
{
	static final RuntimeType FIELD_VALUE_TYPE = TypeHelper.getType(BooleanElement.class);

	@Override
	public void build()
	{
		declareAttribute("{default}", 3);
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
		declareAttribute("value", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return FIELD_VALUE_TYPE;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}

	@Override
	protected JsValue invokeFunction(String name, JsValue source, JsValue[] args)
	{
		final BooleanElement element = (BooleanElement)source.unwrap();
		// The name is looked up in FUNCTION_NAMES: for example, set_use is index 3, so args[0] is
		// converted to a string and stored. Getters return at once, an unlisted name throws, and
		// setters need at least one argument.
		switch (FUNCTION_NAMES.indexOf(name))
		{
			case 0:
				return boolValue(element.isBoolValue());
			case 1:
				element.setBoolValue(args[0].toBoolean());
				break;
			case 2:
				return stringLiteral(element.getUse());
			case 3:
				element.setUse(args[0].toString());
				break;
			case 4:
				return stringLiteral(element.getUseHref());
			case 5:
				element.setUseHref(args[0].toString());
				break;
			case 6:
				return boolValue(element.isBoolValue());
			case 7:
				element.setBoolValue(args[0].toBoolean());
				break;
			default:
				throw new ScriptException("unknown function");
		}

		// Reached only after a setter, whose result is whatever the base handler returns.
		return super.invokeFunction(name, source, args);
	}

	private static final NameIndex FUNCTION_NAMES = new NameIndex("get_{default}", "set_{default}", "get_use", "set_use", "get_usehref", "set_usehref", "get_value", "set_value");
}
