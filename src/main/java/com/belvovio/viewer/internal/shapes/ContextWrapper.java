/*
 * Pairs an IndexTitleElement context with an enabled flag that starts false.
 */
package com.belvovio.viewer.internal.shapes;

class ContextWrapper
{
	private IndexTitleElement context;
	boolean enabled = false;
	
	ContextWrapper(IndexTitleElement context)
	{
		this.context = context;
	}
}
