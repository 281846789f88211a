package com.belvovio.viewer.internal.arrowheads;

/**
 * Returned for cap styles that draw nothing; all three steps are no-ops.
 */
public class NoCap implements CapShape
{
	@Override
	public void prepare()
	{
		// Nothing to prepare.
	}

	@Override
	public void finish()
	{
		// Nothing to finish.
	}

	@Override
	public void paint()
	{
		// Nothing to paint.
	}
}
