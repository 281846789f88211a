/*
 * Holds the "stVer" prefix; as a compile-time constant it is inlined into the classes that
 * reference it.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.versions;

public final class VersionNamespace
{
	private VersionNamespace()
	{
	}

	public static final String prefix = "stVer"; //$NON-NLS-1$
}
