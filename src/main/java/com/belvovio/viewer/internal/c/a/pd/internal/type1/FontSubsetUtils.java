/*
 * Prepares glyph subsets and text output for embedded fonts. subsetFont collects glyphs from a
 * charstrings dictionary against an encoding array and, when the array names a known encoding,
 * gives the extra glyphs free slots in a rebuilt encoding. Two text writers split a string into
 * runs by which of three encodings can map each character: a caller-supplied one in slot 0, then
 * Symbol and Zapfdingbats. They write each run with a slot's writer. Both share the static slot-0
 * arrays, which every call overwrites first. addSubsetPrefix builds random six-letter subset
 * prefixes from a lazily created SecureRandom.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.type1;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.GlyphEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.MemoryManager;
import com.belvovio.viewer.internal.eps.postscript.EncodedGlyph;
import com.belvovio.viewer.internal.eps.postscript.PolylineRecord;
import com.belvovio.viewer.internal.eps.postscript.PsArray;
import com.belvovio.viewer.internal.eps.postscript.PsCommand;
import com.belvovio.viewer.internal.eps.postscript.PsDictionary;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

import java.awt.Font;
import java.io.IOException;
import java.security.SecureRandom;

public class FontSubsetUtils 
{
	private FontSubsetUtils() 
	{
		//Hides implicit public constructor
	}

	static int OPERATOR_CODES [] = { 
			0x01, // HSTEM
			0x02,
			0x03,
			0x04,
			0x05,
			0x06,
			0x07,

			0x08, 0x0E, 0x0F, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16,
			0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F
	};

	/**
	 * A 257-entry array carries its encoding name in the last entry. In that case glyphs missing
	 * from the named encoding are collected and then placed in free slots. Otherwise glyphs are
	 * matched against the array by position. An empty subset returns null, not an empty
	 * dictionary.
	 */
	public static PsDictionary subsetFont(PsArray encoding, PsDictionary charStrings, boolean freeUnused) 
	{	
		PsDictionary result;
		if (encoding.size() == 257) 
		{
			//Accounts for the 257 element being the name of the encoding

			String encodingName = encoding.get(256).getName();
			// If the lookup gives null, buildSubset falls back to matching glyphs by their
			// position in the array.
			GlyphEncoding fontEncoding = MemoryManager.getInstance().getEncoding(encodingName);

			result = buildSubset(encoding, charStrings, fontEncoding, freeUnused);
			if (result.size() == 0){
				return null;
			}

			// rebuildEncoding changes the passed array in place and returns that same object, so
			// out and encoding are one array.
			PsArray out = rebuildEncoding(encoding, charStrings, freeUnused);

			assignGlyphSlots(result, out);
			return result;
		}

		result = buildSubset(encoding, charStrings, null, freeUnused);
		if (result.size() == 0)
		{
			return null;
		}
		return result;
	}

	/**
	 * With a named encoding, it keeps each glyph other than .notdef that the encoding does not
	 * contain, wrapped without a position. Without one, it keeps each glyph found in the array,
	 * together with its first index. Every key is cast to PolylineRecord, so any other key type
	 * throws ClassCastException.
	 */
	private static PsDictionary buildSubset(PsArray encoding,
			PsDictionary charStrings, GlyphEncoding fontEncoding, boolean freeUnused) {

		PsDictionary result = new PsDictionary(freeUnused);
		if (fontEncoding != null)
		{
			for (PsCommand key : charStrings.keys()) 
			{
				PolylineRecord polylineRecord = (PolylineRecord)key;

				if (!polylineRecord.getName().equals(".notdef") && fontEncoding.indexOf(polylineRecord.getName()) == -1) 
				{
					EncodedGlyph glyphName = new EncodedGlyph(polylineRecord);
					result.put(key, glyphName);	
				}
			}			
		}
		else
		{
			for (PsCommand key : charStrings.keys()) 
			{
				PolylineRecord polylineRecord = (PolylineRecord)key;

				polylineRecord.getName();		
				EncodedGlyph glyph = findEncodingEntry(polylineRecord, encoding);
				if (glyph != null) 
				{
					result.put(key, glyph);
				}
			}						
		}
		return result;
	}

	/**
	 * Fills 256 slots with .notdef, keeps the name entry at 256, and then puts each charstrings
	 * key back at the first position where the old array held an equal entry. Example: A at 65
	 * stays at 65 if A is in charStrings, and B at 66 becomes .notdef if it is not. The result is
	 * copied back into the original array.
	 */
	private static PsArray rebuildEncoding(PsArray encoding,
			PsDictionary charStrings, boolean freeUnused) 
	{		
		PsArray tmpEncoding = new PsArray(encoding.size(), freeUnused);
		tmpEncoding.setName(encoding.getName());

		PsCommand notdef = new PolylineRecord(".notdef");
		for (int i = 0; i < 256; i++) 
		{
			tmpEncoding.set(i, notdef);
		}

		if (encoding.size() == 257)
		{
			tmpEncoding.set(256, encoding.get(256));
		}

		for (PsCommand key : charStrings.keys()) 
		{
			for (int i = 0; i < encoding.size(); i++) {
				if (encoding.get(i).equals(key))
				{
					tmpEncoding.set(i, key);
					break;
				}
			}
		}

		encoding.copyFrom(tmpEncoding);
		return encoding;
	}

	/**
	 * Each collected glyph takes the highest slot that still holds .notdef, scanning down from
	 * 255, so the first glyph gets 255 if it is free and the next gets 254. A glyph finds no slot
	 * and gets no index once no .notdef slot is left.
	 */
	private static void assignGlyphSlots(PsDictionary result, PsArray out) 
	{		
		PolylineRecord notdef = new PolylineRecord(".notdef");
		PsCommand [] glyphNames = result.keys();
		for (PsCommand key : glyphNames) 
		{
			//Place it in the array
			EncodedGlyph glyph = (EncodedGlyph) result.get(key);
			for (int i = 255; i > -1; i --){
				if (out.getEntry(i).equals(notdef))
				{
					out.set(i, glyph.getCommand());
					glyph.setIndex(i);

					break;
				}
			}
		}

	}

	/**
	 * Linear scan; returns the first matching index, or null when the name is absent.
	 */
	private static EncodedGlyph findEncodingEntry(PolylineRecord glyphName,
			PsArray encoding) 
	{
		//Search the encoding for the glyph name and return it with its index

		for (int i = 0; i < encoding.size(); i++) 
		{
			if (encoding.get(i).equals(glyphName)) 
			{
				return new EncodedGlyph(i,glyphName);
			}
		}

		return null;
	}

	public static String encodeWithFontName(String s, String fontName) {
		return encodeWithFont(s,MemoryManager.getInstance().getEncoding(fontName));
	}

	/**
	 * Search order for the text writers. Slot 0 is replaced on every call by the caller's
	 * encoding, while slots 1 and 2 are looked up once when the class loads.
	 */
	private static final GlyphEncoding[] builtInFonts =
	{
		null,
		MemoryManager.getInstance().getEncoding("Symbol"),
		MemoryManager.getInstance().getEncoding("Zapfdingbats") };

	/**
	 * Writer for slot 0, set on every call to the text writers.
	 */
	private static final TextFont[] currentWriter = new TextFont[1];

	/**
	 * A character whose code has a glyph name is replaced by what codeOf gives for that name. A
	 * character without a name is copied as it is, and a null encoding returns the text unchanged.
	 */
	public static String encodeWithFont(String s, GlyphEncoding encoding) 
	{
		if (encoding == null) 
		{
			return s;
		} 
		else 
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < s.length(); i++) 
			{
				char c = s.charAt(i);
				String glyphName = encoding.nameOf((int) c);
				sb.append((glyphName != null) ? encoding.codeOf(glyphName) : c);
			}
			return sb.toString();
		}
	}

	/**
	 * A character is first mapped by the current slot, and a result of 0 means it cannot be mapped
	 * there. In that case the other slots are tried in order 0, 1, 2. The pending run is written
	 * with the previous slot's writer whenever the slot changes. The final run is always written,
	 * even when it is empty.
	 */
	public static void writeFallbackText(TextFont writer, String text, GlyphEncoding encoding, GraphicsContext context) throws IOException 
	{		
		currentWriter[0] = writer;
		builtInFonts[0] = encoding;

		char[] chars = text.toCharArray();
		StringBuilder seq = new StringBuilder();		

		int currentGeneric = 0;
		char ch;
		seq.setLength(0);
		for (int i = 0; i < chars.length; i++) 
		{
			ch = (char) 0;
			int generic = currentGeneric;

			try
			{
				// A null slot-0 encoding throws here; the catch leaves ch at 0 so the slot search
				// below runs.
				ch = (char) builtInFonts[generic].mapChar(chars[i]);
			}
			catch(NullPointerException e)
			{
				System.out.println();
			}

			if (ch == 0) 
			{
				generic = -1;
				// Example: current slot 0, slot 0 gives 0 and Symbol maps the character, so
				// generic becomes 1. The current slot is skipped, not retried.
				do
				{
					generic++;
					if (generic != currentGeneric) 
					{
						ch = (char) builtInFonts[generic].mapChar(chars[i]);
					}
				} 
				while ((ch == 0) && (generic < builtInFonts.length - 1));
			}				

			// If no slot maps the character, the run stays in the current slot and a zero
			// character is appended.
			if (ch == 0) 
			{
				generic = currentGeneric;
			}

			if (generic != currentGeneric) 
			{
				// Writing only non-empty runs keeps a switch on the first character from emitting
				// an empty string.
				if (!(seq.toString().equals(""))) 
				{
					context.writeString7(currentWriter[currentGeneric],
							seq.toString());
					seq.setLength(0);
				}
			}

			seq.append(ch);
			currentGeneric = generic;
		}
		context.writeString7(currentWriter[currentGeneric], seq.toString());
	}

	/**
	 * Characters pass through unchanged unless the font's name marks it as a symbol font, in which
	 * case the current slot maps them. U+25A1 and characters the font's cmap gives glyph index
	 * 65535 become spaces. That happens before the zero check, so a character replaced this way
	 * never starts the slot search. Runs are split and written as in writeFallbackText.
	 */
	public static void writeGlyphText(TextFont currentFont, String text, GlyphEncoding encoding, GraphicsContext context) 
	{
		currentWriter[0] = currentFont;
		builtInFonts[0] = encoding;

		char[] chars = text.toCharArray();
		StringBuilder seq = new StringBuilder();
		int currentGeneric = 0;
		seq.setLength(0);
		char ch;
		for (int i = 0; i < chars.length; i++) 
		{
			int generic = currentGeneric;
			ch = chars[i];
			if (isSymbolFont(currentFont))
				ch = (char) builtInFonts[generic]
							.mapChar(chars[i]);
			if (ch == '\u25A1')
			{
				ch = ' ';
			}
			if ((int) currentFont.getFontFile().getCmap().getEncoding().getGlyph(ch).getIndex() == 65535)
			{
				ch = ' ';
			}

			if (ch == 0) 
			{
				generic = -1;
				do {
					generic++;
					if (generic != currentGeneric) {
						ch = (char) builtInFonts[generic]
								.mapChar(chars[i]);
					}
				} while ((ch == 0) && (generic < builtInFonts.length - 1));
			}
			if (ch == 0) {
				generic = currentGeneric;
			}
			if (generic != currentGeneric) {
				if (!(seq.toString().equals(""))) {
					context.writeString7(currentWriter[currentGeneric],
							seq.toString());
					seq.setLength(0);
				}
			}
			seq.append(ch);
			currentGeneric = generic;
		}
		context.writeString7(currentWriter[currentGeneric], seq.toString());
	}

	/**
	 * Case-insensitive substring test on the font name; any one of the three words is enough, so
	 * "ZapfDingbats" matches.
	 */
	public static boolean isSymbolFont(TextFont font) 
	{
		if (!font.getFontFile().getFontName().toLowerCase().contains("dingbats")
				&& !font.getFontFile().getFontName().toLowerCase().contains("wingdings")
				&& !font.getFontFile().getFontName().toLowerCase().contains("symbol")) 

		{
			return false;
		}
		return true;
	}

	public static boolean isSymbolFont(DrRectangle font) 
	{
		if (!font.getFontName().toLowerCase().contains("dingbats")
				&& !font.getFontName().toLowerCase().contains("wingdings")
				&& !font.getFontName().toLowerCase().contains("symbol")) 

		{
			return false;
		}
		return true;
	}
	
    /**
     * Created on first use by double-checked locking; volatile makes the new instance visible to
     * threads that skip the lock.
     */
    private static volatile SecureRandom random = null;

    private static Object randomLock  =  new Object();
    /**
     * Result looks like "QKDMRB+name". The letters come from 'A' to 'W'; 'X' appears only when the
     * random value equals Integer.MAX_VALUE exactly.
     */
    public static String addSubsetPrefix(String name) {
        if(random == null){
            synchronized (randomLock){
                if(random == null) {
                    random = new SecureRandom();
                }
            }
        }

        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            final char ch = (char) nextRandomInt(random, 'A', 'X');
            sb.append(ch);
        }
        sb.append("+");
        sb.append(name);
        return sb.toString();
    }
	
    /**
     * Draws four random bytes and redraws while the packed int is negative, so u = value /
     * Integer.MAX_VALUE lies in [0, 1]. The result is minimum + truncated u × (maximum − minimum),
     * for example 65 + (int)(0.5 × 23) = 76. maximum is reached only when u is exactly 1.
     */
    public static int nextRandomInt(SecureRandom rnd, int minimum, int maximum){
        if (minimum > maximum) {
            throw new java.lang.IllegalArgumentException ("Min value should be geater than max");
        }
        byte[] betweenZeroAndMax = new byte[4];
        double unitDouble = -1D;
        do{
            rnd.nextBytes(betweenZeroAndMax);
            unitDouble = readPackedLong(betweenZeroAndMax, 0) / (double) Integer.MAX_VALUE;
        }while (unitDouble < 0.0d);
        int scope = maximum - minimum;
        return (minimum + (int) (unitDouble * scope));
    }
    
    // Shift distances on an int are taken modulo 32, so this composes a little-endian int
    public static int readPackedLong(byte[] paramArray, int offset)
    {
      // The result is negative when the top bit of the fourth byte is set; nextRandomInt redraws
      // in that case.
      return ((paramArray[offset] & 0xFF) << 32 |
              (paramArray[(offset + 1)] & 0xFF) << 40 |
              (paramArray[(offset + 2)] & 0xFF) << 48 |
              (paramArray[(offset + 3)] & 0xFF) << 56);
    }

	public static interface FontConsumer {

		void write(Font font, String prefix) throws IOException;			
	}
}
