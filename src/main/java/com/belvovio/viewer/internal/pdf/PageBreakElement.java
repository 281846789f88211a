/*
 * Declares twelve script attributes for BreakElement, under the shared container schema type:
 * before and after breaks with their targets, bookend and overflow leaders and trailers, the
 * overflow target, startNew, use and usehref.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class PageBreakElement extends PropertyAccessHandler
{
	static final RuntimeType PAGE_BREAK_TYPE = TypeHelper.getType(BreakElement.class);

	@Override
	public void build()
	{
		declareAttribute("after", 3);
		declareAttribute("afterTarget", 3);
		declareAttribute("before", 3);
		declareAttribute("beforeTarget", 3);
		declareAttribute("bookendLeader", 3);
		declareAttribute("bookendTrailer", 3);
		declareAttribute("overflowLeader", 3);
		declareAttribute("overflowTarget", 3);
		declareAttribute("overflowTrailer", 3);
		declareAttribute("startNew", 3);
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return PAGE_BREAK_TYPE;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}
}
