/*
 * Declares the connection, labelRef and valueRef script attributes for BindItemsElement, with the
 * shared container schema type as parent and no function handling of its own.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class BindingElement extends PropertyAccessHandler
{
	static final RuntimeType BINDING_TYPE = TypeHelper.getType(BindItemsElement.class);

	@Override
	public void build()
	{
		declareAttribute("connection", 3);
		declareAttribute("labelRef", 3);
		declareAttribute("valueRef", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return BINDING_TYPE;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}
}
