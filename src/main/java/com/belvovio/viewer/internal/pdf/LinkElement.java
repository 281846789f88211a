/*
 * Declares only the use and usehref script attributes for TraversalElement, placed under the
 * shared container schema type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class LinkElement extends PropertyAccessHandler
{
	static final RuntimeType LINK_TYPE = TypeHelper.getType(TraversalElement.class);

	@Override
	public void build()
	{
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return LINK_TYPE;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}
}
