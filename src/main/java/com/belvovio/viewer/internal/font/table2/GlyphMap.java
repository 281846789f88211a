/*
 * Looks up glyph entries by character and keeps one entry per character; a later addGlyph replaces
 * an earlier one. With fallback enabled, a miss is retried once with the character's private-use
 * mapped variant through SymbolFontHelper. getGlyph and getGlyphByIndex fall back to the default
 * glyph, then to the space glyph, and throw InvalidOperationException2 when neither exists.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.port.toolkit.system.InvalidOperationException2;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.SymbolFontHelper;

import java.util.HashMap;
import java.util.Map;

public class GlyphMap
{
	private final Map<Character, GlyphEntry> glyphsByChar = new HashMap<Character, GlyphEntry>();
	private GlyphEntry defaultGlyph;
	private boolean fallbackEnabled;

	public GlyphMap(boolean fallbackEnabled)
	{
		this.fallbackEnabled = fallbackEnabled;
	}

	public GlyphEntry findGlyph(char character)
	{
		GlyphEntry glyph = glyphsByChar.get(character);
		if (glyph != null)
			return glyph;

		// Retry with the mapped variant of the character
		if (fallbackEnabled)
		{
			// Private-use characters are mapped back out of that range, and any other character is
			// mapped into it. Only that single alternative is tried.
			if (SymbolFontHelper.isPrivateUse(character))
				return glyphsByChar.get(SymbolFontHelper.fromPrivateUse(character));

			return glyphsByChar.get(SymbolFontHelper.toPrivateUse(character));
		}

		return null;
	}

	public void addGlyph(GlyphEntry glyph)
	{
		glyphsByChar.put(glyph.getCharacter(), glyph);
	}

	public GlyphEntry getDefaultGlyph()
	{
		return defaultGlyph;
	}

	public void setDefaultGlyph(GlyphEntry value)
	{
		defaultGlyph = value;
	}

	public GlyphEntry getGlyph(char character)
	{
		GlyphEntry glyph = findGlyph(character);
		if (glyph != null)
			return glyph;
		return resolveDefaultGlyph();
	}

	public GlyphEntry getGlyphByIndex(int glyphIndex)
	{
		// This is a linear scan of all entries. Because HashMap order is unspecified, when several
		// characters share a glyph index any one of their entries may be returned.
		for (GlyphEntry entry : glyphsByChar.values())
		{
			if (entry.getGlyphIndex() == glyphIndex)
				return entry;
		}

		return resolveDefaultGlyph();
	}

	private GlyphEntry resolveDefaultGlyph()
	{
		GlyphEntry defaultGlyph = this.defaultGlyph;
		if (defaultGlyph != null)
			return defaultGlyph;

		// The space lookup goes through findGlyph, so it can also use the private-use fallback.
		GlyphEntry space = findGlyph(' ');
		if (space != null)
			return space;

		throw new InvalidOperationException2("Cannot find a glyph for this character code.");
	}
}
