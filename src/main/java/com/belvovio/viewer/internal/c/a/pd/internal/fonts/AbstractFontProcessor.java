package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts2.FontValidationHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts2.FontValidatorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts2.WidthPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontReference;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

/**
 * Holds the glyph-mapping and width steps shared by font processors. Subclasses supply process().
 */
abstract class AbstractFontProcessor implements FontProcessor {
	/**
	 * The text run context.
	 */
	protected TextRun run;

	/**
	 * Initializes a new instance of the AbstractFontProcessor class.
	 *
	 * @param run The text run context.
	 */
	public AbstractFontProcessor(TextRun run) {
		this.run = run;
	}

	/**
	 * Processes the font.
	 */
	@Override
	public abstract void process();

	/**
	 * Builds a glyph mapping from source font to target font.
	 *
	 * @param fontInfo The original font face information.
	 * @param sourceFont The source TrueType font.
	 * @param run The text run.
	 * @return A GlyphMapping containing the source font, target font, glyphs, codes, and mapped codes.
	 */
	protected static GlyphMapping buildGlyphMapping(FontFaceInfo fontInfo, TrueTypeFont sourceFont, TextRun run) {
		// Get glyphs
		Paint2[] glyphs = new Paint2[run.getContext().getGlyphKeys().length];
		// glyphs, codes and mappedCodes are parallel: index i in each refers to the same glyph key
		// of the run.
		char[] codes = new char[glyphs.length];

		for (int i = 0; i < run.getContext().getGlyphKeys().length; i++) {
			GlyphKey glyphKey = run.getContext().getGlyphKeys()[i];

			// A key with an empty or special mapping is resolved from the font cache by its first
			// id. The key itself is updated, so later readers of the run see the resolved glyph.
			if (FontHelper2.isEmptyOrSpecial(glyphKey.getMapping())) {
				glyphKey.setMapping(fontInfo.getFontCache().getGlyph((int) glyphKey.getFirstId()));
			}

			glyphs[i] = glyphKey.getMapping();
			codes[i] = glyphKey.getCode();

			// A code of '\0' means the key carries no code, so the source font's char map supplies
			// the code for the glyph.
			if (glyphKey.getCode() == Character.MIN_VALUE) {
				codes[i] = (char) sourceFont.getCharMap().getCharCode(glyphs[i]);
			}
		}

		// Create target font
		TrueTypeFont targetFont = FontHelper2.createEmbeddedFontFromSource(fontInfo);
		LongObject[] mappedCodes = new LongObject[glyphs.length];

		for (int i = 0; i < glyphs.length; i++) {
			// Find the glyph in source font
			DrawingObject lookup = sourceFont.asCharMapProvider().findElement(glyphs[i]);

			// A glyph absent from the source font gets mapped code 0 and adds nothing to the
			// target char map.
			if (lookup == null) {
				mappedCodes[i] = LongObject.getZero();
				continue;
			}

			// Map in target font
			int mappedCode = TrueTypeFontHelper.indexOf(targetFont, lookup);
			targetFont.getCharMap().mapCode(mappedCode, codes[i]);
			// Only the low 16 bits are kept; for example 0x10005 becomes 5 and -1 becomes 65535.
			mappedCodes[i] = new LongObject(mappedCode & 0xFFFF);
		}

		return new GlyphMapping(sourceFont, targetFont, glyphs, codes, mappedCodes);
	}

	/**
	 * Attaches a font program to the text run by setting the font family name,
	 * applying it to the target font, embedding the font, and updating the font holder.
	 *
	 * @param mapping The glyph mapping containing the target font.
	 * @param run The text run.
	 */
	protected static void attachFontProgram(GlyphMapping mapping, TextRun run) {
		// Set font family name
		PdfName2 fontFamilyName = PdfObjectFactory
				.createName2(PdfObjectFactory
						.normalizeText(PdfFontBase.addSubsetPrefix(run.getContext().getFont().getFontFamily())));

		// Apply font name
		TrueTypeFontHelper.applyName((FontProgram) mapping.targetFont, fontFamilyName.getValue());

		// Embed font
		FontHelper2.embedFont(run, mapping.targetFont);

		// Update font holder
		run.getContext().getFontHolder().setBaseFontAndSubset(fontFamilyName, true);
		((CidFont) run.getContext().getFontHolder().getFontInstance()).setBaseFontAndSubset(fontFamilyName, true);
	}

