/*
 * Base class whose getDelegateId returns null unless a subclass overrides it.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

public abstract class Delegate extends ResultHolder
{
	public String getDelegateId()
	{
		return null;
	}
}
