/*
 * Loads a font by family name from the font registry and turns it into document font info for the
 * text. Each loadFont overload looks up the name, builds the font in the document's object store,
 * and gives up when the font does not cover every character. Standard Type1 fonts then come from
 * the document's font cache by standard index, and other fonts come through getOrCreateFont.
 * Glyphs are looked up, and forced embedding is marked when embedded fonts are being replaced and
 * the font is not italic. Both overloads return true once the font is created, whether or not a
 * glyph source was found.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontfallback;

import com.belvovio.viewer.internal.pdf.TextRenderOptions.MissingFontPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NamedFontLoader extends FontLoader {
    private static final Logger log = Diagnostics.createLogger(NamedFontLoader.class.getName());

    /**
     * Registry lookup name: either the family of a given font info or a base name passed in
     * directly.
     */
    private String fontName;

    public NamedFontLoader(FontFaceInfo fontInfo) {
        this.fontName = fontInfo.getFontFamily();
    }

    public NamedFontLoader(String baseName) {
        this.fontName = baseName;
    }

    @Override
    public boolean loadFont(String text, PdfResources resources, MissingFontPolicy missingFontPolicy, boolean replaceEmbeddedFonts, boolean replaceType3Fonts, EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo, String[] pLocalFontAlias) {
        FontCache cache = FontCache.forDocument(resources);
        // Outputs are cleared so that every false return leaves them null.
        ppFontInfo[0] = null;
        pLocalFontAlias[0] = null;
        ppGlyphSource[0] = null;

        FontProgram2 font2 = FontRegistry.getInstance().findFont(fontName);
        if (!(font2 == null)) {
            // The font is created against the resources' object store before any coverage check.
            Font2 cached = PdfObjectFactory.createFont(resources.getObjectStore(), font2);
            // Coverage is checked before the cache is asked for the font, so a font missing any
            // character is never requested from the cache.
            if (!FontResolver.fontCoversText(cached, text)) {
                return false;
            }
            if (StandardFonts.isStandardFont(cached.getName()) && cached.getFormat() == FontFormat.Type1) {
                // Standard Type1 fonts are taken from the cache by their standard font index
                int fontId = 0;
                int[] fontIdRef = new int[] { fontId };
                // fontIdRef carries the index out of tryGetStandardFontIndex and starts at 0.
                StandardFonts.tryGetStandardFontIndex(cached.getName(), fontIdRef);
                fontId = fontIdRef[0];
                ppFontInfo[0] = cache.getOrCreateFontById(resources, fontId, pLocalFontAlias);
            } else {
                ppFontInfo[0] = cache.getOrCreateFont(resources, cached, replaceEmbeddedFonts, replaceType3Fonts, pLocalFontAlias);
            }

            // The result of the glyph lookup does not affect the return value.
            ppFontInfo[0].tryFindGlyphs(text, ppGlyphSource);

            // Only the forced-embedding step is guarded; an exception there is logged and rethrown
            // as an ArgumentException naming the font and the local font path settings.
            try {
                if (replaceEmbeddedFonts && !ppFontInfo[0].isItalic()) {
                    FontResolver.markForcedEmbedding(ppFontInfo[0]);
                }
                return true;
            } catch (Exception e) {
                log.log(Level.INFO, "Exception occur", e);
                throw new ArgumentException("The font (" + fontName + ") was not found. Please check if your font path is present in Document.getLocalFontPath() if not - add it with FontRepository.addLocalFontPath(string)");
            }
        }

        return false;
    }

    /**
     * Same steps with fontOptions passed to the glyph lookup, and without the exception wrapping
     * around forced embedding.
     */
    public boolean loadFont(String text, PdfResources resources, int fontIndex, boolean replaceEmbeddedFonts, boolean replaceType3Fonts, FontFlags fontOptions, EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo, String[] pLocalFontAlias) {

        FontCache cache = FontCache.forDocument(resources);
        ppFontInfo[0] = null;
        pLocalFontAlias[0] = null;
        ppGlyphSource[0] = null;

        FontProgram2 font2 = FontRegistry.getInstance().findFont(fontName);
        if (font2 != null) {
            Font2 cached = PdfObjectFactory.createFont(resources.getObjectStore(), font2);
            if (!FontResolver.fontCoversText(cached, text)) return false;
            if (StandardFonts.isStandardFont(cached.getName()) && cached.getFormat() == FontFormat.Type1) {
                // Standard Type1 fonts are taken from the cache by their standard font index
                int fontId = 0;
                int[] fontIdRef = new int[] { fontId };
                StandardFonts.tryGetStandardFontIndex(cached.getName(), fontIdRef);
                fontId = fontIdRef[0];
                ppFontInfo[0] = cache.getOrCreateFontById(resources, fontId, pLocalFontAlias);
            } else {
                ppFontInfo[0] = cache.getOrCreateFont(resources, cached, replaceEmbeddedFonts, replaceType3Fonts, pLocalFontAlias);
            }

            ppFontInfo[0].tryFindGlyphs(text, ppGlyphSource, fontOptions);

            if(replaceEmbeddedFonts && !ppFontInfo[0].isItalic())
            {
                FontResolver.markForcedEmbedding(ppFontInfo[0]);
            }
            return true;
        }
        return false;
    }
}
