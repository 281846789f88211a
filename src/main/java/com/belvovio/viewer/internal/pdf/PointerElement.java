/*
 * Declares the same seven script attributes as ArrowElement, but binds them to BreakAfterElement,
 * under the shared container schema type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class PointerElement extends PropertyAccessHandler
{
	static final RuntimeType POINTER_TYPE = TypeHelper.getType(BreakAfterElement.class);

	@Override
	public void build()
	{
		declareAttribute("leader", 3);
		declareAttribute("startNew", 3);
		declareAttribute("target", 3);
		declareAttribute("targetType", 3);
		declareAttribute("trailer", 3);
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return POINTER_TYPE;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}
}
