/*
 * Forwards one invocation to every handler in the owning event's invocation list, in list order,
 * passing the same sender and arguments to each.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;

class ChainedHandler extends Binding
{
	final ChangedEvent owner;

	ChainedHandler(ChangedEvent owner)
	{
		this.owner = owner;
	}

	@Override
	public void invoke(Object sender, BaseValue args)
	{
		for (Binding handler : this.owner.invocationList)
		{
			handler.invoke(sender, args);
		}
	}

}
