/*
 * Holds the "stEvt" prefix; as a compile-time constant it is inlined into the classes that
 * reference it.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.events;

public final class EventNamespace
{
	private EventNamespace()
	{
	}

	public static final String prefix   = "stEvt"; //$NON-NLS-1$
}
