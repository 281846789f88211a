/*
 * Caches the PDF font objects created for a document's object context so that each distinct font
 * program, or each standard font id, is built only once and then reused across resources.
 * `getOrCreate` stores a single instance on the `PdfObjectContext`. `getOrCreateFont` and
 * `getOrCreateFontById` look fonts up by a string key in `fontsByKey` and record every font they
 * create in `fontKeys`, which `containsFont` queries. A separate map ties each font to its
 * `SymbolFont` info. Callers add, read and remove that info through `putFontInfo`, `getFontInfo`
 * and `removeFontInfo`, which key `CidFont` instances by their Unicode map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.SymbolFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFontNames;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;

public class FontCache implements FontProvider {

    /**
     * Maps a lookup key to its font. The key comes from `buildKey` for font programs, or from the
     * standard font name for ids.
     */
    private LookupDictionary<String, FontFaceInfo> fontsByKey;
    /**
     * Each font maps to itself, so this map works as a set of every font this cache created.
     * `removeDisposed` clears only `fontsByKey`, so entries here stay.
     */
    private LookupDictionary<FontFaceInfo, FontFaceInfo> fontKeys;
    /**
     * Per-font `SymbolFont` info. A `CidFont` is stored under its Unicode map, so a CID font and
     * its map share one entry.
     */
    private Dictionary3<FontFaceInfo, SymbolFont> fontInfos;

    private FontCache() {
        this.fontsByKey = new LookupDictionary<>();
        this.fontKeys = new LookupDictionary<>();
        this.fontInfos = new Dictionary3<>();
    }

    public static FontCache getOrCreate(final EngineObjectStore store) {
        // The cache lives on the context, so every store that shares a context gets the same
        // instance. The first call creates it and attaches it to the context.
        final PdfObjectContext objectContext = store.getContext();
        FontCache context = objectContext.getFontCache();
        if (context == null) {
            context = new FontCache();
            objectContext.setFontCache(context);
        }

        return context;
    }

    public void removeDisposed() {
        // Keys are collected first and removed afterwards, so `fontsByKey` is not modified while
        // its keys are being iterated.
        GenericList<String> arr = new GenericList<String>();
        for (final String key : this.fontsByKey.getKeys()) {
            FontFaceInfo f = this.fontsByKey.getValue(key);
            // Each entry whose `isValid()` returns true has its buffer flushed and its key
            // dropped. Other entries stay in the cache.
            if (f.isValid()) {
                f.flushBuffer();
                arr.addItem(key);
            }
        }
        for (final String d : arr) {
            this.fontsByKey.removeItemByKey(d);
        }
    }

    @Override
    public Type0Font getOrCreateFont(final PdfResources resources, final FontProgram fontProgram,
                                     final boolean changeEncoding, final boolean tryConvertToPostScript, String[] name) {
        // Both the encoding flag and the CMap flag are passed as true here, so the key varies only
        // by layout, font name and `tryConvertToPostScript`.
        String key = buildKey(fontProgram, true, true, tryConvertToPostScript);
        Type0Font font;
        if (!fontsByKey.containsKey(key)) {
            font = (Type0Font) PdfObjectFactory.createFont(
                    PdfObjectFactory.createFontDictionary(resources, fontProgram));
            fontsByKey.setValue(key, font);
            fontKeys.setValue(font, font);
            // The encoding and PostScript settings are applied only when the font is first
            // created. A later call with the same key returns the cached font unchanged, whatever
            // flags it passes.
            if (changeEncoding && tryConvertToPostScript) {
                font.convertToPostScript();
            } else {
                font.setChangeEncoding(changeEncoding);
            }
        } else {
            font = (Type0Font) fontsByKey.getValue(key);
        }

        // `name` is an output slot. Its first element receives the resource name under which the
        // font was added to `resources`, and this happens on both the new and the cached path.
        name[0] = resources.addFont(font).getName();
        return font;
    }

    public FontFaceInfo getOrCreateFontById(final PdfResources resources, final int id, String[] name) {
        // Standard fonts are keyed by their looked-up name, so every call with the same id shares
        // one font.
        String key = StandardFontNames.lookupFontName(id);
        FontFaceInfo font;
        if (!fontsByKey.containsKey(key)) {
            font = PdfObjectFactory.createStandardFont(resources, id);
            fontsByKey.setValue(key, font);
            fontKeys.setValue(font, font);
        } else {
            font = fontsByKey.getValue(key);
        }

        name[0] = resources.addFont(font).getName();
        return font;
    }

    public void putFontInfo(final FontFaceInfo font, final SymbolFont fontInfo) {
        // A CidFont is unwrapped before it is used as a key
        FontFaceInfo actualFont = font;
        if (actualFont instanceof CidFont) {
            actualFont = ((CidFont) font).getUnicodeMap();
        }

        // The first info registered for a font is kept. Later calls for the same font are ignored
        // rather than replacing it.
        if (!this.fontInfos.containsKey(actualFont)) {
            this.fontInfos.addItem(actualFont, fontInfo);
        }
    }

    /// <summary>
    /// <param name="font">The font.</param>
    /// </summary>
    public void removeFont(final FontFaceInfo font) {
        removeFontInfo(font);
    }

    public void removeFontInfo(final FontFaceInfo font) {
        // A CidFont is unwrapped before it is used as a key
        FontFaceInfo actualFont = font;
        if (actualFont instanceof CidFont) {
            actualFont = ((CidFont) font).getUnicodeMap();
        }

        if (fontInfos.containsKey(actualFont)) {
            fontInfos.removeItemByKey(actualFont);
        }
    }

    public SymbolFont getFontInfo(final FontFaceInfo font) {
        FontFaceInfo actualFont = font;
        if (actualFont instanceof CidFont) {
            actualFont = ((CidFont) font).getUnicodeMap();
        }

        SymbolFont result = null;
        /*out*/
        final SymbolFont[] refVar___0 = new SymbolFont[]{result};
        // The array carries `tryGetValue`'s out value. A font with no registered info yields null.
        final boolean refVal___0 = this.fontInfos.tryGetValue(actualFont, refVar___0);
        result = refVar___0[0];
        if (refVal___0) {
            return result;
        }
        return null;
    }

    /// <summary>
    /// <param name="font">The font.</param>
    /// </summary>
    public boolean containsFont(final FontFaceInfo font) {
        // A `Type0Font` is checked directly. A `CidFont` is checked through its Unicode map, and
        // any other font type returns false.
        final Type0Font actualFont = TypeHelper.tryCast(font, Type0Font.class);

        Type0Font keyFont = actualFont;
        if (keyFont == null) {
            final CidFont cidFont = TypeHelper.tryCast(font, CidFont.class);
            if (cidFont != null) {
                keyFont = (Type0Font) cidFont.getUnicodeMap();
            }
        }

        if ((keyFont != null) && this.fontKeys.containsKey(keyFont)) {
            return true;
        }
        return false;
    }

    private String buildKey(final FontProgram font, final boolean changeEncoding, final boolean applyCMap,
                            final boolean tryConvertToPostScript) {
        // Only TrueType programs contribute a layout id. Any other program uses 0, so its key
        // starts with the `toText` form of 0, followed by the font name and the three flags, all
        // joined by hyphens.
        long layout = 0;
        final TrueTypeFont ttf = TypeHelper.tryCast(font, TrueTypeFont.class);
        if (ttf != null) {
            layout = ttf.getFontData().getLayout().getId();
        }

        return StringHelper.format("{0}-{1}-{2}-{3}-{4}",
                new Object[]{TypeHelper.toText(Long.valueOf(layout)), font.getFontName(),
                TypeHelper.toText(Boolean.valueOf(changeEncoding)),
                TypeHelper.toText(Boolean.valueOf(applyCMap)),
                TypeHelper.toText(Boolean.valueOf(tryConvertToPostScript))});
    }
}
