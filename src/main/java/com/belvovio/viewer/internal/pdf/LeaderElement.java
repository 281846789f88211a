/*
 * Declares the leader, trailer, use and usehref script attributes for BookendElement, with the
 * shared container schema type as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class LeaderElement extends PropertyAccessHandler
{
	static final RuntimeType LEADER_TYPE = TypeHelper.getType(BookendElement.class);

	@Override
	public void build()
	{
		declareAttribute("leader", 3);
		declareAttribute("trailer", 3);
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return LEADER_TYPE;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}
}
