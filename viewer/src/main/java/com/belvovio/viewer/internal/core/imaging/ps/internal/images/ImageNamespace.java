/*
 * Holds the "xmpGImg" prefix used by ImageProperties, plus a separate "Jpeg" format value that
 * ImageProperties does not use.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.images;

public final class ImageNamespace
{
	private ImageNamespace()
	{
	}

	public static final String prefix      = "xmpGImg"; //$NON-NLS-1$
	public static final String jpegFormat  = "Jpeg"; //$NON-NLS-1$
}
