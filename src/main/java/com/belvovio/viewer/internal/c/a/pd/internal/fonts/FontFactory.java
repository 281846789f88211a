/*
 * Picks the concrete helper object for a font-conversion step by testing the runtime type, subtype
 * name or family of the font it is given. Each create method is independent and stateless, so
 * callers can ask for these objects in any order. The one piece of shared state is the
 * symbolFontNames table, whose positions drive two switches. A font type with no matching branch
 * always gets a Null or Default object rather than null, so callers need no null checks on the
 * result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.NullFontHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.FontCharMap;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextEntryRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class FontFactory {
    /**
     * Positions matter: createCidFontSubsetter treats index 0 as a CID subtype, and
     * createEncodingFor treats 1–2 and 3–4 as font families. Reordering or inserting names
     * silently changes both switches.
     */
    private static final NameIndex symbolFontNames =
            new NameIndex("CIDFontType2", "HelveticaNeue-Roman", "HelveticaNeue-Black",
                    "Symbol", "SymbolMT");

    public static List2 createFontCache(TextEntryRegistry fontExtractor) {
        return new LineAligner(fontExtractor);
    }

    public static FontHandler createFontHandler(FontFaceInfo documentFont) {
        // This tests the TrueTypeFont class from the font package. createFontLoader and
        // createFontSubsetter test the fonts7 TrueTypeFont instead, so the same font object can
        // match here but not there.
        if (TypeHelper
                .isInstance(documentFont.getFontInfo(), TrueTypeFont.class)) {
            return new FontEmbeddingCheck((TrueTypeFont) TypeHelper
                    .cast(documentFont.getFontInfo(), TrueTypeFont.class));
        } else {
            return new NullFontHandler();
        }
    }

    /**
     * Same rule as createFontHandler, but applied to a resource font directly instead of going
     * through a FontFaceInfo.
     */
    public static FontHandler createResourceFontHandler(Font2 resourceFont) {
        if (TypeHelper.isInstance(resourceFont, TrueTypeFont.class)) {
            return new FontEmbeddingCheck((TrueTypeFont) TypeHelper
                    .cast(resourceFont, TrueTypeFont.class));
        } else {
            return new NullFontHandler();
        }
    }

    /**
     * Checks run in the order Type0, fonts7 TrueType, Type1, and the first match wins. Any other
     * font type falls back to ConstructorLoader, which takes neither the entry nor the key.
     */
    public static SystemArray createFontLoader(TextRun entry, String key) {
        if (TypeHelper.isInstance(entry.getContext().getFont(), Type0Font.class)) {
            return new Type0FontLoader(entry, key);
        } else if (TypeHelper.isInstance(entry.getContext().getFont(),
                com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont.class)) {
            return new CharWidthProvider(entry, key);
        } else if (TypeHelper.isInstance(entry.getContext().getFont(), Type1Font.class)) {
            return new GlyphMetricsProvider(entry, key);
        } else {
            return new ConstructorLoader();
        }
    }

    public static ShapeAlignerBase createFontSubsetter(TextRun entry) {
        FontFaceInfo entryFont = entry.getContext().getFont();

        // Only Type0 fonts with a CIDFontType2 subtype, and fonts7 TrueType fonts, get a real
        // aligner. Every other font gets a NullShapeAligner.
        if (TypeHelper.isInstance(entryFont, Type0Font.class)) {
            return createCidFontSubsetter((Type0Font) TypeHelper
                    .cast(entryFont, Type0Font.class), entry);
        } else if (TypeHelper.isInstance(entryFont,
                com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont.class)) {
            return new ShapeAligner(entry);
        } else {
            return new NullShapeAligner();
        }
    }

    private static ShapeAlignerBase createCidFontSubsetter(Type0Font newFont, TextRun entry) {
        Type0Font newFontDictionary =
                (Type0Font) TypeHelper.cast(newFont, Type0Font.class);

        // With no bytes there is no subtype to read, so the method returns early. Without this
        // check the getSubtype call on the next read would be made on null.
        if (newFontDictionary.readFontBytes() == null) {
            return new NullShapeAligner();
        }

        // index 0 is the "CIDFontType2" subtype
        switch (symbolFontNames.indexOf(newFontDictionary.readFontBytes().getSubtype().getName()
                .toString())) {
            case 0:
                return new TextShapeAligner(newFontDictionary, entry);
            default:
                return new NullShapeAligner();
        }
    }

    public static UnusedResourceCleaner createResourceCleaner(Document2 document,
                                                              Dictionary3<Integer, FontCharMap> fontCharMapLookup, TextEntryRegistry fontExtractor) {
        return new UnusedResourceCleaner(document, fontCharMapLookup, fontExtractor);
    }

    public static TextBuilder createFontEncoder(TextRun font, String text) {
        // Only the six PDF/A-2 and PDF/A-3 levels listed get PdfaTextBuilder. Any other
        // conformance value goes to DefaultTextBuilder, PDF/A-1 levels included.
        switch (font.getFontEntry().getConformance()) {
            case PDF_A_2A:
            case PDF_A_2B:
            case PDF_A_2U:
            case PDF_A_3A:
            case PDF_A_3B:
            case PDF_A_3U:
                return new PdfaTextBuilder(font, text);
            default:
                return new DefaultTextBuilder(font, text);
        }
    }

    public static GlyphSource createFontStyle() {
        return new GlyphFlags();
    }

    public static CMapEditor createFontInfoReader(TextRun entry) {
        return new ToUnicodeCMapEditor(entry);
    }

    public static FontEncoding createEncodingFor(FontFaceInfo docFont) {
        // Family "HelveticaNeue-Black" gives index 2, which selects HelveticaFontMatcher.
        // "SymbolMT" gives 4, which selects SymbolEncoding. "CIDFontType2", or any family not in
        // the table, falls to DefaultFontEncoding.
        switch (symbolFontNames.indexOf(docFont.getFontFamily())) {
            case 1:
            case 2:
                return new HelveticaFontMatcher(docFont);
            case 3:
            case 4:
                return new SymbolEncoding(docFont);
            default:
                return new DefaultFontEncoding(docFont);
        }
    }
}
