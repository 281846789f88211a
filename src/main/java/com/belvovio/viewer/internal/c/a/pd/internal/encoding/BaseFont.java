/*
 * Decodes text drawn with composite (Type0) fonts into Unicode and into per-glyph runs, and also
 * maps text to glyph references and character codes. During construction, `initialize` resolves
 * the Type0 dictionary. It sets `glyphMap`, which splits strings into codes, and chooses
 * `unicodeMap` from a ToUnicode stream, a named CMap or a TrueType cmap. `writeText`,
 * `extractText` and `buildRun` all split the string into codes with `glyphMap` and feed each code
 * to a `GlyphCallback` subclass. That subclass appends decoded characters to a shared
 * `TextBuilder`. `CodeCollector` also keeps the raw codes, and `TextCollector` also records one
 * `CharInfo` per code into a `FontRun`.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.FontCharMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapNames;
import com.belvovio.viewer.internal.c.a.pd.internal.cmaps.IdentityCMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphReference;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.normalization.TextNormalizer;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.ResourceFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.textencoding.CodeEnumeration.CodeCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.FontCmapEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.textencoding.StringDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.CharInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.FontRun;
import com.belvovio.viewer.internal.c.a.pd.internal.textruns.FontRunOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ParseException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class BaseFont extends FontHandler {
    private FontCmapEncoding glyphMap;
    private Type0Font fontDict;
    private boolean toUnicode;
    private boolean vertical;
    /**
     * Holds the collector of the latest `buildRun` call; that method's callbacks read this field
     * rather than a local, so it must keep that call's collector while the codes are enumerated.
     */
    TextCollector textCollector = null;

    public BaseFont(Type0Font font) {
        super(font);
        fontDict = font;
        initialize();
    }

    public FontCmapEncoding getGlyphMap() {
        return glyphMap;
    }

    protected Type0Font getFontDict() {
        return fontDict;
    }

    boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean value) {
        vertical = value;
    }

    public final boolean isToUnicode() {
        return toUnicode;
    }

    public FontCharMap getUnicodeMap() {
        return this.unicodeMap;
    }

    /**
     * Codes come from splitting the plain string with `glyphMap`, and each one is turned into a
     * character through the font program's cmap. Codes equal to 4294967295 are skipped. A zero
     * character is kept only when the code itself is 0 and the cmap has a glyph for it, so code 0
     * with a glyph yields 0, while an unmapped nonzero code adds nothing.
     */
    public int[] getCharCodes(EngineReference text) {
        final GenericList<Integer> codes = new GenericList<Integer>();
        this.glyphMap.enumerateCodes(text.getPlainValue(), new CodeCallback() {
            @Override
            public void onCode(long nextCode, long length) {

                if (TypeHelper.toLongRadix(nextCode, 10) == TypeHelper.toLongRadix(4294967295L, 10)) {
                    return;
                }
                char ch = (char) BaseFont.this.glyphMap.getFont().getCmap().getCharCode(nextCode);
                if (ch != '\0' || (TypeHelper.toLongRadix(nextCode, 10) == 0L && BaseFont.this.glyphMap.getFont().getCmap().hasGlyph(nextCode))) {
                    codes.addItem(((int) ch));
                }

            }
        });
        // Unboxes the collected characters, in enumeration order, into the returned array.
        int[] tempVar = new int[codes.size()];
        int i = 0;
        for (Integer item : codes) {
            tempVar[i++] = item;
        }
        return tempVar;
    }

    @Override
    public GlyphReference[] getGlyphs(EngineReference text, boolean alternate) {
        GenericList<GlyphReference> result = new GenericList<GlyphReference>();
        if (!fontDict.isIdentity()) {
            if (fontDict.isEmbedded() && !fontDict.isVertical() && fontDict.isIdentity()) {
                for (int i = 0; i < text.getText().length(); i++) {
                    char c = text.getText().charAt(i);
                    GlyphReference glyph = getFontDict().getFontInfo().getCharMap().getGlyphByChar(c);
                    result.addItem(glyph);
                }
            } else {
                // The enumerator is disposed in the finally block only if it is `Disposable`, so
                // that happens even when a lookup throws.
                Enumerator enumerator = getGlyphMap().getCmap(text.getPlainValue()).iterator();
                try {
                    while (enumerator.hasNext()) {
                        Long c = TypeHelper.convertTo(enumerator.next(), long.class);
                        GlyphReference glyph = ((FontHandler) this).getGlyphByCode(TypeHelper.toRadixString(Long.valueOf(c.longValue()), 10));
                        result.addItem(glyph);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                        enumerator.dispose();
                    }
                }
            }
        } else {
            for (int i = 0; i < text.getText().length(); i++) {
                char c = text.getText().charAt(i);
                GlyphReference glyph = fontDict.getFontInfo().getCharMap().getChar(c);
                result.addItem(glyph);
            }
        }
        return result.toArray(new GlyphReference[0]);
    }

    @Override
    public void initialize() {
        super.initialize();
        Type0Font font = TypeHelper.as(getFont(), Type0Font.class);
        if (font == null) {
            CidFont cidFont = TypeHelper.as(getFont(), CidFont.class);
            if (cidFont != null) {
                font = TypeHelper.as(cidFont.getFontDescriptorOwner(), Type0Font.class);
            }
        }

        if (font != null) {
            glyphMap = FontFactory.createGlyphMap(font);
            if (!getFont().getFontDictionary().containsKey("ToUnicode")) {
                this.toUnicode = false;
                if (font.getEncoding().isNamedCMap()) {
                    String cmapName = font.getEncoding().getCMapName().getName();
                    // Builds "registry-ordering" from the descendant's CIDSystemInfo; for example,
                    // registry R and ordering O give "R-O".
                    String cidSystem = StringHelper.trim(StringHelper.format("{0}-{1}", new Object[] { font.getDescendantFont().getCidSystemInfo().getRegistry(), font.getDescendantFont().getCidSystemInfo().getOrdering() }), "", StringHelper.DEFAULT_TRIM_CHARS);
                    if (CMapNames.getInstance().isCMapName(cmapName) || CMapNames.getInstance().isAdobeName(cidSystem)) {
                        // Concatenating with an empty string leaves `cidCMapName` equal to
                        // `cidSystem`, so the named CMap is fetched by the registry-ordering
                        // string.
                        String cidCMapName = StringHelper.concat(new String[] { cidSystem, "" });
                        // The two identity-like collections are excluded here, so `unicodeMap`
                        // stays unset for them and may be filled by the TrueType path below.
                        if (!"Adobe-Identity".equals(cidSystem) && !"Adobe-UCS".equals(cidSystem)) {
                            unicodeMap = FontFactory.createFromFontSource(CMapFactory.getNamedCMap(cidCMapName));
                        }
                    }
                }
                // Runs only when no named CMap produced a map, and only for CIDFontType2
                // descendants that are not embedded and whose program is a TrueType font with a
                // primary cmap.
                if (unicodeMap == null && font.getDescendantFont().getSubtype() != null)
                    if ("CIDFontType2".equals(font.getDescendantFont().getSubtype().getName())) {
                        if (!font.getDescendantFont().isEmbedded()) {
                            TrueTypeFont ttf = TypeHelper.as(font.getDescendantFont().getFontProgram(), TrueTypeFont.class);
                            if (ttf != null) {
                                CmapSubtable unicodeCmap = ttf.getTables().getCmap().getPrimaryCmap();
                                if (unicodeCmap != null) {
                                    IdentityCMap identity = (IdentityCMap) CMapFactory.createPredefinedCMap(((byte) 1));
                                    // For each character code in the TrueType cmap, its glyph
                                    // index is mapped back to that code. The resulting handler
                                    // therefore turns glyph indices into characters.
                                    for (Long code : unicodeCmap.getCodes()) {
                                        long c = code;
                                        long idx = TypeHelper.toLongRadix(unicodeCmap.encodeChar(((char) (int) c)), 11);
                                        identity.getCmap().addMapping(idx, c);
                                    }
                                    this.unicodeMap = FontFactory.createHandler(identity);
                                }
                            }
                        }
                    }
            } else {
                this.toUnicode = true;
                // The key can exist while `getToUnicode` returns null; `unicodeMap` then keeps
                // whatever value it had before.
                if (font.getToUnicode() != null) {
                    this.unicodeMap = FontFactory.createFromFontSource(font.getToUnicode());
                }
            }
        }
    }

    @Override
    public void writeText(EngineReference textRef, boolean clear) {
        if (textRef == null) {
            return;
        }
        PdfString value = (PdfString) textRef;
        String text = value.isStream() ? value.getStreamValue() : value.getPlainValue();
        // Stream values are split with `enumerateUnicodeCodes` and plain values with
        // `enumerateCodes`; the same choice is made in `buildRun`.
        if (value.isStream()) {
            text = StringHelper.trimEnd(StringHelper.trimStart(text, new char[] {
            }), new char[] {
            });
        }
        TextBuilder output = new TextBuilder();
        final CodeCollector collector;
        try {
            // The `clear` argument is passed in the constructor's last position, which
            // `GlyphCallback` stores in its `vertical` field and hands to `StringDecoder.decode`.
            CodeCollector tempVar = new CodeCollector(this.unicodeMap, this.glyphMap, this.toUnicode, output, this.isVertical(), this.getFontDict(), clear);
            collector = tempVar;
            if (value.isStream()) {
                this.glyphMap.enumerateUnicodeCodes(text, new CodeCallback() {
                    @Override
                    public void onCode(long nextCode, long length) {
                        collector.onGlyph(nextCode, length);
                    }
                });
            } else {
                this.glyphMap.enumerateCodes(text, new CodeCallback() {
                    @Override
                    public void onCode(long nextCode, long length) {
                        collector.onGlyph(nextCode, length);
                    }
                });
            }
        } catch (ParseException e) {
            // Parse failures are rethrown as `PdfException` with a description of the font
            // dictionary, keeping the cause.
            throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.PdfException(StringHelper.format("Incorrect input string passed for font {0}", new Object[] { ResourceFactory.getDefaultInstance().createContentCollector(fontDict) }), e);
        }


        SymbolCharMaps.replaceSoftHyphens(output);
        new PdfString.PendingValue(value, collector.getCodes()).assign(output.toString(), clear);
    }

    @Override
    public String extractText(String text, boolean asUnicode, boolean noSoftHypens) {
        if (asUnicode) {
            text = StringHelper.trimEnd(StringHelper.trimStart(text, new char[] {}), new char[] {});
        }
        TextBuilder output = new TextBuilder();
        try {
            final GlyphCallback callback = new GlyphCallback(this.unicodeMap, this.glyphMap, this.toUnicode, output, this.isVertical(), this.getFontDict(), noSoftHypens);
            if (asUnicode) {
                this.glyphMap.enumerateUnicodeCodes(text, new CodeCallback() {
                    @Override
                    public void onCode(long nextCode, long length) {
                        callback.onGlyph(nextCode, length);
                    }
                });
            } else {
                this.glyphMap.enumerateCodes(text, new CodeCallback() {
                    @Override
                    public void onCode(long nextCode, long length) {
                        callback.onGlyph(nextCode, length);
                    }
                });
            }
        } catch (StringIndexOutOfBoundsException e) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.PdfException(StringHelper.format("Incorrect input string passed for font {0}", new Object[] { ResourceFactory.getDefaultInstance().createContentCollector(fontDict) }), e);
        }
        SymbolCharMaps.replaceSoftHyphens(output);
        return output.toString();
    }

    @Override
    public FontRun getRuns(EngineReference textRef, boolean clear, FontRunOptions options) {
        return buildRun(textRef, clear);
    }

    @Override
    public FontRun buildRun(EngineReference textRef, boolean clear) {
        PdfString value = (PdfString) textRef;
        String text = value.isStream() ? value.getStreamValue() : value.getPlainValue();
        if (value.isStream()) {
            text = StringHelper.trimEnd(StringHelper.trimStart(text, new char[] {
            }), new char[] {
            });
        }
        TextBuilder output = new TextBuilder();
        FontRun run = new FontRun();
        run.setChars(new GenericList<CharInfo>(text.length() * 2));
        try {
            final TextCollector tempVar = new TextCollector(this.unicodeMap, this.glyphMap, this.toUnicode, output, this.isVertical(), this.getFontDict(), clear, run, this);
            textCollector = tempVar;
            if (value.isStream()) {
                this.glyphMap.enumerateUnicodeCodes(text, new CodeCallback() {
                    @Override
                    public void onCode(long nextCode, long length) {
                        textCollector.onGlyph(nextCode, length);
                    }
                });
            } else {
                this.glyphMap.enumerateCodes(text, new CodeCallback() {
                    @Override
                    public void onCode(long nextCode, long length) {
                        textCollector.onGlyph(nextCode, length);
                    }
                });
            }
        } catch (ParseException e) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.PdfException(StringHelper.format("Incorrect input string passed for font {0}", new Object[] { ResourceFactory.getDefaultInstance().createContentCollector(fontDict) }), e);
        }
        run.setText(output.toString());
        return run;
    }

    /**
     * With a ToUnicode map, a code is mapped directly through `unicodeMap`. Without one, it goes
     * first through `glyphMap` and then through `unicodeMap`. With no `unicodeMap` at all, only
     * `glyphMap` is used. In vertical mode the ToUnicode path and the no-map path both replace the
     * result with the font program's Unicode value. On the ToUnicode path that value also has soft
     * hyphen (173) turned into hyphen-minus (45) and no-break space (160) turned into space (32).
     */
    protected char mapCharCode(long c) {
        if (this.unicodeMap != null) {
            if (!this.toUnicode) {
                char ch = this.glyphMap.mapChar((char) c);
                return this.unicodeMap.mapChar(ch);
            } else {
                char result = this.unicodeMap.mapChar((char) c);
                if (this.isVertical()) {
                    result = ((char) (int) this.getFontDict().getFontInfo().getCharMap().getUnicode(new LongObject(TypeHelper.toRadixString(c, 10))));
                    if (result == (char) 173)
                        result = (char) 45;
                    if (result == (char) 160)
                        result = (char) 32;
                }
                return result;
            }
        }
        char result = this.glyphMap.mapChar((char) c);
        if (this.isVertical()) {
            result = (((char) (int) this.getFontDict().getFontInfo().getCharMap().getUnicode(new LongObject(TypeHelper.toRadixString(c, 10)))));
        }
        return result;
    }


    /**
     * Extends decoding so that each code also becomes a `CharInfo` in the run, holding its offset
     * (`length`), its code, its glyph name and the characters written for it.
     */
    private static class TextCollector extends GlyphCallback {
        private FontRun result;
        private CharInfo currentGlyph;
        private FontHandlerBase mapper;

        public TextCollector(FontCharMap encoding, FontCmapEncoding glyphMap, boolean isToUnicode, TextBuilder output, boolean decodeHebrewByReverse, Type0Font fontDict, boolean allowFallback, FontRun result, FontHandlerBase mapper) {
            super(encoding, glyphMap, isToUnicode, output, decodeHebrewByReverse, fontDict, allowFallback);
            this.result = result;
            this.mapper = mapper;
        }

        @Override
        public void onGlyph(long nextCode, long length) {
            // A fresh `CharInfo` is created before decoding, because the overridden `writeString`
            // and `writeChar` that `super.onGlyph` calls write into `currentGlyph`.
            this.currentGlyph = new CharInfo();
            currentGlyph.setStart(TypeHelper.toRadixString(length, 10));
            currentGlyph.setCharacter(TypeHelper.toRadixString(nextCode, 10));
            super.onGlyph(nextCode, length);
            // Set after decoding, so it replaces the character stored by `writeChar` with the
            // value from `getGlyphName`.
            currentGlyph.setChar(mapper.getGlyphName(TypeHelper.toRadixString(nextCode, 10)));
            this.result.getChars().addItem(currentGlyph);
        }

        @Override
        protected void writeString(String s) {
            // A one-character string goes through `writeChar`, and the `CharInfo` then gets no
            // chars string. Longer strings, and also empty ones, take the loop below and mark the
            // whole run symbolic.
            if (s.length() == 1) {
                this.writeChar(s.charAt(0));
                return;
            }
            TextBuilder result = new TextBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                // Each character found in the symbol map is replaced by its mapped value; other
                // characters are copied unchanged.
                if (SymbolCharMaps.getSymbolMap().containsKey(ch)) {
                    result.append(SymbolCharMaps.getSymbolMap().get_Item(Character.valueOf(ch)));
                } else {
                    result.append(ch);
                }
            }
            String text = result.toString();
            // The `CharInfo` keeps the normalized form, while `output` receives the text without
            // normalization.
            currentGlyph.setChars(StringHelper.normalize(text));
            this.result.setSymbolic(true);
            this.output.append(text);
        }

        @Override
        protected void writeChar(char c) {
            // The symbol-mapped character is stored on the current `CharInfo` and appended to the
            // output; `onGlyph` later replaces the stored character.
            char ch = mapChar(c);
            currentGlyph.setChar(ch);
            this.output.append(ch);
        }

        private char mapChar(char c) {
            if (SymbolCharMaps.getSymbolMap().containsKey(c)) {
                return (Character) SymbolCharMaps.getSymbolMap().get_Item(c);
            }
            return c;
        }


    }


    /**
     * Keeps every code it is given, in arrival order, before decoding it; `writeText` stores these
     * codes alongside the decoded text.
     */
    private static class CodeCollector extends GlyphCallback {
        private final GenericList<Long> codes = new GenericList<Long>();

        public CodeCollector(FontCharMap encoding, FontCmapEncoding glyphMap, boolean isToUnicode, TextBuilder output, boolean decodeHebrewByReverse, Type0Font fontDict, boolean allowFallback) {
            super(encoding, glyphMap, isToUnicode, output, decodeHebrewByReverse, fontDict, allowFallback);
        }

        @Override
        public void onGlyph(long nextCode, long length) {
            codes.addItem(nextCode);
            super.onGlyph(nextCode, length);
        }

        /**
         * Unboxes the collected codes into a new array; calling it again gives the same codes.
         */
        public long[] getCodes() {
            long[] tempVar = new long[codes.size()];
            int i = 0;
            for (Long item : codes) {
                tempVar[i++] = item;

            }
            return tempVar;
        }


    }

    /**
     * Decodes one code at a time and appends the text to the shared `output`. Subclasses change
     * how the text is written by overriding `writeString` and `writeChar`.
     */
    private static class GlyphCallback {
        protected FontCharMap encoding;
        protected boolean byName;
        protected FontCmapEncoding glyphMap;
        protected TextBuilder output;
        protected boolean useFallback;
        protected Type0Font fontDict;
        protected boolean vertical;

        /**
         * The arguments are stored in position order: `isToUnicode` goes to `byName`, the fifth
         * argument (`isVertical()` in every caller here) to `useFallback`, and the last argument
         * to `vertical`.
         */
        public GlyphCallback(FontCharMap encoding, FontCmapEncoding glyphMap, boolean isToUnicode, TextBuilder output, boolean decodeHebrewByReverse, Type0Font fontDict, boolean allowFallback) {
            this.encoding = encoding;
            this.glyphMap = glyphMap;
            this.byName = isToUnicode;
            this.output = output;
            this.useFallback = decodeHebrewByReverse;
            this.fontDict = fontDict;
            this.vertical = allowFallback;
        }

        /**
         * There are three paths. Without an encoding map, the code goes through `glyphMap` and is
         * written as one character. With a map and no ToUnicode, the code goes through `glyphMap`,
         * is converted to a string by the map, and is decoded. With ToUnicode, the code goes
         * straight to the map.
         */
        public void onGlyph(long nextCode, long length) {
            if (this.encoding != null) {
                if (!this.byName) {
                    char ch = this.glyphMap.mapChar((char) (int) nextCode);
                    String decoded = StringDecoder.decode(this.encoding.charToString(ch), this.vertical);
                    this.writeString(decoded);
                } else {
                    String ch = this.encoding.charToString(TypeHelper.toChar(nextCode, 11));
                    // Two-character results, such as surrogate pairs or base-plus-mark pairs, are
                    // normalized before decoding.
                    if (ch.length() == 2) {
                        ch = TextNormalizer.normalize(ch);
                    }
                    // The font program's Unicode value replaces the mapped string when
                    // `useFallback` is set or the map gave an empty string, but only if
                    // `isCmapAvailable` allows it.
                    if (this.useFallback || "".equals(ch)) {
                        if (isCmapAvailable(this.fontDict.getFontInfo())) {
                            char c = (char) (int) this.fontDict.getFontInfo().getCharMap().getUnicode(new LongObject(TypeHelper.toRadixString(nextCode, 10)));
                            // Soft hyphen (173) becomes hyphen-minus (45) and no-break space (160)
                            // becomes space (32), as in `mapCharCode`.
                            if (c == (char) 173)
                                c = TypeHelper.toChar(45, 9);
                            if (c == (char) 160)
                                c = TypeHelper.toChar(32, 9);
                            ch = Char.toString(c, (FormatProvider) CultureProvider.getDefault());
                        }
                    }
                    String decoded = StringDecoder.decode(ch, this.vertical);
                    this.writeString(decoded);
                }
            } else {
                char ch = this.glyphMap.mapChar((char) (int) nextCode);
                // With `useFallback` set, the `glyphMap` result is replaced by the font program's
                // Unicode value for the code, with no soft-hyphen or space replacement.
                if (this.useFallback) {
                    ch = (char) ((int) this.fontDict.getFontInfo().getCharMap().getUnicode(new LongObject(TypeHelper.toRadixString(nextCode, 10))));
                }
                this.writeChar(ch);
            }
        }

        /**
         * Every non-TrueType program counts as having a cmap; a TrueType program counts only if
         * its cmap table is present.
         */
        private boolean isCmapAvailable(FontProgram font) {
            if (font.getType() != FontFormat.TTF)
                return true;
            return ((TrueTypeFont) font).getTables().getCmap() != null;
        }

        protected void writeString(String text) {
            this.output.append(text);
        }

        protected void writeChar(char c) {
            this.output.append(c);
        }


    }
}
