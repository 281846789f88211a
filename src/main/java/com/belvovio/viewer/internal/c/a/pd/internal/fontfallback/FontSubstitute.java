/*
 * Supplies a substitute font for text. If the original font is embedded, a registry font with the
 * same base family name is tried first and kept only when it covers the text. Otherwise
 * FontResolver picks a font from a style bit mask built from the original font's name and style
 * flags. The chosen program is registered through the document's font cache and its glyphs are
 * looked up. Forced embedding is marked when embedded fonts are being replaced and the result is
 * not italic. The two overloads differ only in the glyph lookup options and in their return value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontfallback;

import com.belvovio.viewer.internal.pdf.TextRenderOptions.MissingFontPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;

public class FontSubstitute extends FontLoader {
    /**
     * When true, the original font's bold, italic and style flags shape the fallback style; the
     * no-argument and one-argument constructors leave it false.
     */
    private boolean applyStyle;
    /**
     * Font being replaced; it stays null with the no-argument constructor, which sends the search
     * straight to the regular style.
     */
    private FontFaceInfo font = null;

    public FontSubstitute() {
    }

    public FontSubstitute(FontFaceInfo font) {
        this.font = font;
    }

    public FontSubstitute(FontFaceInfo font, boolean applyStyle) {
        this.font = font;
        this.applyStyle = applyStyle;
    }

    @Override
    public boolean loadFont(String text, PdfResources resources, MissingFontPolicy missingFontPolicy, boolean replaceEmbeddedFonts, boolean replaceType3Fonts, EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo, String[] pLocalFontAlias) {
        FontCache cache = FontCache.forDocument(resources);
        Font2 cached = null;
        if (!(font == null)) {
            if (font.isEmbedded()) {
                // The registry lookup uses the base family name; a program that does not cover
                // every character is discarded so the style search takes over.
                String baseName = FontResolver.getBaseFontName(font.getFontFamily());
                FontProgram2 font2 = FontRegistry.getInstance().findFont(baseName);
                if (!(font2 == null)) {
                    cached = PdfObjectFactory.createFont(font2);
                    if (!(cached == null)
                            && !FontResolver.fontCoversText(cached, text)) {
                        cached = null;
                    }
                }
            }
        }

        // Search fallback font
        if (cached == null) {
            int style = 0x01; // Regular style plus the original style attributes
            // Example: a family containing both "Bold" and "Italic" with style flags 0 gives 0x01
            // | 0x02 | 0x04 = 0x07; nonzero style flags are ORed in on top of that.
            if (font != null && applyStyle) {
                if (StringHelper.containsText(font.getFontFamily(), "Bold")) {
                    style |= 0x02;
                }
                if (StringHelper.containsText(font.getFontFamily(), "Italic")) {
                    style |= 0x04;
                }
                if (!(font.getFontInfo().getStyleFlags() == 0)) {
                    style |= font.getFontInfo().getStyleFlags();
                }
            }

            cached = FontResolver.getFontByStyle(text, style);
        }

        // The cache registers the chosen program with the resources and writes the local alias.
        ppFontInfo[0] = cache.getOrCreateFont(resources, cached, replaceEmbeddedFonts, replaceType3Fonts, pLocalFontAlias);
        ppFontInfo[0].tryFindGlyphs(text, ppGlyphSource);

        if (replaceEmbeddedFonts && !ppFontInfo[0].isItalic()) {
            FontResolver.markForcedEmbedding(ppFontInfo[0]);
        }
        // This overload returns true even when tryFindGlyphs found no glyph source, so callers
        // cannot rely on ppGlyphSource[0] being set.
        return true;
    }

    /**
     * Same font choice as above, but glyphs are looked up with fontOptions and the result reports
     * whether a glyph source was found.
     */
    public boolean loadFont(String text, PdfResources resources, int fontIndex, boolean replaceEmbeddedFonts, boolean replaceType3Fonts, FontFlags fontOptions, EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo, String[] pLocalFontAlias) {
        FontCache cache = FontCache.forDocument(resources);
        Font2 cached = null;
        if (!(font == null)) {
            if (font.isEmbedded()) {
                String baseName = FontResolver.getBaseFontName(font.getFontFamily());
                FontProgram2 font2 = FontRegistry.getInstance().findFont(baseName);
                if (!(font2 == null)) {
                    cached = PdfObjectFactory.createFont(font2);
                    if (!(cached == null)
                            && !FontResolver.fontCoversText(cached, text)) {
                        cached = null;
                    }
                }
            }
        }

        // Search fallback font
        if (cached == null) {
            int style = 0x01; // Regular style plus the original style attributes
            if (font != null && applyStyle) {
                if (StringHelper.containsText(font.getFontFamily(), "Bold")) {
                    style |= 0x02;
                }
                if (StringHelper.containsText(font.getFontFamily(), "Italic")) {
                    style |= 0x04;
                }
                if (!(font.getFontInfo().getStyleFlags() == 0)) {
                    style |= font.getFontInfo().getStyleFlags();
                }
            }

            cached = FontResolver.getFontByStyle(text, style);
        }

        ppFontInfo[0] = cache.getOrCreateFont(resources, cached, replaceEmbeddedFonts, replaceType3Fonts, pLocalFontAlias);
        ppFontInfo[0].tryFindGlyphs(text, ppGlyphSource, fontOptions);

        if (replaceEmbeddedFonts && !ppFontInfo[0].isItalic()) {
            FontResolver.markForcedEmbedding(ppFontInfo[0]);
        }
        return ppGlyphSource[0] != null;
    }
}
