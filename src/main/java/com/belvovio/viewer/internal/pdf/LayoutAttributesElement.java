/*
 * Declares the break, hand, presence, relevant, use and usehref script attributes for
 * BorderElement, under the shared container schema type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class LayoutAttributesElement extends PropertyAccessHandler
{
	static final RuntimeType LAYOUT_TYPE = TypeHelper.getType(BorderElement.class);

	@Override
    public void build()
	{
		declareAttribute("break", 3);
		declareAttribute("hand", 3);
		declareAttribute("presence", 3);
		declareAttribute("relevant", 3);
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
	}

	@Override
    public RuntimeType getReturnType()
	{
		return LAYOUT_TYPE;
	}

	@Override
    protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}

	/**
	 * Adds no functions of its own; every call goes unchanged to the base handler.
	 */
	@Override
	protected JsValue invokeFunction(String name, JsValue source, JsValue[] args)
	{
		return super.invokeFunction(name, source, args);
	}
}
