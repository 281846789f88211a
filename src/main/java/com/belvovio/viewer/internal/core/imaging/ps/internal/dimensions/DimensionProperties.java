/*
 * Defines the dimension property names, each built once at class initialization by passing
 * DimensionNamespace.prefix and a colon-led local name such as ":w" to StringFormatter.concat.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.dimensions;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class DimensionProperties
{
	private DimensionProperties()
	{
	}

	public static final String width  = StringFormatter.concat(new String[] { DimensionNamespace.prefix, ":w"}); //$NON-NLS-1$
	public static final String height = StringFormatter.concat(new String[] { DimensionNamespace.prefix, ":h"}); //$NON-NLS-1$
	public static final String unit   = StringFormatter.concat(new String[] { DimensionNamespace.prefix, ":unit"});   //$NON-NLS-1$
}
