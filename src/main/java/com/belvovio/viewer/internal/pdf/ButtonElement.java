/*
 * Declares only the use and usehref script attributes for ButtonField, placed under the shared
 * container schema type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ButtonElement extends PropertyAccessHandler
{
	@Override
	public void build()
	{
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return BUTTON_TYPE;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}

	static final RuntimeType BUTTON_TYPE = TypeHelper.getType(ButtonField.class);
}
