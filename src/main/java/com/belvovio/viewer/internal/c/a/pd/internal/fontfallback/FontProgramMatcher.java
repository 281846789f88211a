/*
 * Turns a given font program into document font info and reports success only when that font can
 * supply glyphs for the text. CFF programs are never used. Standard Type1 fonts come from the
 * document's font cache by standard index, and all others go through the cache's getOrCreateFont,
 * whose exceptions are logged and turned into false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontfallback;

import com.belvovio.viewer.internal.pdf.TextRenderOptions.MissingFontPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FontProgramMatcher extends FontLoader {
    private static final Logger log = Diagnostics.createLogger(FontProgramMatcher.class.getName());

    private Font2 font;

    public FontProgramMatcher(Font2 cached) {
        font = cached;
    }

    @Override
    public boolean loadFont(String text, PdfResources resources, MissingFontPolicy missingFontPolicy, boolean replaceEmbeddedFonts, boolean replaceType3Fonts, EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo, String[] pLocalFontAlias) {
        ppFontInfo[0] = null;
        pLocalFontAlias[0] = null;
        ppGlyphSource[0] = null;

        // Ignore CFF fonts
        if (font.getFormat() != FontFormat.CFF) {
            FontCache cache = FontCache.forDocument(resources);
            if (StandardFonts.isStandardFont(font.getName()) && font.getFormat() == FontFormat.Type1) {
                // Standard Type1 fonts are taken from the cache by their standard font index
                int fontId = 0;
                int[] fontIdRef = new int[] { fontId };
                StandardFonts.tryGetStandardFontIndex(font.getName(), fontIdRef);
                fontId = fontIdRef[0];
                // fontIdRef carries the index out of tryGetStandardFontIndex and starts at 0.
                ppFontInfo[0] = cache.getOrCreateFontById(resources, fontId, pLocalFontAlias);
            } else {
                try {
                    ppFontInfo[0] = cache.getOrCreateFont(resources, font, replaceEmbeddedFonts, replaceType3Fonts, pLocalFontAlias);
                } catch (Exception e) {
                    log.log(Level.INFO, "Exception occur", e);
                    // A failure while creating the font is logged at INFO and treated as no match;
                    // ppFontInfo[0] and the glyph source stay null.
                    return false;
                }
            }
            // Success depends only on whether a glyph source was found; on a false return
            // ppFontInfo[0] still holds the created font.
            ppFontInfo[0].tryFindGlyphs(text, ppGlyphSource);
            if (ppGlyphSource[0] != null) {
                return true;
            }
        }

        return false;
    }
}
