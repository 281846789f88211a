package com.belvovio.viewer.internal.c.a.n.internal.linecap;

/**
 * The line cap renderer interface
 */
public interface CapRenderer
{

	/**
	 * Step 1. Prepare the cap, set up needed variables
	 */
	public void prepareCap();

	/**
	 * Step 2. Finish adding the points to the path
	 */
	public void finishCap();

	/**
	 * Step 3. Draw the cap
	 */
	public void paintCap();
}
