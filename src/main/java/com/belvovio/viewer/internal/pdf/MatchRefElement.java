/*
 * Declares the match and ref script attributes for BindElement, placed under the shared container
 * schema type and returning that bound type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class MatchRefElement extends PropertyAccessHandler
{
	static final RuntimeType MATCH_REF_TYPE = TypeHelper.getType(BindElement.class);

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}

	@Override
	public RuntimeType getReturnType()
	{
		return MATCH_REF_TYPE;
	}

	@Override
	public void build()
	{
		declareAttribute("match", 3);
		declareAttribute("ref", 3);
	}
}
