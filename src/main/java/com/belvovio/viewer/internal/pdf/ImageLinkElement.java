/*
 * Declares only the use and usehref script attributes for ToolTipElement, with the shared
 * container schema type as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ImageLinkElement extends PropertyAccessHandler
{
	static final RuntimeType IMAGE_LINK_TYPE = TypeHelper.getType(ToolTipElement.class);

	@Override
	public void build()
	{
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return IMAGE_LINK_TYPE;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}
}
