/*
 * Looks up fonts among a fixed set of font sources, and for each query whose local FontManager
 * result is null asks the shared FontCache instead. Disposal covers only the local manager, not
 * the cache.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

public class FontSource2 extends FontFallback
{
	private final FontManager fontList;

	public FontSource2(FontSource3[] values) {
		fontList = new FontManager(values);
	}

	@Override
	public FontFace findFace(String name, int format) {
		FontFace face = fontList.findFace(name, format);
		if (face == null) {
			face = FontCache.getInstance().findFace(name, format);
		}

		return face;
	}

	@Override
	public FontFamily2 findFamily(String familyName) {
		FontFamily2 family = fontList.findFamily(familyName);
		if (family == null) {
			family = FontCache.getInstance().findFamily(familyName);
		}

		return family;
	}

	@Override
	public FontFace findDefaultFace(int format) {
		FontFace face = fontList.findDefaultFace(format);
		if (face == null) {
			face = FontCache.getInstance().findDefaultFace(format);
		}

		return face;
	}

	@Override
	public FontFace findAnyFace() {
		FontFace face = fontList.findAnyFace();
		if (face == null) {
			face = FontCache.getInstance().findAnyFace();
		}

		return face;
	}

	@Override
	public void dispose() {
		// The shared FontCache is left untouched, since other callers keep using it.
		fontList.dispose();
	}
}
