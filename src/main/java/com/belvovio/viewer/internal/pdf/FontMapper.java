/*
 * Indexes a document's fonts by normalized name and style bits, and resolves a requested name and
 * style to the best matching entry. The constructor registers each font under its base-font name
 * and, if different, its descriptor name; addFont strips style words into flag bits so that style
 * variants share one list. getFont tries the exact name, then a name from the optional font
 * resolver, then a prefix of the name, and matchEntry scores the candidates by style bits.
 * createFont adds a new TrueType font to the resources, and writeEncodings rewrites each font that
 * has a character map with an Encoding built from a Differences array.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.GlyphNames;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

/**
 * <p>
 * Maps normalized font names to font entries and picks the entry whose style
 * flags match best.
 */
class FontMapper {
	/**
	 * Counts every entry created by addFont and createFont; each new entry takes the incremented
	 * value, so numbers start at 1.
	 */
	int entryCount = 0;

	/**
	 * Maps a normalized, style-free name to all entries sharing it; each entry pairs a font with
	 * its style bits and its number.
	 */
	private Dictionary3<String, GenericList<HyphenationContext>> fonts;

	private PdfDictionary2 resources;

	private ConfigElement fontResolver;

	ConfigElement getFontResolver() {
		return this.fontResolver;
	}

	void setFontResolver(ConfigElement value) {
		this.fontResolver = value;
	}

	/**
	 * Drops hyphens and spaces and lowercases the rest, so "Times New-Roman" becomes
	 * "timesnewroman"; matchEntry looks names up in the same form.
	 */
	static String normalizeFontName(String fontName) {
		return StringHelper.toLowerCase(
				StringHelper.replace(StringHelper.replace(fontName, "-", ""), " ", ""));
	}

	FontMapper(FontCollection2 fonts, PdfDictionary2 resources) {
		this.fonts = new Dictionary3<String, GenericList<HyphenationContext>>();
		this.resources = resources;
		for (Font2 font : fonts) {
			String fontName = normalizeFontName(font.getFontFaceInfo().getBaseFont().getName());
			this.addFont(fontName, font);
			String descriptionName = normalizeFontName(font.getFontFaceInfo().getFontDescriptor().getName());
			// The descriptor name is added only when it differs, so a font is not listed twice
			// under one key.
			if (!StringHelper.equals(descriptionName, fontName)) {
				this.addFont(descriptionName, font);
			}
		}
	}

	private void addFont(String fontName, Font2 font) {
		// Strip style words from the name, recording them as flag bits.
		int pushLength = 0;
		int boldPos = StringHelper.indexOf(fontName, "bold", (short) 1);
		if (boldPos != -1) {
			pushLength |= 1;
			fontName = StringHelper.remove(fontName, boldPos, 4);
		}
		int italicPos = StringHelper.indexOf(fontName, "italic", (short) 1);
		if (italicPos != -1) {
			pushLength |= 2;
			fontName = StringHelper.remove(fontName, italicPos, 6);
		}
		int underlinePos = StringHelper.indexOf(fontName, "underline", (short) 1);
		if (underlinePos != -1) {
			pushLength |= 4;
			fontName = StringHelper.remove(fontName, underlinePos, 9);
		}
		// dstrikeout must be checked before strikeout, because "strikeout" is contained in
		// "dstrikeout" and removing it first would leave a stray "d" in the key.
		int dstrikePos = StringHelper.indexOf(fontName, "dstrikeout", (short) 1);
		if (dstrikePos != -1) {
			pushLength |= 8;
			fontName = StringHelper.remove(fontName, dstrikePos, 10);
		}
		int strikePos = StringHelper.indexOf(fontName, "strikeout", (short) 1);
		if (strikePos != -1) {
			pushLength |= 8;
			fontName = StringHelper.remove(fontName, strikePos, 9);
		}
		int regularPos = StringHelper.indexOf(fontName, "regular", (short) 1);
		if (regularPos != -1) {
			fontName = StringHelper.remove(fontName, regularPos, 7);
		}

		fontName = StringHelper.trim(fontName, new char[] {});
		GenericList<HyphenationContext>[] tempVar = new GenericList[] { null };
		boolean tempVar2 = this.fonts.tryGetValue(fontName, tempVar);
		GenericList<HyphenationContext> fontList = tempVar[0];
		// A matching key appends rather than replaces, so all style variants of a family end up in
		// one candidate list.
		if (tempVar2) {
			fontList.addItem(new HyphenationContext(font, pushLength, ++this.entryCount));
		} else {
			GenericList<HyphenationContext> entries = new GenericList<HyphenationContext>();
			entries.addItem(new HyphenationContext(font, pushLength, ++this.entryCount));
			this.fonts.set_Item(fontName, entries);
		}
	}

