/*
 * Holds the "stFnt" prefix; as a compile-time constant it is inlined into the classes that
 * reference it.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.fonts;

public final class FontNamespace
{
	private FontNamespace()
	{
	}

	public static final String prefix = "stFnt"; //$NON-NLS-1$
}
