/*
 * Holds the "stRef" prefix; as a compile-time constant it is inlined into the classes that
 * reference it.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.references;

public final class ReferenceNamespace
{
	private ReferenceNamespace()
	{
	}

	public static final String prefix = "stRef"; //$NON-NLS-1$
}
