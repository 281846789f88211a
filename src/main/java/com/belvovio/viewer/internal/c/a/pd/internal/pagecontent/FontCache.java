/*
 * Maps each font used in page text to a font name that output text can refer to, caching decisions
 * so that a font program is embedded only when nothing else fits. resolveFontName tries candidates
 * in order: the previous answer, then a font already seen for the same descriptor, then a
 * registered font with the same stripped name, style and glyph widths, then an installed system
 * font. Only when all of these fail does it hash the font, subset it into streams and add its name
 * to fontNames. The maps and the lastFamily/lastName/lastFlags trio are shared across calls, and
 * lookupName reads the same trio.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.fontsubset.FontSubsetter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.hashing.Md5Hasher;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.font.writer.FontTableRecord;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class FontCache
{
	/**
	 * Subset font programs, one appended per embedding, in the order they were added.
	 */
	private List<Stream> streams = new LinkedList<Stream>();
	/**
	 * Names of embedded fonts; lookupName recognises only these.
	 */
	private List<String> fontNames = new LinkedList<String>();
	/**
	 * Keys (full name plus descriptor flags) of fonts resolved to an installed system font; for
	 * these keys, later calls add the computed style bits to the returned flags.
	 */
	private List<String> usedKeys = new LinkedList<String>();
	/**
	 * Descriptor to the font whose name it resolved to, so a repeated descriptor skips matching.
	 */
	private Map<DrRectangle, OpenTypeFont> fontsByDescriptor = new HashMap<DrRectangle, OpenTypeFont>();
	private Map<OpenTypeFont, String> namesByFont = new HashMap<OpenTypeFont, String>();
	/**
	 * Keyed by the MD5 hex of the font program followed by styleAppendix.
	 */
	private Map<String, String> namesByHash = new HashMap<String, String>();
	/**
	 * Output flags keyed by the resolved name followed by styleAppendix.
	 */
	private Map<String, Integer> flagsByKey = new HashMap<String, Integer>();
	/**
	 * Space widths keyed by name text, then by font size.
	 */
	private Map<String, Map<Float, Float>> widthCache = new HashMap<String, Map<Float, Float>>();
	
	/**
	 * Returns font unchanged if it has been embedded, otherwise null. A hit is remembered in
	 * lastFamily/lastName, which resolveFontName also sets, so the first check returns whatever
	 * name either method stored last.
	 */
	public String lookupName(String font)
	{
		if (StringHelper.equals(lastFamily, font))
		{
			return this.lastName;
		}

		String fontName = fontNames.contains(font) ? font : null;

		if (fontName != null)
		{
			lastFamily = font;
			lastName = fontName;
		}

		return fontName;
	}

	public List<String> getFontNames()
	{
		return fontNames;
	}
	
	public List<Stream> getStreams()
	{
		return streams;
	}
	
	// Names with a '+' at position 6 carry a prefix tag; drop it and the style words, reporting bold/italic in flagsPtr.
	private static String stripStyleSuffix(OpenTypeFont font, int[] flagsPtr)
	{
		// Flags start at 0, so a name without the prefix is returned unchanged with no style bits.
		String sourceName = font.getFullName();
		String name = sourceName;
		flagsPtr[0] = 0;

        // Each style word is removed once, at its first case-insensitive match. For
        // "ABCDEF+Arial-BoldItalic" the text after the tag is "Arial-BoldItalic"; removing "Bold"
        // leaves "Arial-Italic", removing "Italic" leaves "Arial-", and the flags become 3.
        if (name.length() > 7 && name.charAt(6) == '+')
        {
            name = StringHelper.substring(name, 7);
            int i2 = StringHelper.indexOf(StringHelper.toLowerCase(name), "bold");
            if (i2 != -1)
            {
                flagsPtr[0] |= FontStyle.bold;
                name = StringHelper.removeRange(name, i2, 4);
            }
            i2 = StringHelper.indexOf(StringHelper.toLowerCase(name), "italic");
            if (i2 != -1)
            {
                flagsPtr[0] |= FontStyle.italic;
                name = StringHelper.removeRange(name, i2, 6);
            }
            i2 = StringHelper.indexOf(StringHelper.toLowerCase(name), "underline");
            if (i2 != -1)
            {
                name = StringHelper.removeRange(name, i2, 9);
            }
            // "dstrikeout" is tested before "strikeout" so that a "DStrikeout" word is removed
            // whole rather than leaving a stray "D".
            i2 = StringHelper.indexOf(StringHelper.toLowerCase(name), "dstrikeout");
            if (i2 != -1)
            {
                name = StringHelper.removeRange(name, i2, 10);
            }
            i2 = StringHelper.indexOf(StringHelper.toLowerCase(name), "strikeout");
            if (i2 != -1)
            {
                name = StringHelper.removeRange(name, i2, 9);
            }
        }
        // Separator characters are stripped only for prefixed names, under the same test as the
        // block above.
        if (font.getFullName().length() > 7 && font.getFullName().charAt(6) == '+')
        {
            name = StringHelper.stripChars(name, ' ', '+', '-', ':', ';', ',');
        }
        return name;
    }

	/**
	 * Bit values for font styles; the registered names let EnumBase.getName turn a style value
	 * into the text used in styleAppendix.
	 */
	static final class FontStyle extends EnumBase
	{
		static 
		{
			EnumBase.register(new EnumBase.EnumBuilder(FontStyle.class, Integer.class) {

				{
					addValue("Regular", FontStyle.regular);
					addValue("Bold", FontStyle.bold);
					addValue("Italic", FontStyle.italic);
					addValue("Underline", FontStyle.underline);
					addValue("Strikeout", FontStyle.strikeout);
					addValue("DoubleStrikeout", FontStyle.doubleStrikeout);
				}
			});
		}

		/**
		 * Values are single bits so they can be OR-ed together; the mask 15 used elsewhere keeps
		 * bold, italic, underline and strikeout but drops doubleStrikeout.
		 */
		public static final int regular = 0;

		public static final int bold = 1;

		public static final int italic = 2;

		public static final int underline = 4;

		public static final int strikeout = 8;

		public static final int doubleStrikeout = 16;


		private FontStyle()
		{}
	}	
	
	/**
	 * Returns the MD5 digest of the whole stream as text, two hex digits per byte, so the 16
	 * digest bytes give 32 characters.
	 */
	private static String computeStreamHash(Stream inputStream)
	{
		Md5Hasher hasher = new Md5Hasher();
		byte[] buffer = hasher.computeHash(inputStream);
		// Rewinds after hashing so the caller can read the same stream again for subsetting.
		inputStream.seek(0, 0);

		TextBuilder textBuilder = new TextBuilder();
        for (int i = 0; i < buffer.length; i++)
        {
            textBuilder.append(Convert2.toString(buffer[i], "x2"));
		}

		return textBuilder.toString();
	}	

	/**
	 * Width of the space character for font3 at the given size, measured once per key and size and
	 * then served from widthCache.
	 */
	private float getCharWidth(String key, float size, DrRectangle font3)
	{
		Map<Float, Float> sizes = widthCache.get(key);
		boolean hasKey = sizes != null;

		if (!hasKey)
		{
			sizes = new HashMap<Float, Float>();
			widthCache.put(key, sizes);
		}

		// Measures only on a miss; the inner map is created first so the put always has a target.
		if (!hasKey || !sizes.containsKey(size))
		{
			sizes.put(size, font3.getFont().measureChar((char)32, size));
		}

		return sizes.get(size);
	}
	
	/**
	 * Subsets inputStream into a new memory stream, rewinds it for later readers, appends it to
	 * streams and returns its index.
	 */
	private int addStream(Stream inputStream)
	{
		FontTableRecord[] records = { null };

		Stream sub = new MemoryStream2();		
		FontSubsetter.subset(inputStream, sub, true, records);
		FontTableRecord record = records[0];
		sub.seek(0, 0);
		streams.add(sub);

		return streams.size() - 1;
	}
    
	/**
	 * True when every non-default glyph of font2 has a glyph with the same code in font1 whose
	 * width at size is approximately equal; a font2 with no other glyphs always matches.
	 */
	private static boolean glyphsMatch(OpenTypeFont font1, OpenTypeFont font2, float size)
	{
		boolean match;

		for (Map.Entry p1 : font2.getGlyphTable().getGlyphs().entrySet())
		{
			if (p1.getValue() == font2.getGlyphTable().getDefaultGlyph()) continue;

			Glyph glyph = (Glyph)p1.getValue();
			char code = glyph.getCode();
			Glyph glyph1 = font1.getGlyphTable().getGlyph(code);
			match = glyph1 != null && glyph1.getCode() == code && glyph1.getCode() == glyph.getCode();
            
			if (match)
			{
				if (!FloatHelper.approxEquals(font1.measureChar(code, size), font2.measureChar(code, size)))
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

		return true;
	}	
	
    /**
     * Searches registered fonts for one that can stand in for font3: same stripped name, same
     * flags or same low four style bits, at least as many glyphs, and matching widths. HashMap
     * order decides which of several candidates wins; returns null if none fit.
     */
    private OpenTypeFont findMatchingFont(DrRectangle font3, String name, int flags)
    {
		int i = 0;
		int flags2;
		String name2;
 
		int[] flags2a = { 0 };

		for (OpenTypeFont matchedFont : namesByFont.keySet())
		{
			name2 = stripStyleSuffix(matchedFont, flags2a);				
			flags2 = flags2a[0];
				
			if (name2.equals(name) && (flags2 == flags || (flags2 & 15) == (flags & 15)))
			{
				if (matchedFont.getGlyphTable().getCount() >= font3.getFont().getGlyphTable().getCount() && glyphsMatch(matchedFont, font3.getFont(), font3.getSize()))				
				{
					return matchedFont;
				}
			}			
		}

		return null;
	}
    
	/**
	 * Last resolved full name, answer and flags, shared by lookupName and resolveFontName.
	 */
	private String lastFamily = StringHelper.EMPTY;
	private int lastFlags = 0;
	private String lastName = null;    
    
    public String resolveFontName(/*ref*/ DrRectangle font3, /*ref*/ int[] flags, String text, float[] width, float size)
    {
        DrRectangle monoFont = null;
		// style combines the descriptor's style and flag bits; it selects the style name in
		// styleAppendix and is the base of the output flags.
		int style = font3.getStyle() | font3.getFlags();

		OpenTypeFont font2 = font3.getFont();
		int[] flags2a = { 0 };
		String name2 = stripStyleSuffix(font2, flags2a);
		int flags2 = flags2a[0];

		// flags3 merges the bold/italic bits read from the font name with the incoming flags; only
		// its low four bits go to system font lookup.
		int flags3 = flags2 | flags[0];
		String styleAppendix = font3.getFont().getFullName() + EnumBase.getName(FontStyle.class, style);
		// key ties the font to its descriptor flags and is the value that usedKeys stores.
		String key =  font3.getFont().getFullName() + font3.getFlags();

		// A system font is looked up this early only for single-space text, where its space width
		// is needed.
		if (" ".equals(text))
		{
			monoFont = SystemFontResolver.getInstance().createFont(name2, font3.getSize(), flags3 & 15);
		}

		// Fast path: the full name matches the previous call and style equals lastFlags, which the
		// other paths set to flags3.
		if (StringHelper.equals(lastFamily, font3.getFont().getFullName()) && style == lastFlags)
		{
			flags[0] = style | (usedKeys.contains(key) ? flags3 : (int)0);
			        
            // Non-space text, or no system font of the same family, sets the width to zero;
            // otherwise the cached space width is subtracted, so for example 10 minus 2.5 gives
            // 7.5.
            width[0] -= !" ".equals(text) || monoFont == null || !StringHelper.equals(monoFont.getFont().getFamilyName(), name2) ? width[0] : getCharWidth(lastName + styleAppendix, font3.getSize(), monoFont);
			
			return lastName;
		}
		else
		{
			// A descriptor seen before reuses its name and stored flags without matching glyphs
			// again.
			if (fontsByDescriptor.containsKey(font3))
			{
				String name = namesByFont.get(fontsByDescriptor.get(font3));
            
				if (flagsByKey.containsKey(StringHelper.concat(new String[]{name, styleAppendix})))
				{
					flags[0] = flagsByKey.get(StringHelper.concat(new String[]{name, styleAppendix}));
				}
				else
				{
					flags[0] = style | (usedKeys.contains(key) ? flags3 : (int)0);
					flagsByKey.put(StringHelper.concat(new String[]{name, styleAppendix}), flags[0]);
				}

				// getCharWidth is reached only for space text, the one case in which monoFont was
				// created above.
				width[0] -= !" ".equals(text) ? width[0] : getCharWidth(StringHelper.concat(new String[]{name, styleAppendix}), font3.getSize(), monoFont);
            
				lastFamily = font3.getFont().getFullName();
				lastName = name;
				lastFlags = flags3;

				return name;
			}

			// Reuses a font already registered under another descriptor when name, style and glyph
			// widths agree.
			OpenTypeFont matchingFont = findMatchingFont(font3, name2, flags3);

			if (matchingFont != null)
			{
				String name = namesByFont.get(matchingFont);
				flags[0] = style | (usedKeys.contains(key) ? flags3 : (int)0);				
            
				width[0] -= !" ".equals(text) ? width[0] : getCharWidth(name + styleAppendix, font3.getSize(), monoFont);

				fontsByDescriptor.put(font3, matchingFont);
				flagsByKey.put(StringHelper.concat(new String[]{name, styleAppendix}), flags[0]);
				lastFamily = font3.getFont().getFullName();
				lastName = name;
				lastFlags = flags3;
				return name;
			}
			else
			{
				// For non-space text the system font is created here, at the requested size.
				if (monoFont == null)
				{
					monoFont = SystemFontResolver.getInstance().createFont(name2, size, flags3 & 15);
				}

				// A stripped name equal to "symbol" in any case, or a system family that differs,
				// falls through to embedding.
				if (!StringHelper.equals(StringHelper.toLowerCase(name2), "symbol") && StringHelper.equals(monoFont.getFont().getFamilyName(), name2))
				{
					// The system font replaces font3 only if it covers every glyph of font3 with
					// equal widths.
					if (monoFont.getFont().getGlyphTable().getCount() >= font3.getFont().getGlyphTable().getCount() && glyphsMatch(monoFont.getFont(), font3.getFont(), size))
					{
						String name = name2;
						flags[0] = style | flags3;

						width[0] -= !" ".equals(text) ? width[0] : getCharWidth(name + styleAppendix, size, monoFont);

						namesByFont.put(font3.getFont(), name);
						fontsByDescriptor.put(font3, font3.getFont());

						flagsByKey.put(name + styleAppendix, style | flags3);
						// Recording key makes later calls for this font and these descriptor flags
						// add flags3 to the output.
						usedKeys.add(key);
						lastFamily = font3.getFont().getFullName();
						lastName =name;
						lastFlags = flags3;
						return name;
					}
				}
			}

			String name;

			// Embedding path: the font program is hashed, subset and registered under its full
			// name, and its stream is disposed even if a step throws.
			Stream fontStream = font3.getFont().getSource().openStream();

			try
			{
				String hash = computeStreamHash(fontStream) + styleAppendix;
				// Must follow hashing, which rewinds the stream so the subsetter reads it from the
				// start.
				addStream(fontStream);
				flags[0] = style;

				width[0] = 0;
				name = font3.getFont().getFullName();
				// Adding the name here lets lookupName return it.
				fontNames.add(name);
				namesByHash.put(hash, name);
				namesByFont.put(font3.getFont(), name);
				fontsByDescriptor.put(font3, font3.getFont());
				flagsByKey.put(name + styleAppendix, style);
			}
			finally
			{
				if (fontStream != null)
				{
					fontStream.dispose();
				}
			}
        
			lastFamily = font3.getFont().getFullName();
			lastName = name;
			lastFlags = flags3;

			return name;
		}
	}	
}
