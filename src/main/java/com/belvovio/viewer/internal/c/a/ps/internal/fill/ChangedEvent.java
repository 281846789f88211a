/*
 * Multicast change event for a GradientSettings; constructing it installs a ChainedHandler in the
 * owner, so the owner's change notifications reach each handler added here.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.lang.MulticastDelegate;

class ChangedEvent extends MulticastDelegate<Binding>
{
	final GradientSettings owner;

	ChangedEvent(GradientSettings owner)
	{
		this.owner = owner;
		this.owner.changeHandler = new ChainedHandler(this);
	}
}