	HyphenationContext getFont(String fontName, int pushLength) {
		// The lookups run in order: the exact normalized name, then the resolver's substitute name
		// and style if it reports success, and finally the relaxed lookup with substFonts true.
		// Null means all of them failed.
		HyphenationContext entry = matchEntry(fontName, pushLength, false);
		if (entry == null && this.getFontResolver() != null) {
			String[] fnTmp = new String[1];
			String substName = null;
			int[] psTmp = new int[1];
			int substPushLength = 0;
			// findFont returns its results through one-element arrays, which are used only when it
			// returns true.
			boolean bTmp = this.getFontResolver().findFont(fontName, pushLength, fnTmp, psTmp);
			substName = fnTmp[0];
			substPushLength = psTmp[0];
			if (bTmp) {
				entry = matchEntry(substName, substPushLength, false);
			}
		}

		if (entry == null) {
			entry = matchEntry(fontName, pushLength, true);
		}

		return entry;
	}

	HyphenationContext matchEntry(String fontName, int style, boolean substFonts) {
		// get entries with equal names.
		GenericList<HyphenationContext>[] tempVar = new GenericList[] { null };
		// If the normalized name is missing and substFonts is false, candidates stays null and
		// null is returned below.
		boolean hr = !this.fonts.tryGetValue(normalizeFontName(fontName), tempVar);
		GenericList<HyphenationContext> candidates = tempVar[0];
		if (hr) {
			if (substFonts == true) {
				fontName = StringHelper.trim(fontName, new char[] {});
				fontName = StringHelper.toLowerCase(fontName);
				// The fallback looks up the trimmed, lowercased text before the first space, or,
				// if there is no space, before the first hyphen; "Times New Roman" tries "times".
				// This prefix is not normalized any further.
				int index = StringHelper.indexOf(fontName, ' ');
				if (index != -1) {
					GenericList<HyphenationContext>[] tempVar2 = new GenericList[] { candidates };
					hr = !this.fonts.tryGetValue(StringHelper.substring(fontName, 0, index), tempVar2);
					candidates = tempVar2[0];
					if (hr) {
						return null;
					}
				} else if (substFonts == true) {
					index = StringHelper.indexOf(fontName, '-');
					if (index != -1) {
						GenericList<HyphenationContext>[] tempVar3 = new GenericList[] { candidates };
						hr = !this.fonts.tryGetValue(StringHelper.substring(fontName, 0, index), tempVar3);
						candidates = tempVar3[0];
						if (hr) {
							return null;
						}
					}
				}
			}
			// This is reached when substFonts is false, or when the name had neither a space nor a
			// hyphen.
			if (candidates == null) {
				return null;
			}
		}

		// An exact style match returns at once. Otherwise each entry scores one point per equal
		// bit among 1, 2, 4 and 8, and the first entry with the highest score wins. A request for
		// 3 among entries with bits 0 and 1 scores them 2 and 3, so the entry with bits 1 is
		// chosen.
		int bestStyleMatch = 0;
		int bestStyleIndex = 0;
		for (int i = 0; i < candidates.size(); i++) {
			HyphenationContext entry = candidates.get_Item(i);
			int styleMatch = 0;
			if (entry.getPushLength() == style) {
				return entry;
			}

			if ((entry.getPushLength() & 1) == (style & 1)) {
				styleMatch++;
			}

			if ((entry.getPushLength() & 2) == (style & 2)) {
				styleMatch++;
			}

			if ((entry.getPushLength() & 4) == (style & 4)) {
				styleMatch++;
			}

			if ((entry.getPushLength() & 8) == (style & 8)) {
				styleMatch++;
			}

			if (styleMatch > bestStyleMatch) {
				bestStyleMatch = styleMatch;
				bestStyleIndex = i;
			}
		}

		// If no entry scores above zero, the entry at index 0 is returned; an empty list gives
		// null.
		return (candidates.size() > 0) ? candidates.get_Item(bestStyleIndex) : null;
	}

	HyphenationContext createFont(DrRectangle font, String fontName) {
		// Builds a TrueType font dictionary with WinAnsiEncoding and the given object's name as
		// BaseFont. It wraps the dictionary in a font file under the document's next object id and
		// adds the resulting face to the resources' font collection.
		PdfDictionary2 fontDictionary = this.resources.get("Font").asDictionary();
		PdfDictionary2 dict = PdfObjectFactory.createDictionary(fontDictionary);

		dict.put("BaseFont", PdfObjectFactory.createName2(font.getName()));
		dict.put("Encoding", PdfObjectFactory.createName2("WinAnsiEncoding"));
		dict.put("Subtype", PdfObjectFactory.createName2("TrueType"));
		dict.put("Type", PdfObjectFactory.createName2("Font"));

		FontFaceInfo ffi = PdfObjectFactory.createFontFaceInfo(PdfObjectFactory.createFontFile(fontDictionary,
				this.resources.getDocument().getNextObjectId(), 0, dict));
		PdfObjectFactory.getFontCollection(this.resources).add(ffi);
		Font2 fi = new Font2(fontDictionary, ffi);
		GenericList<HyphenationContext> entries = new GenericList<HyphenationContext>();
		HyphenationContext tmp = new HyphenationContext(fi, 0, ++this.entryCount);
		entries.addItem(tmp);
		// set_Item replaces any list already stored under this name, so the new font becomes the
		// only candidate for it, with style bits 0.
		this.fonts.set_Item(normalizeFontName(fontName), entries);
		return tmp;
	}

