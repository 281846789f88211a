/*
 * Keeps the embedded fonts a presentation supplies, keyed by name, and turns them into faces and
 * sized layouts for rendering. addFont accepts data in EOT or plain form and derives the other
 * form. It can take the name, charset and panose from the font itself, then hands both forms to
 * addFontData. addFontData stores them under a per-style index and loads the plain bytes into the
 * static registry under the style's real font name. createLayout later reads that registry by the
 * same real name. findFont and createLayout both use the requested style when present, and
 * otherwise fall back to styles 0, 1 and 2 in that order. mergeFrom copies in entries from another
 * cache, and dispose clears the instance map once.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.font3.EotHeader;
import com.belvovio.viewer.internal.c.a.s.c.font3.StreamPayload;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontProvider;
import com.belvovio.viewer.internal.c.a.s.c.objectcache.Handle;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.FontRegistry;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.shapes3.exceptions.ResourceNotFoundException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Enumerates its (name, EmbeddedFont) pairs and also serves as the FontProvider that resolves
 * names to faces and layouts.
 */
final class FontCache implements Enumerable<KeyValuePair2<String, EmbeddedFont>>, FontProvider, Disposable {

    /**
     * Shared by all instances and keyed by the per-type real font name, so a font registered
     * through one cache is reused by the others. Entries are only ever added here, never removed.
     * Every read and add locks the map itself.
     */
    private static final Dictionary2<String, FontRegistry> fontDataCache = new Dictionary2<>();
    /**
     * Per-instance fonts keyed by the name passed to addFontData. Lookups use the exact key,
     * except findByName, which compares keys through StringUtil.equals.
     */
    private final Dictionary2<String, EmbeddedFont> fontsByName;
    /**
     * Set by the first dispose, so any later dispose does nothing.
     */
    private boolean disposed = false;

    public final int getCount() {
        return this.fontsByName.size();
    }

    public FontCache() {
        this.fontsByName = new Dictionary2<>();
    }

    @Override
    public final EntryCollection<KeyValuePair2<String, EmbeddedFont>> entries() {
        return this.fontsByName.getEnumerator();
    }

    @Override
    public final FontFace findFont(String fontName, int fontType) {
        EmbeddedFont[] embeddedFontArrayRef = {null};
        // 1 means the name is absent. The one-element array is the out-parameter that tryGetValue
        // fills.
        int fontIsUnregistered = this.fontsByName.tryGetValue(fontName, embeddedFontArrayRef) ? 0 : 1;
        EmbeddedFont embeddedFont = embeddedFontArrayRef[0];
        byte[] fontData = null;
        if (fontIsUnregistered != 0) {
            return null;
        }

        // Falls back to font types 0, 1 and 2 when the requested one is missing
        ICollectionWrapper<Integer, byte[]> trueTypeDataMap = embeddedFont.getTrueTypeDataMap();
        byte[][] byteArrayRef = {null};
        boolean isFontDataLoaded = trueTypeDataMap.tryGetValue(fontType, byteArrayRef);
        fontData = byteArrayRef[0];
        if (!isFontDataLoaded) {
            byteArrayRef[0] = fontData;
            isFontDataLoaded = trueTypeDataMap.tryGetValue(0, byteArrayRef);
            fontData = byteArrayRef[0];
            if (!isFontDataLoaded) {
                byteArrayRef[0] = fontData;
                isFontDataLoaded = trueTypeDataMap.tryGetValue(1, byteArrayRef);
                fontData = byteArrayRef[0];
                if (!isFontDataLoaded) {
                    byteArrayRef[0] = fontData;
                    isFontDataLoaded = trueTypeDataMap.tryGetValue(2, byteArrayRef);
                    fontData = byteArrayRef[0];
                    if (!isFontDataLoaded) {
                        return null;
                    }
                }
            }
        }

        // The face is built from the plain TrueType bytes, not the EOT copy.
        return PropertyReader.createFace(fontData, fontName);
    }

