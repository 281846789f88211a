/*
 * Carries three settings for a Pipeline of ApsPage items: an inclusive flag, a limit and a step.
 * The two-argument constructor uses a step of 1.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.ApsPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipeline;

class ProgressStageSettings extends Pipeline<ApsPage> 
{

	private boolean	inclusive;
	/**
	 * Both constructors overwrite these initial values, so limit is always the value passed in.
	 */
	private int		limit	= Integer.MAX_VALUE;
	private int		step	= 1;

	ProgressStageSettings(boolean inclusive, int limit)
	{
		this(inclusive, limit, 1);
	}

	ProgressStageSettings(boolean inclusive, int limit, int step)
	{
		this.inclusive = inclusive;
		this.limit = limit;
		this.step = step;
	}

	final boolean isInclusive()
	{
		return inclusive;
	}

	final int getLimit()
	{
		return limit;
	}

	final int getStep()
	{
		return step;
	}
}
