/*
 * Defines the font-namespace property names, each built once at class initialization by passing
 * FontNamespace.prefix and a colon-led local name, such as ":fontName", to StringFormatter.concat.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.fonts;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class FontProperties
{
	private FontProperties()
	{
	}

	/**
	 * No field here depends on another, and FontNamespace.prefix is a compile-time constant
	 * inlined by the compiler, so reordering these declarations changes nothing.
	 */
	public static final String fontName        = StringFormatter.concat(new String[] { FontNamespace.prefix, ":fontName" }); //$NON-NLS-1$
	public static final String fontFamily      = StringFormatter.concat(new String[] { FontNamespace.prefix, ":fontFamily" }); //$NON-NLS-1$
	public static final String fontFace        = StringFormatter.concat(new String[] { FontNamespace.prefix, ":fontFace" }); //$NON-NLS-1$
	public static final String versionString   = StringFormatter.concat(new String[] { FontNamespace.prefix, ":versionString" }); //$NON-NLS-1$
	public static final String composite       = StringFormatter.concat(new String[] { FontNamespace.prefix, ":composite" }); //$NON-NLS-1$
	public static final String fontFileName    = StringFormatter.concat(new String[] { FontNamespace.prefix, ":fontFileName" }); //$NON-NLS-1$
	public static final String fontType        = StringFormatter.concat(new String[] { FontNamespace.prefix, ":fontType" }); //$NON-NLS-1$
	public static final String childFontFiles  = StringFormatter.concat(new String[] { FontNamespace.prefix, ":childFontFiles" }); //$NON-NLS-1$
}
