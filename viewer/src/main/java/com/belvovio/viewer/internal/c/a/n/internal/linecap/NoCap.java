/*
 * Implements all three cap steps as no-ops, so no cap is drawn.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

public class NoCap implements CapRenderer
{

	@Override
	public void prepareCap()
	{
	}

	@Override
	public void finishCap()
	{
	}

	@Override
	public void paintCap()
	{
	}
}
