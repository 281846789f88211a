/*
 * Holds the glyphs collected for one font by extending FontCharMap with a one-way lifecycle and a
 * char-code visitor that fills the owner's glyph list. The visitor turns each reported char code
 * into a GlyphKey, deduplicates codes below 0xFFFF through the owner's charFlags array and larger
 * ones through a list search, and raises maxCharCode as it goes. The state moves from idle to
 * pending to finished.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrepair;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.FontCharMap;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.pdfa.PdfaContext;

public class GlyphSubsetState extends FontCharMap
{

	public final boolean isPending()
	{
		return pending;
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final void markPending()
	{
		// Once finished, a later markPending is ignored, so a finished state never reports pending
		// again.
		if (!finished)
		{
			pending = true;
		}
	}

	public final void markFinished()
	{
		pending = false;
		finished = true;
	}

	protected static class CharCodeVisitor extends FontCharMap.CharCodeProcessor
	{
		protected GlyphSubsetState owner;

		/**
		 * The owner goes to the base processor and is also kept here typed, which gives direct
		 * access to charFlags, glyphs and maxCharCode.
		 */
		public CharCodeVisitor(GlyphSubsetState owner, boolean enumerateLocal, boolean hasDifs, boolean isComposite)
		{
			super(owner, enumerateLocal, hasDifs, isComposite);
			this.owner = owner;
		}

		@Override
		public void processCharCode(long charCode, long width)
		{
			if (fontRef != null)
			{
				// Codes below 0xFFFF, such as 0x41, are tracked in the flag array, so each one is
				// added once without a list search; larger codes fall through to a containsItem
				// check instead.
				if ((java.lang.Long.valueOf(charCode) & 0xffffffffL) < (java.lang.Long.valueOf(0xffff)).longValue())
				{
					if ((owner.charFlags[(int)charCode] & 0xff) == 0)
					{
						owner.charFlags[(int)charCode] = 1;
						GlyphKey key = createGlyph(charCode);
						owner.glyphs.addItem(key);
						if (owner.maxCharCode < (java.lang.Long.valueOf(charCode) & 0xffffffffL))
							owner.maxCharCode = (int)charCode;
						applyGlyph(key, width);
					}
				}
				else
				{
					GlyphKey key = createGlyph(charCode);
					if (!owner.glyphs.containsItem(key))
						owner.glyphs.addItem(key);
					applyGlyph(key, width);
				}
			}
			else if ((owner.charFlags[(int)charCode] & 0xff) == 0)
			{
				owner.charFlags[(int)charCode] = 1;
				SimpleFont fontObj = TypeHelper.cast(owner.font, SimpleFont.class);
				char toUni = 0;
				if (fontObj.getToUnicode() != null)
					toUni = (char)(int)fontObj.getToUnicode().getMapper().lookup(charCode);

				GlyphKey key = new GlyphKey(charCode, 0, toUni, new GenericList<Integer>(), owner.font);
				owner.glyphs.addItem(key);
				if (owner.maxCharCode < (java.lang.Long.valueOf(charCode) & 0xffffffffL))
					owner.maxCharCode = (int)charCode;
				applyGlyph(key, width);
			}

		}

		@Override
		protected GlyphKey createGlyph(long charCode)
		{
			GenericList<Integer> codes = new GenericList<Integer>();
			long id = fontRef.getContext().getCmap().getGlyphId(charCode) & 0xffffffffL;
			char toUni = 0;
			if (fontRef.getCodeMap() != null)
			{
				codes = fontRef.getCodeMap().getMapper().getCodes(charCode);
				// Only a one-to-one mapping yields a ToUnicode character; when a code maps to
				// several values or none, toUni stays 0 but the full list still goes into the key.
				if (codes.size() == 1)
					toUni = (char)(int)codes.get_Item(0);
			}

			return new GlyphKey(charCode, id, toUni, codes, owner.font);
		}
	}

	@Override
	protected void onGlyph(GlyphKey key, AbstractTextPainter painter, Page2 page, int x)
	{
	}

	public GlyphSubsetState(FontFaceInfo font, short flagsShort, PdfaContext context, int maxCharCode)
	{
		super(font, context, maxCharCode);
		this.flagsShort = flagsShort;
	}

	@Override
	public FontFaceInfo getFont()
	{
		return overrideFont == null ? font : overrideFont;
	}

	private boolean pending = false;

	private boolean finished = false;

}
