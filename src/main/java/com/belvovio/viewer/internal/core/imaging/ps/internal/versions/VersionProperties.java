/*
 * Defines the version-namespace property names. Each is built once at class initialization by
 * passing VersionNamespace.prefix and a colon-led local name, such as ":modifyDate", to
 * StringFormatter.concat. No field depends on another, so their order does not matter.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.versions;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class VersionProperties
{
	private VersionProperties()
	{
	}

	public static final String comments   = StringFormatter.concat(new String[]{ VersionNamespace.prefix, ":comments" }); //$NON-NLS-1$
	public static final String event      = StringFormatter.concat(new String[]{ VersionNamespace.prefix, ":event" }); //$NON-NLS-1$
	public static final String modifier   = StringFormatter.concat(new String[]{ VersionNamespace.prefix, ":modifier" }); //$NON-NLS-1$
	public static final String modifyDate = StringFormatter.concat(new String[]{ VersionNamespace.prefix, ":modifyDate" }); //$NON-NLS-1$
	public static final String version    = StringFormatter.concat(new String[]{ VersionNamespace.prefix, ":version" }); //$NON-NLS-1$

}