	/**
	 * Updates character widths after font remapping.
	 *
	 * @param font The font reference to update.
	 * @param mappedCodes The mapped character codes.
	 * @param codes The original character codes.
	 * @param widths The width provider.
	 */
	protected final void applyWidths(FontReference font, LongObject[] mappedCodes, char[] codes, SimpleFont widths) {
		boolean useDirectMapping = false;
		// One-element array used as an out parameter that receives the matched descendant index.
		byte[] matchResult = new byte[]{0};
		Array2 descendantFonts = FontValidationHelper.resolveFont(font, matchResult);

		byte matchedIndex = matchResult[0];
		WidthPolicy widthPolicy = null;
		Font2 targetFont = null;

		if (descendantFonts != null) {
			targetFont = FontValidationHelper.lookupFont(descendantFonts, matchedIndex);

			if (targetFont != null) {
				useDirectMapping = FontValidationHelper.isCompatibleFont(targetFont);
				widthPolicy = FontValidatorFactory.createWidthPolicy(targetFont, this.run, "");
			}
		}

		// This branch is taken only when a descendant font was found and is compatible.
		// widthPolicy is always created in that case.
		if (useDirectMapping) {
			boolean modified = false;

			for (int i = 0; i < mappedCodes.length; i++) {
				modified = applyWidth(font, widths, mappedCodes[i], codes[i], widthPolicy, modified);
			}

			// The font resource is replaced only if at least one width evaluation returned 1.
			if (modified) {
				this.run.getFontEntry().getFontHolder().setFontResource(
						TypeHelper.cast(font, CidFont.class),
						targetFont);
			}
		} else {
			for (int i = 0; i < mappedCodes.length; i++) {
				// For a CIDFontType2 with a CID map, each mapped code is added as a one-code
				// range, masked to 16 bits.
				if ((font.getCidMap() != null) && "CIDFontType2".equals(font.getSubtypeObject().getName())) {
					font.getCidMap().addRange((int) (mappedCodes[i].getValue()) & 0xFFFF,
							(int) (mappedCodes[i].getValue()) & 0xFFFF);
				}

				// Without direct mapping every width is computed from the cached glyph, and source
				// widths are ignored.
				double width = FontValidationHelper.computeGlyphWidth(
						font.getFontInfo().getFontCache().getGlyphByCode(mappedCodes[i]),
						font.getFontInfo());

				font.getWidthTable().setWidth((int) mappedCodes[i].getValue(), width);
			}
		}
	}

	/**
	 * Stores the width for one code and returns the running modified flag. Once the flag is true
	 * it stays true.
	 */
	private static boolean applyWidth(FontReference font, SimpleFont widths, LongObject code, char visualCode, WidthPolicy widthPolicy, boolean modified) {
		if ((font.getCidMap() != null) && "CIDFontType2".equals(font.getSubtypeObject().getName())) {
			font.getCidMap().addRange((int) (code.getValue()) & 0xFFFF,
					(int) (code.getValue()) & 0xFFFF);
		}

		if (FontValidationHelper.hasCharWidth(widths, visualCode)) {
			l0t<PdfObject> widthList = getWidths(widths);
			// The width list is indexed from FirstChar; with FirstChar 32, code 'A' (65) reads
			// entry 33. A missing list gives width 0.
			double sourceWidth = widthList != null
					? widthList.get_Item(visualCode - widths.getFirstChar()).asNumber().toDouble()
					: 0.0;

			// A width within 0.1 of zero is stored without consulting the policy, so it cannot set
			// the modified flag.
			if (ByteStreamHelper.isApproximatelyEqual(sourceWidth, 0, 0.1)) {
				font.getWidthTable().setWidth((int) code.getValue(), sourceWidth);
			} else {
				byte widthDecision = widthPolicy.evaluate(code, sourceWidth);

				if (!modified && widthDecision == 1) {
					modified = true;
				}

				// The source width is stored whatever the policy decides; the decision only
				// affects the modified flag.
				font.getWidthTable().setWidth((int) code.getValue(), sourceWidth);
			}
		} else {
			double computedWidth = FontValidationHelper.computeGlyphWidth(
					font.getFontInfo().getFontCache().getGlyphByCode(code),
					font.getFontInfo());

			font.getWidthTable().setWidth((int) code.getValue(), computedWidth);
		}

		return modified;
	}

	/**
	 * Gets the width array from a SimpleFont.
	 *
	 * @param font The source font.
	 * @return The width array, or null if not available.
	 */
	private static l0t<PdfObject> getWidths(SimpleFont font) {
		// Widths takes precedence. Otherwise a Type0 font falls back to its descendant CID font's
		// default width.
		if (font.getWidths() != null) {
			return font.getWidths();
		}

		Type0Font type0 = TypeHelper.cast(font, Type0Font.class);

		if ((type0 != null) && (type0.getCidFont() != null) && (type0.getCidFont().getWidthArray() != null)) {
			return type0.getCidFont().getWidthArray().getDefaultWidth();
		}

		return null;
	}
	/**
	 * Represents a glyph mapping from source font to target font.
	 * Contains all data needed for font remapping operations.
	 */
	protected static class GlyphMapping {
		/**
		 * The source TrueType font.
		 */
		protected TrueTypeFont sourceFont;

		/**
		 * The target TrueType font.
		 */
		protected TrueTypeFont targetFont;

		/**
		 * The array of glyphs from the source font.
		 */
		protected Paint2[] glyphs;

		/**
		 * The array of character codes from the source font.
		 */
		protected char[] codes;

		/**
		 * The mapped character codes in the target font.
		 */
		protected LongObject[] mappedCodes;

		/**
		 * Initializes a new instance of the GlyphMapping class.
		 *
		 * @param sourceFont The source TrueType font.
		 * @param targetFont The target TrueType font.
		 * @param glyphs The array of glyphs from the source font.
		 * @param codes The array of character codes from the source font.
		 * @param mappedCodes The mapped character codes in the target font.
		 */
		public GlyphMapping(TrueTypeFont sourceFont, TrueTypeFont targetFont, Paint2[] glyphs, char[] codes, LongObject[] mappedCodes) {
			this.sourceFont = sourceFont;
			this.targetFont = targetFont;
			this.glyphs = glyphs;
			this.codes = codes;
			this.mappedCodes = mappedCodes;
		}
	}
}
