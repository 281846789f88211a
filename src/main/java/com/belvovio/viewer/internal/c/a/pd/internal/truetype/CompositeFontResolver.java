/*
 * Resolves fonts by asking a FontCatalog built from the given sources first; only when the catalog
 * returns null does each of the three lookups fall back to the shared FontFolderSearcher instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

public class CompositeFontResolver extends FontResolver {
	private final FontCatalog catalog;

	public CompositeFontResolver(FontSource2[] sources) {
		catalog = new FontCatalog(sources);
	}

	@Override
	public TrueTypeFont findFontByName(String name, int imgflag) {
		TrueTypeFont font = catalog.findFont(name, imgflag);
		if (font == null)
			font = FontFolderSearcher.getInstance().findFontByName(name, imgflag);
		return font;
	}

	@Override
	public TrueTypeFont findFontByCharset(int imgflag) {
		// The catalog answers this lookup with its Times New Roman entry for the given imgflag.
		TrueTypeFont font = catalog.findDefaultFont(imgflag);
		if (font == null)
			font = FontFolderSearcher.getInstance().findFontByCharset(imgflag);
		return font;
	}

	@Override
	public TrueTypeFont findDefaultFont() {
		TrueTypeFont font = catalog.findAnyFont();
		if (font == null)
			font = FontFolderSearcher.getInstance().findDefaultFont();
		return font;
	}
}
