/*
 * Decides whether a font the document already names can be kept for a piece of text, or whether
 * the fallback search must go on. Each loadFont overload first asks FontResolver whether the font
 * can encode the text, which fills the glyph source. selectFont then combines that answer with
 * weaker coverage tests for simple fonts: the first/last character range and width table, the PDF
 * header version for embedded fonts without widths, or the ToUnicode code map. On acceptance the
 * font and the constructor's name are returned as font info and alias. On rejection the glyph
 * source is reset so the next loader starts empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontfallback;

import com.belvovio.viewer.internal.pdf.TextRenderOptions.MissingFontPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

import java.util.Iterator;

public class FontFallbackChecker extends FontLoader {
    /**
     * Font under test and the alias returned when it is accepted; both are fixed at construction.
     */
    private FontFaceInfo font;
    private String fontName;

    public FontFallbackChecker(FontFaceInfo font, String fontName) {
        this.font = font;
        this.fontName = fontName;
    }

    @Override
    public boolean loadFont(String text, PdfResources resources, MissingFontPolicy missingFontPolicy, boolean replaceEmbeddedFonts, boolean replaceType3Fonts, EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo, String[] pLocalFontAlias) {
        // canEncodeText writes the glyph source before selectFont runs, which is why selectFont
        // clears only the font and alias slots.
        boolean canEncodeText = FontResolver.canEncodeText(font, text, ppGlyphSource);
        return selectFont(text, resources, missingFontPolicy, ppGlyphSource, ppFontInfo, pLocalFontAlias, canEncodeText);
    }

    @Override
    public boolean loadFont(String text, PdfResources resources, MissingFontPolicy missingFontPolicy, boolean replaceEmbeddedFonts, boolean replaceType3Fonts, FontFlags fontOptions, EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo, String[] pLocalFontAlias) {
        boolean canEncodeText = FontResolver.canEncodeTextWithFlags(font, text, fontOptions, ppGlyphSource);
        return selectFont(text, resources, missingFontPolicy, ppGlyphSource, ppFontInfo, pLocalFontAlias, canEncodeText);
    }

    private boolean selectFont(String text, PdfResources resources, MissingFontPolicy missingFontPolicy, EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo, String[] pLocalFontAlias, boolean canEncodeText) {
        ppFontInfo[0] = null;
        pLocalFontAlias[0] = null;

        // A vertical font that is not valid, or a symbolic font that is not embedded, cannot be
        // accepted through canEncodeText alone.
        boolean hasVerticalFontFallback = font.isVertical() && !font.isValid();
        boolean hasSymbolicFontFallback = font.isSymbolic() && !font.isEmbedded();
        boolean hasWeakFallback = false;

        // Only simple fonts get the weaker coverage tests; for any other font hasWeakFallback
        // stays false.
        SimpleFont simpleFont = TypeHelper.tryCast(font, SimpleFont.class);

        if (!(simpleFont == null)) {
            if (simpleFont.getToUnicode() == null) {
                if (!(simpleFont.getWidths() == null)) {
                    // Check glyph presence against the width table
                    hasWeakFallback = coversText(text, simpleFont, true);
                } else {
                    // One-element array that receives the parsed header version.
                    double[] version = { 0d };
                    // 167 = NumberStyles.Float
                    boolean parsed = DoubleHelper.tryParse(StringHelper.replaceChars(resources.getDocument().getHeader().getVersion(), '.', ','), 167, CultureInfo2.getInvariant(), version);
                    // Assume version 1.7 when the header version cannot be parsed
                    if (!parsed) {
                        version[0] = 1.7;
                    }
                    // For an embedded simple font with neither ToUnicode nor widths, the range
                    // check runs only when the header version is below 1.5. For example, an
                    // unparsed version becomes 1.7, the check is skipped, and hasWeakFallback
                    // stays false.
                    if (simpleFont.isEmbedded() && version[0] < 1.5) {
                        hasWeakFallback = coversText(text, simpleFont, false);
                    }
                }
            } else {
                // Map Unicode strings via ToUnicode table
                hasWeakFallback = hasGlyphs(text, simpleFont);
            }
        }

        // Use the document font when it can encode the text, when it has a weak fallback
        // or when replacement is forced
        if ((canEncodeText && !hasVerticalFontFallback && !hasSymbolicFontFallback)
                || StringHelper.matchesName(text, StringHelper.Ordinal)
                || hasWeakFallback
                || missingFontPolicy == MissingFontPolicy.ReplaceAnyway) {
            // An accepted font is returned under the name passed to the constructor, not under a
            // dictionary key.
            ppFontInfo[0] = font;
            pLocalFontAlias[0] = fontName;
            return true;
        } else {
            // Reset glyph source for further search
            ppGlyphSource[0] = null;
        }

        return false;
    }

    /**
     * Checks that every character of text lies in the font's FirstChar..LastChar range and, when
     * checkWidthTable is set, has a nonzero width entry. For example, with FirstChar 32, 'A' (65)
     * reads width entry 33. Empty text passes the loop.
     */
    private boolean coversText(String text, SimpleFont simpleFont, boolean checkWidthTable) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < simpleFont.getFirstChar() || simpleFont.getLastChar() < c) {
                return false;
            }

            int charIndex = c - simpleFont.getFirstChar();
            if (checkWidthTable
                    && ((PdfObject) simpleFont.getWidths().get_Item(charIndex)).getWidthEntry().getValue() == 0) {
                return false;
            }
        }
        if ((TypeHelper.isOfType(simpleFont, TrueTypeFont.class)
                || TypeHelper.isOfType(simpleFont, Type1Font.class)) && simpleFont.isVertical()) {
            // Vertical TrueType and Type1 fonts also need the text covered by the font program
            return FontResolver.fontCoversText(simpleFont.getFontInfo(), text);
        }

        // Non-vertical fonts, and vertical fonts of other types, are accepted on the range and
        // width checks alone.
        return true;
    }

    /**
     * Requires every character of text to map back through the ToUnicode code map. A character
     * whose code list is empty, or whose entries sum to zero, fails the whole text. Empty text
     * returns true.
     */
    private boolean hasGlyphs(String text, SimpleFont simpleFont) {
        // Skip code maps that are too large
        if (simpleFont.getToUnicode().getCodeMap().getMaxCode() > 65500) {
            return false;
        }

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            GenericList codes = simpleFont.getToUnicode().getCodeMap().getCodes(c);

            int count = 0;
            Iterator iterator = codes.iterator();
            while (iterator.hasNext()) {
                count += ((Long) iterator.next()).intValue();
            }

            if (count == 0) {
                return false;
            }
        }

        return true;
    }
}
