/*
 * Defines the event-namespace property names, each produced once at class initialization by
 * StringFormatter.concat from EventNamespace.prefix and a colon-led local name such as ":when".
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.events;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class EventProperties
{
	private EventProperties()
	{
	}

	public static final String action         = StringFormatter.concat(new String[]{ EventNamespace.prefix, ":action" }); //$NON-NLS-1$
	public static final String changed        = StringFormatter.concat(new String[]{ EventNamespace.prefix, ":changed" }); //$NON-NLS-1$
	/**
	 * The suffix keeps its own spelling, ":instanceID", so it differs in case from the field name
	 * instanceId; renaming a field does not change the string it holds.
	 */
	public static final String instanceId     = StringFormatter.concat(new String[]{ EventNamespace.prefix, ":instanceID" }); //$NON-NLS-1$
	public static final String parameters     = StringFormatter.concat(new String[]{ EventNamespace.prefix, ":parameters" }); //$NON-NLS-1$
	public static final String softwareAgent  = StringFormatter.concat(new String[]{ EventNamespace.prefix, ":softwareAgent" }); //$NON-NLS-1$
	public static final String when           = StringFormatter.concat(new String[]{ EventNamespace.prefix, ":when" }); //$NON-NLS-1$
}
