/*
 * Holds one EntryItem, set once in the constructor and only read afterwards.
 */
package com.belvovio.viewer.internal.shapes3;

class ContextHolder
{
	private final EntryItem context;

	public final EntryItem getContext()
	{
		return this.context;
	}

	public ContextHolder(EntryItem context)
	{
		this.context = context;
	}
}
