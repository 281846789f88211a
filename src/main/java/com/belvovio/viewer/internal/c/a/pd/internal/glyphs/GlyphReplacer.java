/*
 * Fills in missing entries of a TrueType font's char map using a Type0 font's data. For each char
 * code of the scanned content, the Type0 font's ToUnicode table gives the candidate chars. The
 * glyph for that code is paired with its drawing object. A single candidate is used directly
 * unless the area is clipped; otherwise the encoder picks the char from the glyph. The chosen char
 * is written only into empty or special slots, at the drawing's index in the TrueType font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.glyphs;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding.BaseFont;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.GlyphEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GlyphReplacer implements GlyphReplacementRule
{
	private static final Logger logger = Diagnostics.createLogger(GlyphReplacer.class.getName());

	/**
	 * Source of the glyph map, the ToUnicode table and the drawing objects.
	 */
	private final Type0Font context;

	/**
	 * Target whose char map is filled in.
	 */
	private final TrueTypeFont font;

	public GlyphReplacer(Type0Font font, TrueTypeFont glyphContext)
	{
		this.context = font;
		this.font = glyphContext;
	}

	@Override
	public boolean replaceGlyphs(EngineReference scan, Paint2[] handles, PdfPageRenderer graphics,
			GlyphEncoder fontCache)
	{
		BaseFont baseFont = TypeHelper.asType(this.context.getFontCache(), BaseFont.class);
		Iterator iterator = baseFont.getGlyphMap().getCharCodes(scan).iterator();
		while (iterator.hasNext())
		{
			long code = TypeHelper.cast(iterator.next(), long.class);
			// Search char code for current code
			GenericList charCodes = null;
			try
			{
				// An exception here is logged and treated as no candidates, so one bad code skips
				// only itself instead of ending the whole pass.
				charCodes = this.context.getToUnicode().getFontDict().lookupCodes(code);
			}
			catch (Exception ex)
			{
				Diagnostics.logError(ex);
				logger.log(Level.INFO, "Exception occur", ex);
				charCodes = new GenericList();
			}

			if (charCodes.size() == 0)
			{
				continue;
			}

			// Find current glyph
			Paint2 glyph = ((FontHandler) baseFont).getGlyph(TypeHelper.toRadixString(code, 10));
			// Find associated drawing
			DrawingObject drawing = this.context.getFontInfo().getDrawingObjects().findObject(glyph);
			if (drawing == null)
			{
				continue;
			}
			// Code from table index 0
			char charCode = (char) ((Integer) charCodes.get_Item(0)).intValue();
			boolean containsItem = true;
			// If the code has more than one candidate in the tables,
			// or the area is clipped, let the encoder resolve the char from the glyph
			if (charCodes.size() != 1)
			{
				char[] chr = { charCode };
				boolean[] bln = { false };
				fontCache.encodeGlyphFromList(glyph, charCodes, graphics.getPageContext(), chr, bln);
				charCode = chr[0];
				containsItem = bln[0];
			}
			else if (graphics.isClipped())
			{
				char[] chr = { charCode };
				boolean[] bln = { false };
				fontCache.encodeGlyph(glyph, chr, graphics.getPageContext(), bln);
				charCode = chr[0];
				containsItem = bln[0];
			}

			// Check the font's current char map entry for this char
			if (TextChecks.isEmptyOrSpecial(this.font.getCharMap().lookup(charCode)))
			{
				// Insert char code for found glyph
				int index = (FontHelper2.indexOf(this.font, drawing) & 0xFFFF);
				this.font.getCharMap().put(index, charCode);
			}
		}
		// Returns true even when no code produced a mapping.
		return true;
	}
}
