/*
 * Base class for font lookup. Subclasses supply three lookups: by name, by imgflag alone and a
 * default. findFont chains these lookups, and the create methods wrap its result in
 * TextFontMetrics.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public abstract class FontResolver {
	/**
	 * Order: requested name, then stdname if it is non-empty, then imgflag alone, then any
	 * default; if all four return null it throws rather than returning null.
	 */
	public TrueTypeFont findFont(String name, int imgflag, String stdname) {
		TrueTypeFont font = findFontByName(name, imgflag);
		if (font == null && Utils.isNotNullOrEmpty(stdname))
			font = findFontByName(stdname, imgflag);
		if (font == null)
			font = findFontByCharset(imgflag);
		if (font == null)
			font = findDefaultFont();
		if (font == null)
			throw new InvalidOperationException2("Cannot find any fonts installed on the system.");
		return font;
	}

	public TextFontMetrics createFont(String name, float emSize, int imgflag) {
		// A null stdname makes findFont skip the standard-name step.
		return createFontWithFallback(name, emSize, imgflag, null);
	}

	public TextFontMetrics createFontWithIndex(String name, float emSize, int imgflag, int index) {
		return createFontWithFallbackIndex(name, emSize, imgflag, null, index);
	}

	public TextFontMetrics createFontWithFallback(String name, float emSize, int imgflag, String stdname) {
		return new TextFontMetrics(emSize, imgflag, findFont(name, imgflag, stdname));
	}

	public TextFontMetrics createFontWithFallbackIndex(String name, float emSize, int imgflag, String stdname, int index) {
		return new TextFontMetrics(emSize, imgflag, findFont(name, imgflag, stdname), index);
	}

	public abstract TrueTypeFont findFontByName(String name, int imgflag);

	public abstract TrueTypeFont findFontByCharset(int imgflag);

	public abstract TrueTypeFont findDefaultFont();
}
