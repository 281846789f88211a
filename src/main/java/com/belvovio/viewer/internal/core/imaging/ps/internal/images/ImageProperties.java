/*
 * Defines the image-namespace property names, each built from ImageNamespace.prefix and a
 * colon-led local name by StringFormatter.concat.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.images;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class ImageProperties
{
	private ImageProperties()
	{
	}

	/**
	 * These use full local names such as ":width", unlike the ":w" and ":h" of
	 * DimensionProperties.
	 */
	public static final String width  = StringFormatter.concat(new String[]{ ImageNamespace.prefix, ":width" }); //$NON-NLS-1$
	public static final String height = StringFormatter.concat(new String[]{ ImageNamespace.prefix, ":height" }); //$NON-NLS-1$
	public static final String format = StringFormatter.concat(new String[]{ ImageNamespace.prefix, ":format" }); //$NON-NLS-1$
	public static final String image  = StringFormatter.concat(new String[]{ ImageNamespace.prefix, ":image" }); //$NON-NLS-1$
}