    /**
     * Returns the name of the first font whose family class equals the high nibble of familyClass,
     * with nibbles above 5 mapped to 0. For example, 0x35 looks for class 3, and 0x70 gives 7,
     * which becomes 0. Returns null when nothing matches or the cache is empty. If several fonts
     * match, enumeration order decides the winner.
     */
    public final String findFontName(int familyClass) {
        Iterator iterator = this.fontsByName.getValues().getEnumerator();

        try {
            while (iterator.hasNext()) {
                EmbeddedFont embeddedFont = (EmbeddedFont) iterator.next();
                int realFamilyClass = familyClass >> 4;
                if (realFamilyClass > 5) {
                    realFamilyClass = 0;
                }

                if (embeddedFont.getFamilyClass() == realFamilyClass) {
                    return embeddedFont.getFontName();
                }
            }
        } finally {
            // Releases the enumerator if it is disposable, whether the loop returns early,
            // finishes or throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return null;
    }

    @Override
    public FontValue createLayout(String fontName, float fontSize, int fontType) {
        FontFamily2 fontFamily2 = null;

        if (!this.fontsByName.containsKey(fontName))
            return null;
        EmbeddedFont embeddedFont = this.fontsByName.get_Item(fontName);
        if (!embeddedFont.getTrueTypeDataMap().containsKey(fontType)) {
            if (embeddedFont.getTrueTypeDataMap().containsKey(0)) {
                fontType = 0;
            } else if (embeddedFont.getTrueTypeDataMap().containsKey(1)) {
                fontType = 1;
            } else if (embeddedFont.getTrueTypeDataMap().containsKey(2)) {
                fontType = 2;
            } else {
                return null;
            }
        }

        // This is the same per-style real name that addFontData registered, so both sides must use
        // getFontNameAt with the style index.
        String realFontName = embeddedFont.getFontNameAt(fontType);
        synchronized (fontDataCache) {
            if (fontDataCache.containsKey(realFontName)) {
                // Only the first family loaded into the registry is used.
                fontFamily2 = fontDataCache.get_Item(realFontName).getFonts()[0];
            }
        }

        try {
            // Layout creation runs after the lock is released, so the lock guards only the
            // shared-map lookup.
            return fontFamily2 == null ? null : FontValue.create(fontFamily2, fontSize, fontType);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Scans keys in order instead of using a hashed lookup, so the match follows StringUtil.equals
     * rather than the map's key equality. Returns null for an empty cache or when no key matches.
     */
    public final EmbeddedFont findByName(String name) {
        if (this.fontsByName != null && this.fontsByName.size() != 0) {
            Iterator iterator = this.fontsByName.getEnumerator();

            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 pair = (KeyValuePair2) iterator.next();
                    if (StringUtil.equals((String) pair.getKey(), name)) {
                        return (EmbeddedFont) pair.getValue();
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return null;
        } else {
            return null;
        }
    }

    @Override
    public final void dispose() {
        this.disposeInternal(true);
    }

    /**
     * The map is cleared only when disposing is true. Either way disposed becomes true.
     */
    private void disposeInternal(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                this.fontsByName.clear();
            }

            this.disposed = true;
        }

    }

    /**
     * Adds a new EmbeddedFont for each font in the other cache whose name is not yet a key here.
     * Names already present keep their own entry untouched. Each new entry gets the source's name,
     * type, data, pitch, embeddable flag and font names, plus every TrueType and EOT map entry.
     * Nothing is loaded into the shared registry here, and a null or empty source does nothing.
     */
    final void mergeFrom(FontCache fontCache) {
        if (fontCache != null && fontCache.getCount() != 0) {
            Iterator<KeyValuePair2<String, EmbeddedFont>> entryIterator = fontCache.fontsByName.getEnumerator();

            try {
                while (entryIterator.hasNext()) {
                    KeyValuePair2<String, EmbeddedFont> pair2 = entryIterator.next();
                    String key = pair2.getKey();
                    if (!this.fontsByName.containsKey(key)) {
                        EmbeddedFont embeddedFont = pair2.getValue();
                        EmbeddedFont embeddedFont1 = new EmbeddedFont(embeddedFont.getFontName(), embeddedFont.getFontType(), embeddedFont.getFontData(), embeddedFont.getPitch(), embeddedFont.isEmbeddable());
                        embeddedFont1.copyFontNamesFrom(embeddedFont);
                        Iterator<KeyValuePair2<Integer, byte[]>> dataIterator = embeddedFont.getTrueTypeDataMap().entries();

                        try {
                            while (dataIterator.hasNext()) {
                                KeyValuePair2<Integer, byte[]> entry = dataIterator.next();
                                embeddedFont1.getTrueTypeDataMap().addItem(entry.getKey(), entry.getValue());
                            }
                        } finally {
                            if (TypeUtil.isAssignable(dataIterator, Disposable.class)) {
                                ((Disposable) dataIterator).dispose();
                            }

                        }

                        Iterator<KeyValuePair2<Integer, byte[]>> eotIterator = embeddedFont.getEotDataMap().entries();

                        try {
                            while (eotIterator.hasNext()) {
                                KeyValuePair2<Integer, byte[]> entry = eotIterator.next();
                                embeddedFont1.getEotDataMap().addItem(entry.getKey(), entry.getValue());
                            }
                        } finally {
                            if (TypeUtil.isAssignable(eotIterator, Disposable.class)) {
                                ((Disposable) eotIterator).dispose();
                            }

                        }

                        this.fontsByName.addItem(key, embeddedFont1);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(entryIterator, Disposable.class)) {
                    ((Disposable) entryIterator).dispose();
                }

            }

        }
    }

    /**
     * The skip argument is the style index under which addFontData stores the data and looks up
     * the real name. After this method, lpRealFontData is the non-EOT form and realFontData the
     * EOT form, and both go on to addFontData.
     */
    final EmbeddedFont addFont(String inf, byte oem, byte[] nativeArgSize, int skip, int cbNmStruct, byte[] lpRealFontData, boolean isMicrosoftVisualBasic6DLL, PresentationOptions opt) {
        byte[] realFontData = null;
        if (EotHeader.isValidEot(lpRealFontData)) {
            BufferStream stream = new BufferStream(lpRealFontData);

            try {
                StreamPayload header = new StreamPayload(stream);
                // The header's name, charset and panose replace inf, oem and nativeArgSize only
                // when all of these hold: the header name is non-empty, the charset differs from
                // oem, the name differs from inf ignoring case, and nativeArgSize is non-null and
                // differs from the panose. If any one matches, all three caller values are kept.
                if (!StringUtil.isEmpty(header.getInfo().getFamilyName()) && oem != (byte) header.getInfo().getCharset() && !StringUtil.sameIgnoreCase(header.getInfo().getFamilyName(), inf) && nativeArgSize != null && !Arrays.equals(nativeArgSize, header.getInfo().getPanose().toByteArray())) {
                    inf = header.getInfo().getFamilyName();
                    oem = (byte) header.getInfo().getCharset();
                    nativeArgSize = header.getInfo().getPanose().toByteArray();
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }
            // The given bytes are already EOT, so they are kept as the EOT form.
            realFontData = lpRealFontData;
            lpRealFontData = PropertyReader.fromEot(lpRealFontData);
        } else {
            FontSpec3[] specRef = {null};
            // specRef receives the name, pitch and panose read while converting to EOT. The same
            // all-must-differ rule as in the EOT branch then decides whether they replace the
            // caller's values.
            realFontData = PropertyReader.toEot(lpRealFontData, specRef);
            FontSpec3 spec = specRef[0];
            if (!StringUtil.isEmpty(spec.getFontName()) && oem != spec.getPitch() && !StringUtil.sameIgnoreCase(spec.getFontName(), inf) && nativeArgSize != null && !Arrays.equals(nativeArgSize, spec.getPanose())) {
                inf = spec.getFontName();
                oem = spec.getPitch();
                nativeArgSize = spec.getPanose();
            }
        }

        return this.addFontData(inf, oem, nativeArgSize, skip, cbNmStruct, lpRealFontData, realFontData, isMicrosoftVisualBasic6DLL, opt);
    }

    /**
     * If fontName is new, an entry is created from fontType, oem, nativeArgSize and the last flag.
     * If the name exists, those values are ignored and the existing entry is kept, so adding
     * another style only adds data. The plain bytes are then registered under the real name
     * reported for index skip.
     */
    final EmbeddedFont addFontData(String fontName, byte fontType, byte[] oem, int nativeArgSize, int skip, byte[] lpRealFontData, byte[] lpBuf, boolean isMicrosoftVisualBasic6DLL, PresentationOptions opt) {
        EmbeddedFont embeddedFont = null;

        if (this.fontsByName.containsKey(fontName)) {
            embeddedFont = this.fontsByName.get_Item(fontName);
        } else {
            embeddedFont = new EmbeddedFont(fontName, fontType, oem, nativeArgSize, isMicrosoftVisualBasic6DLL);
            this.fontsByName.addItem(fontName, embeddedFont);
        }

        embeddedFont.addFontData(skip, lpRealFontData, lpBuf);

        String realFontName = embeddedFont.getFontNameAt(skip);
        this.registerFontData(lpRealFontData, fontName, opt, realFontName);

        return embeddedFont;
    }

    private void registerFontData(byte[] fontdata, String fontName, PresentationOptions opt, String realfontName) {
        // The whole check-and-load runs under the shared-map lock. Each real name is loaded once
        // across all caches, and later calls for that name do nothing even if their bytes differ.
        synchronized (fontDataCache) {
            try {
                if (!fontDataCache.containsKey(realfontName)) {
                    FontRegistry fontRegistrar = new FontRegistry();
                    // CFF-flavoured OpenType data ("OTTO") is converted before loading
                    if (!"OTTO".equals(Encoding3.getAscii().getString(fontdata, 0, 4))) {
                        fontRegistrar.loadFontFromBuffer(Handle.of(fontdata).openReader(), fontdata.length);
                    } else {
                        byte[] fontData2 = FontNameMapper.convertBytes(fontdata);
                        fontRegistrar.loadFontFromBuffer(Handle.of(fontData2).openReader(), fontData2.length);
                    }

                    // The name is added only after loading succeeds. A failed load leaves it
                    // absent, so a later call with the same real name tries again.
                    fontDataCache.addItem(realfontName, fontRegistrar);
                }
            } catch (ResourceNotFoundException ex) {
                // A missing resource is swallowed here, so addFontData still returns the stored
                // font.
                CommonUtil.ignoreException(ex);
                if (opt != null) {
                    opt.setPasswordForEncryption(StringUtil.format("Font {0} could not be loaded", fontName), 1);
                }
            }

        }
    }

    @Override
    public ItemCollection toItemCollection() {
        return this.entries();
    }

    @Override
    public Iterator iterator() {
        return this.entries();
    }
}
