/*
 * Declares five attribute names, each passed the value 3, for a PropertyAccessHandler whose return
 * type is OverflowElement's runtime type and whose parent type is
 * PropertyContainerSchema.containerType.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class LeaderAttributes extends PropertyAccessHandler
{
	static final RuntimeType attributeType = TypeHelper.typeOf(OverflowElement.class);

	@Override
	public void build()
	{
		declareAttribute("leader", 3);
		declareAttribute("target", 3);
		declareAttribute("trailer", 3);
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return attributeType;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.containerType;
	}
}
