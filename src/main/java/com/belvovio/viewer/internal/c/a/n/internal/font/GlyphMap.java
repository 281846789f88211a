/*
 * Looks up glyphs by character. When a character is missing, it falls back to the default glyph,
 * then to the space glyph, and finally throws. With substitution on, a missing character is first
 * retried once through SymbolFontHelper's symbol-range mapping.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.SymbolFontHelper;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.HashMap;
import java.util.Map;

public class GlyphMap
{
	private final Map<Character, Glyph> glyphsByChar = new HashMap<>();
	private Glyph defaultGlyph;
	private boolean useSubstitution;

	public GlyphMap(boolean useSubstitution)
	{
		this.useSubstitution = useSubstitution;
	}

	public Glyph findGlyph(char character)
	{
		Glyph glyph = glyphsByChar.get(character);

		if (glyph != null)
			return glyph;
		else if (useSubstitution)
		{
			// Characters inside the symbol range are decoded and all others are encoded. The
			// result is looked up once, with no further fallback.
			if (SymbolFontHelper.isSymbolRange(character))
				return glyphsByChar.get(SymbolFontHelper.decodeSymbolChar(character));
			else
				return glyphsByChar.get(SymbolFontHelper.encodeSymbolChar(character));
		}

		return null;
	}

	public void addGlyph(Glyph glyph)
	{
		// A second glyph for the same character replaces the first.
		glyphsByChar.put(glyph.getCharacter(), glyph);
	}

	public Glyph getDefaultGlyph()
	{
		return defaultGlyph;
	}

	public void setDefaultGlyph(Glyph defaultGlyph)
	{
		this.defaultGlyph = defaultGlyph;
	}

	public Glyph getGlyph(char character)
	{
		Glyph glyph = findGlyph(character);

		if (glyph != null)
			return glyph;

		return getFallbackGlyph();
	}

	public Glyph getGlyphById(int id)
	{
		// This is a linear scan. When several characters share an id, which glyph is returned
		// depends on HashMap iteration order.
		for (Glyph glyph : glyphsByChar.values())
		{
			if (glyph.getGlyphId() == id)
				return glyph;
		}

		return getFallbackGlyph();
	}

	private Glyph getFallbackGlyph()
	{
		Glyph glyph = defaultGlyph;

		if (glyph != null)
			return glyph;

		if ((glyph = findGlyph(' ')) != null)
			return glyph;

		throw new InvalidOperationException("Cannot find a glyph for this character code.");
	}
}