	void writeEncodings() {
		for (DictionaryEntry2<String, GenericList<HyphenationContext>> iEntry : this.fonts) {
			for (HyphenationContext fe : iEntry.getValue()) {
				// Fonts with an empty character map, and fonts whose font file is named Type0,
				// keep their existing Encoding.
				if (fe.getCharMap().size() == 0) {
					continue;
				}

				if (StringHelper.equals(fe.getHyphenator().getFontFaceInfo().getFontFile().getName(), "Type0")) {
					continue;
				}

				PdfDictionary2 fontDictionary = fe.getHyphenator().getFontFaceInfo().getFontDictionary().asDictionary();
				// The old Encoding is removed, and a new Encoding dictionary holding the
				// Differences array takes its place at the end.
				fontDictionary.remove("Encoding");
				PdfDictionary2 encodingdict = PdfObjectFactory.createDictionary(fontDictionary);
				encodingdict.put("Type", PdfObjectFactory.createName2("Encoding"));
				PdfArray differences = PdfObjectFactory.createArray(encodingdict);
				char minChar;
				short minCode = 1;
				short maxCode = 0;
				ItemSequence<Character> lower = new ItemSequence<Character>();
				ItemSequence<Character> larger = new ItemSequence<Character>();

				// Sorting the map's keys yields ascending characters, so both queues below dequeue
				// in character order.
				GenericList<Object> sortedList = new GenericList<Object>(fe.getCharMap().getKeys());
				sortedList.sort();

				// Characters below 0xff keep their own code; the others take free codes.
				for (Object entry : sortedList) {
					minChar = TypeHelper.cast(entry, char.class);
					if (minChar < 0xff) {
						lower.add(minChar);
					} else {
						larger.add(minChar);
					}
				}

				// Each round asks for the next free code after the last assigned one. It then
				// writes any low characters whose code is below that free code, or all of them
				// once no high characters remain, and assigns the free code to one high character.
				while (lower.size() > 0 || larger.size() > 0) {
					minCode = fe.nextFreeIndex(maxCode);
					while (lower.size() > 0 && ((lower.peek().charValue() < minCode || larger.size() == 0))) {
						minChar = lower.dequeue();
						// Each low character maps to itself in the character map and is preceded
						// by its own code in the array.
						differences.add(PdfObjectFactory.createInteger(minChar));
						fe.getCharMap().set_Item(minChar, (short) minChar);
						differences.add(PdfObjectFactory.createName2(GlyphNames.getGlyphName(minChar)));
					}

					if (larger.size() > 0) {
						minChar = larger.dequeue();
						// In a Differences array a number sets the code for the glyph names that
						// follow it. A new number is therefore written only for the first high
						// code or after a gap, so consecutive codes such as 5 then 6 share one
						// run.
						if (maxCode == 0 || minCode - maxCode > 1) {
							differences.add(PdfObjectFactory.createInteger(minCode));
						}

						// maxCode holds the last assigned code, which serves both for the gap test
						// and as the start of the next nextFreeIndex call.
						maxCode = minCode;
						fe.getCharMap().set_Item(minChar, maxCode);
						differences.add(PdfObjectFactory.createName2(GlyphNames.getGlyphName(minChar)));
					}
				}

				encodingdict.put("Differences", differences);
				fontDictionary.put("Encoding", encodingdict);
			}
		}
	}

	/**
	 * Maps FontKey values to Font3 objects; FontKey supplies the value equality used for lookup.
	 */
	Dictionary3<FontKey, Font3> fontKeys = new Dictionary3<FontKey, Font3>();

	/**
	 * Key made of size, style and variant; two keys are equal when all three are, with size
	 * compared through FloatHelper.equal.
	 */
	static class FontKey {
		private float size;

		float getSize() {
			return this.size;
		}

		private void setSize(float value) {
			this.size = value;
		}

		private int style;

		int getStyle() {
			return this.style;
		}

		private void setStyle(int value) {
			this.style = value;
		}

		private int variant;

		int getVariant() {
			return this.variant;
		}

		private void setVariant(int value) {
			this.variant = value;
		}

		FontKey(float size, int style, int variant) {
			this.setSize(size);
			this.setStyle(style);
			this.setVariant(variant);
		}

		@Override
		public boolean equals(Object obj) {
			FontKey other = TypeHelper.tryCast(obj, FontKey.class);

			if (other == null) {
				return false;
			}

			if (ObjectHelper.referenceEquals(this, other)) {
				return true;
			}

			return (FloatHelper.equal(this.getSize(), other.getSize())) && (this.getStyle() == other.getStyle())
					&& (IntParser.equal(this.getVariant(), other.getVariant()));
		}

		/**
		 * Serves as a hash function for this key.
		 *
		 * @return A hash code for the current object.
		 */
		@Override
		public int hashCode() {
			// Mixes size, style and variant with the multipliers 17 and 37, using the same three
			// parts that equals compares.
			int hash = 17;
			hash = (hash * 37) + FloatHelper.hashOf(this.getSize());
			hash = (hash * 37) + this.getStyle();
			hash = (hash * 37) + IntParser.hashOf(this.getVariant());
			return hash;
		}
	}
}
