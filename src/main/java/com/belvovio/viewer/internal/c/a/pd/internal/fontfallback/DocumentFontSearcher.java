/*
 * Searches the font dictionary of the current resources for a font already in the document whose
 * family matches the name given at construction and that can supply glyphs for the text. Both
 * loadFont overloads walk the dictionary keys in iteration order. Each entry is turned into font
 * info directly, through its indirect reference, or by resolving it against the document's object
 * store. The search stops at the first match and hands back the font, its dictionary key as local
 * alias, and the glyph source through one-element output arrays. Requests to replace Type3 fonts
 * skip the search, and fonts already in the document's font cache can qualify even when they fail
 * the type checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontfallback;

import com.belvovio.viewer.internal.pdf.TextRenderOptions.MissingFontPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

import java.util.Iterator;

public class DocumentFontSearcher extends FontLoader {
    /**
     * Family name compared against each dictionary font; set once by the constructor.
     */
    private String fontName;

    public DocumentFontSearcher(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public boolean loadFont(String text, PdfResources resources, MissingFontPolicy missingFontPolicy,
            boolean replaceEmbeddedFonts, boolean replaceType3Fonts,
            EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo,
            String[] pLocalFontAlias) {
        // Cache of fonts loaded for this document; it is consulted only to let an already-cached
        // font pass the type filter below.
        FontCache cache = FontCache.forDocument(resources);
        // Outputs are cleared up front; only a match below fills the font and alias slots.
        ppFontInfo[0] = null;
        pLocalFontAlias[0] = null;
        ppGlyphSource[0] = null;

        // When Type3 fonts are to be replaced, no document font is reused and the method returns
        // false at once.
        if (resources.getFontDictionary() != null && !replaceType3Fonts) {
            Iterator iterator = resources.getFontDictionary().getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                PdfObject fontObject = resources.getFontDictionary().get(key);
                // Entries that are already font info objects are used as they are; otherwise font
                // info is built from the raw or indirect object.
                FontFaceInfo fontInfo = TypeHelper.tryCast(fontObject, FontFaceInfo.class);
                if (fontInfo == null) {
                    if (fontObject.isIndirect()) {
                        fontInfo = PdfObjectFactory.createFontInfo(fontObject.asIndirect());
                    } else {
                        fontInfo = PdfObjectFactory.createFontInfo(
                                PdfObjectFactory.resolveFontObject(resources, resources.getDocument().getObjectStore(), 0, fontObject));
                    }
                }

                // An entry that yields no font info ends the whole search with false instead of
                // moving on to the next key.
                if (fontInfo == null) {
                    return false;
                }

                // Match the document font by name
                if (StringHelper.matchesName(fontInfo.getFontFamily(), this.fontName)
                        && (!replaceEmbeddedFonts
                                && !fontInfo.isVertical()
                                && !TypeHelper.isOfType(fontInfo, Type0Font.class)
                                && !TypeHelper.isOfType(fontInfo, CidFont.class)
                                && (!fontInfo.isSymbolic() || fontInfo.isEmbedded())
                                || cache.containsFont(fontInfo))
                        && fontInfo.tryFindGlyphs(text, ppGlyphSource)) {
                    // Reached only when the family matches, and either the font passes the filter
                    // or it is already cached, and tryFindGlyphs found glyphs for the text. The
                    // filter requires that embedded-font replacement is off, the font is
                    // horizontal, it is neither Type0 nor CID, and it is non-symbolic or embedded.
                    ppFontInfo[0] = fontInfo;
                    // The dictionary key, not the family name, becomes the alias.
                    pLocalFontAlias[0] = key;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same dictionary search, but the glyph lookup takes fontOptions and the filter has no
     * replaceEmbeddedFonts condition, so a matching horizontal simple font qualifies whether or
     * not embedded fonts are being replaced.
     */
    public boolean loadFont(String text, PdfResources resources, int fontIndex, boolean replaceEmbeddedFonts, boolean replaceType3Fonts, FontFlags fontOptions,
            EngineReference[] ppGlyphSource, FontFaceInfo[] ppFontInfo,
            String[] pLocalFontAlias) {
        FontCache cache = FontCache.forDocument(resources);
        ppFontInfo[0] = null;
        pLocalFontAlias[0] = null;
        ppGlyphSource[0] = null;

        if (resources.getFontDictionary() != null && !replaceType3Fonts) {
            Iterator iterator = resources.getFontDictionary().getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                PdfObject fontObject = resources.getFontDictionary().get(key);
                FontFaceInfo fontInfo = TypeHelper.tryCast(fontObject, FontFaceInfo.class);
                if (fontInfo == null) {
                    if (fontObject.isIndirect()) {
                        fontInfo = PdfObjectFactory.createFontInfo(fontObject.asIndirect());
                    } else {
                        fontInfo = PdfObjectFactory
                                .createFontInfo(PdfObjectFactory.resolveFontObject(resources,
                                        resources.getDocument().getObjectStore(), 0, fontObject));
                    }
                }

                if (fontInfo == null) {
                    return false;
                }

                // Grouping: the name must match, then either the type filter or cache membership
                // must hold, and only then does tryFindGlyphs run, so ppGlyphSource is written
                // only for a candidate that passed the earlier parts.
                if (StringHelper.matchesName(fontInfo.getFontFamily(), this.fontName) &&
                        (!fontInfo.isVertical() &&
                            !TypeHelper.isOfType(fontInfo, Type0Font.class) &&
                            !TypeHelper.isOfType(fontInfo, CidFont.class) &&
                        (!fontInfo.isSymbolic() || fontInfo.isEmbedded())
                        || cache.containsFont(fontInfo))
                        && fontInfo.tryFindGlyphs(text, ppGlyphSource, fontOptions)
                )
                {
                    ppFontInfo[0] = fontInfo;
                    pLocalFontAlias[0] = key;
                    return true;
                }
            }
        }

        return false;
    }
}
