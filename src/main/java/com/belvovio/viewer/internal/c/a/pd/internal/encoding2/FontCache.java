/*
 * Hands out copies of per-thread prototype encodings for the built-in encoding ids, and finds or
 * builds the glyph handler for a font. getEncodingEntry goes through getCache, which lazily
 * creates the calling thread's dictionary; it fills a missing entry on first request and returns
 * copy() of the stored one. getFontHandler asks the font context's resolver first. Only when that
 * fails does it pick a handler class from the font's type, and it stores that handler with the
 * same resolver, except for Type3 fonts and unmatched types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.CidFontHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.StandardFontEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.TrueTypeFontHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.Type1FontEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SymbolicFontDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type3Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StaticJvmExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;

public class FontCache {
    /**
     * Per-thread map from encoding id to prototype; a thread has no dictionary until getCache
     * makes one.
     */
    @ThreadStatic
    private static ThreadLocal<LookupDictionary<Integer, BaseEncoding>> cache = new ThreadLocal<>();

    /**
     * Drops only the calling thread's dictionary, so that thread's next getCache call starts empty
     * and each encoding is rebuilt on demand.
     */
    public static void clearCache() {
        cache.remove();
    }

    /**
     * Returns the live dictionary, so entries a caller adds or removes change what
     * getEncodingEntry hands out on this thread.
     */
    public static synchronized LookupDictionary<Integer, BaseEncoding> getCache() {
        if (cache.get() == null) {
            cache.set(new LookupDictionary<>());
        }
        return cache.get();
    }

    /**
     * Returns null for ids with no case: bigEndian, bigEndianNoBom, differences, cMap, none and
     * any other int. Example: the first winAnsi (2) request on a thread stores
     * StandardFontFactory.create(2) under key 2 and returns its copy, and later requests on that
     * thread only copy it.
     */
    public static synchronized BaseEncoding getEncodingEntry(int encodingId) {
        switch (encodingId) {
            case PdfEncodingId.standard:
            case PdfEncodingId.macRoman:
            case PdfEncodingId.winAnsi:
            case PdfEncodingId.pdfDoc:
                if (getCache().containsKey(encodingId)) return getCache().getValue(encodingId).copy();

                getCache().addItem(encodingId, StandardFontFactory.create(encodingId));
                return getCache().getValue(encodingId).copy();
            case PdfEncodingId.macExpert:
                if (getCache().containsKey(encodingId)) return getCache().getValue(encodingId).copy();

                getCache().addItem(encodingId, new ExpertEncodingData());
                return getCache().getValue(encodingId).copy();
            case PdfEncodingId.macOsRoman:
                if (getCache().containsKey(encodingId)) return getCache().getValue(encodingId).copy();

                getCache().addItem(encodingId, new MacOsRomanEncodingData());
                return getCache().getValue(encodingId).copy();
            case PdfEncodingId.symbol:
                if (getCache().containsKey(encodingId)) return getCache().getValue(encodingId).copy();

                getCache().addItem(encodingId, new SymbolEncodingData());
                return getCache().getValue(encodingId).copy();
            case PdfEncodingId.zapfDingbats:
                // returned as a copy, like the cases above
                if (getCache().containsKey(encodingId)) return getCache().getValue(encodingId).copy();

                getCache().addItem(encodingId, new ZapfDingbatsEncodingData());
                return getCache().getValue(encodingId).copy();
        }
        return null;
    }

    // Returns the handler registered for the font, or creates and registers a new one.
    public static FontHandlerBase getFontHandler(FontFaceInfo font) {
        // One-element array used as an out parameter: tryResolve fills it and reports success
        // through its boolean.
        FontHandlerBase[] fontEncoding = new FontHandlerBase[]{null};
        boolean result = font.getContext().getHandlerRegistry().getResolver().tryResolve(font, fontEncoding);
        FontHandlerBase resolved = fontEncoding[0];
        if (result) return resolved;

        // The type tests run in this order, so a font matching more than one gets the first
        // matching branch.
        FontHandler handler = null;
        if (font instanceof TrueTypeFont) {
            handler = new SimpleFont(font);
        } else if (font instanceof Type1Font || font instanceof SymbolicFontDictionary) {
            handler = new Type1FontEncoding(font);
        } else if (font instanceof Type3Font) {
            // Returns before the store below, so a Type3 font gets a new handler on every call.
            return new StandardFontEncoding(font);
        } else if (font instanceof Type0Font || font instanceof CidFont) {
            CidFont cidFontSource;
            Type0Font type0 = StaticJvmExtensions.as(font, Type0Font.class);
            // With type0 null, the font is cast to CidFont and its getUnicodeMap result is cast to
            // Type0Font; otherwise readFontBytes is cast to CidFont. A result of another type
            // throws ClassCastException.
            if (type0 == null) {
                cidFontSource = (CidFont) font;
                type0 = (Type0Font) cidFontSource.getUnicodeMap();
            } else {
                cidFontSource = (CidFont) type0.readFontBytes();
            }
            // TrueTypeFontHandler is chosen when the cached program is TTF, or failing that when
            // the subtype is "CIDFontType2"; any other subtype, null included, gives
            // CidFontHandler.
            if (cidFontSource.getCachedProgram() == null || cidFontSource.getCachedProgram().getFormat() != FontFormat.TTF) {
                if ("CIDFontType2".equals(cidFontSource.getFontFile().asArray().getSubtype())) {
                    handler = new TrueTypeFontHandler(type0);
                } else {
                    handler = new CidFontHandler(type0);
                }
            } else {
                handler = new TrueTypeFontHandler(type0);
            }
        }
        // Fonts of none of the listed types get null, and nothing is stored for them.
        if (handler == null) return null;

        font.getContext().getHandlerRegistry().getResolver().store(font, handler);
        return handler;
    }
}
