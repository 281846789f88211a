/*
 * Builds a Type 1 font program from font descriptors by reading their streams through callback
 * parsers and copying each parsed entry into the font. createFont sorts the descriptors by file
 * kind, creates a FontProgram4 when a regular or bold source exists or a FallbackFace when only
 * italic kinds do, then calls parseFontPrograms. That method runs CharStringsParser then
 * CffSubroutineTable over the regular or bold bytes, and AfmDocument over the bold-italic or
 * italic bytes. Each parser calls onParsed, which routes by parser type to an apply method. The
 * apply methods switch on a key's position in FONT_DICT_KEYS and write into the font's metrics,
 * state, private dictionary and character map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.Iterator;

/**
 * Represents adobe font loader
 */
class Type1FontLoader extends FontLoaderBase implements ITokenHandler {
    /**
     * One descriptor per file kind, set by chooseFontSources and left null when no descriptor of
     * that kind exists. Regular or bold feeds the char strings pass; bold-italic, else italic,
     * feeds the AFM pass.
     */
    private FontDescriptor regularFont;
    private FontDescriptor boldFont;
    private FontDescriptor italicFont;
    private FontDescriptor boldItalicFont;
    /**
     * Target that every apply method writes into; it is created in createFont before any parsing
     * starts, since the parser callbacks dereference it.
     */
    private FontProgram4 font;
    /**
     * Context handed to every parser: it holds the bytes being parsed, the bold flag that picks
     * the source stream, and the lenIV value copied in from the private dictionary. Its data is
     * replaced before each parse, so a parser sees only the bytes set just before it runs.
     */
    private CffIndexContext fontData = new CffIndexContext();
    // Glyph metrics info
    private static final int CHAR_CODE_GROUP = 2;
    private static final int GLYPH_NAME_GROUP = 4;
    private static final int GLYPH_WIDTH_GROUP = 6;
    private static final int GLYPH_BOUNDS_GROUP = 8;
    /**
     * Four alternatives, each wrapping its capture in an outer group, so the inner captures fall
     * on groups 2, 4, 6 and 8. All matches are iterated rather than taking one, because each
     * alternative matches a separate segment of a metrics line.
     */
    private static Regex2 GLYPH_METRICS_PATTERN =
            new Regex2("(^\\W*(-?[0-9a-fA-F]*))|(WX\\W+(-?[\\d]+))|(N\\W+([^;\\W\r\n]+))|(B\\W+([^;\r\n]+))",
                    70);
    // Kerning pair info
    private static final int ENCODING_SCHEME_FLAG = 1;
    private static final int STANDARD_ENCODING_FLAG = 2;
    private static final int CUSTOM_ENCODING_FLAG = 3;
    /**
     * Anchored at the line start: two runs of word characters, then digits. For "A V 40" group 1
     * is "A", group 2 is "V" and group 3 is "40"; with no third run, group 3 matches empty.
     */
    private static Regex2 KERNING_PAIR_PATTERN =
            new Regex2("^\\W*([^\\W\r\n]*)\\W*([^\\W\r\n]*)\\W*(-?[\\d]*)",
                    70);
    /**
     * Key names whose positions are the case labels of the switches below, e.g. 1 is FontName, 22
     * CharStrings, 27 Encoding, 37 Subrs and 51 lenIV. One list serves AFM keys, encoding scheme
     * names (19, 20) and dictionary keys, so inserting or reordering a name shifts every case
     * after it.
     */
    private static final NameIndex FONT_DICT_KEYS = new NameIndex("EncodingScheme",
            "FontName",
            "FamilyName",
            "Weight",
            "ItalicAngle",
            "UnderlinePosition",
            "UnderlineThickness",
            "CapHeight",
            "XHeight",
            "Ascender",
            "Descender",
            "StdHW",
            "StdVW",
            "IsFixedPitch",
            "FontBBox",
            "StartCharMetrics",
            "StartComposites",
            "StartKernPairs",
            "StartTrackKern",
            "AdobeStandardEncoding",
            "FontSpecific",
            "JIS12-88-CFEncoding",
            "CharStrings",
            "version",
            "Notice",
            "FullName",
            "isFixedPitch",
            "Encoding",
            "PaintType",
            "FontType",
            "FontMatrix",
            "UniqueID",
            "Metrics",
            "StrokeWidth",
            "RD",
            "ND",
            "NP",
            "Subrs",
            "OtherSubrs",
            "BlueValues",
            "OtherBlues",
            "FamilyBlues",
            "FamilyOtherBlues",
            "BlueScale",
            "BlueShift",
            "BlueFuzz",
            "StemSnapH",
            "StemSnapV",
            "ForceBold",
            "LanguageGroup",
            "password",
            "lenIV",
            "MinFeature",
            "RndStemUp");

    /**
     * Initializes a new instance of the {@code Type1FontLoader} class.
     */
    public Type1FontLoader() {
    }

    /**
     * Only FontLoadException passes through unchanged. Any other RuntimeException from choosing
     * sources or parsing, including the UnsupportedOperationException thrown for an unknown named
     * encoding, is wrapped in ParseException2.
     */
    @Override
    public FontProgram createFont(FontProgram2 source) {
        try {
            // Must run before the font is created, because the choice between the two font classes
            // reads the descriptor fields it sets.
            this.chooseFontSources(source);
            if (this.boldFont != null || this.regularFont != null) {
                // A regular or bold source wins over italic kinds. FallbackFace, chosen when only
                // italic kinds exist, skips the char strings pass and takes its encoding from the
                // AFM EncodingScheme key.
                this.font = new FontProgram4(source);
            } else if (this.boldItalicFont != null || this.italicFont != null) {
                this.font = new FallbackFace(source);
            }

            this.parseFontPrograms();
            return this.font;
        } catch (FontLoadException e1) {
            throw e1;
        } catch (RuntimeException e2) {
            throw new ParseException2("Unexpected font parsing exception", e2);
        }
    }

    /**
     * Sorts descriptors into the four kind fields and sets the bold flag on fontData. A null
     * source throws FontCreationException. A single descriptor without a file name is taken as the
     * regular font on its own.
     */
    private void chooseFontSources(FontProgram2 source) {
        if (source == null) {
            throw new FontCreationException("Font creation error. Could not find the font.");
        } else {
            if (source.getDescriptors().length == 1 && source.getDescriptors()[0].getFileName() == null) {
                // The font does not depend on the other sources
                this.regularFont = source.getDescriptors()[0];
                this.fontData.setBold(false);
            } else {
                // Pick each source by its kind
                for (int i = source.getDescriptors().length - 1; i >= 0; --i) {
                    if (StringHelper.isEqual(source.getDescriptors()[i].getFileName(), FontFileKind.regular())) {
                        this.regularFont = source.getDescriptors()[i];
                        this.fontData.setBold(false);
                    }

                    if (StringHelper.isEqual(source.getDescriptors()[i].getFileName(), FontFileKind.bold())) {
                        this.boldFont = source.getDescriptors()[i];
                        this.fontData.setBold(true);
                    } else if (StringHelper.isEqual(source.getDescriptors()[i].getFileName(), FontFileKind.italic())) {
                        this.italicFont = source.getDescriptors()[i];
                    } else if (StringHelper.isEqual(source.getDescriptors()[i].getFileName(), FontFileKind.boldItalic())) {
                        this.boldItalicFont = source.getDescriptors()[i];
                    }
                }
            }

            // Reset here and set to the byte count only after the char strings pass returns, so a
            // failed parse leaves it at zero.
            this.fontDataLength = 0L;
        }
    }

    /**
     * Runs up to two passes in order: the char strings pass for a non-fallback font, then the AFM
     * pass when an italic kind exists, then the Dingbats override. Each pass attaches this loader
     * as handler only around the parse call and detaches it in finally, so the loader is released
     * even when parsing throws.
     */
    private void parseFontPrograms() {
        // FallbackFace is also a FontProgram4, so the second test is what skips this pass for
        // italic-only fonts.
        if (this.font instanceof FontProgram4 && !(this.font instanceof FallbackFace)) {
            FontStream fontStream = this.fontData.isBold() ? this.boldFont.getSource() : this.regularFont.getSource();
            Stream stream = fontStream.getStream();
            final byte[] fontBytes;

            try {
                // Rewinds first so earlier reads of the stream do not shorten the copy. The length
                // is cast to int, so this requires a stream shorter than 2^31 bytes.
                stream.setPosition(0L);
                fontBytes = new byte[(int) stream.getLength()];
                stream.read(fontBytes, 0, (int) stream.getLength());
                this.fontData.setData(fontBytes);
                // CharStringsParser reports through onParsed to applySubrs, which stores the char
                // strings bytes in the font state. Those bytes are read back just below, so this
                // parse must finish before the subroutine table is built.
                CharStringsParser charStrings = new CharStringsParser(this.fontData);
                charStrings.setHandler(this);
                try {
                    charStrings.parse();
                } finally {
                    charStrings.setHandler((ITokenHandler) null);
                }

                // Swaps the context's bytes for the char strings data saved by applySubrs;
                // CffSubroutineTable then reports to applyCharStrings.
                this.fontData.setData(this.font.getState().getCharStringsData());
                CffSubroutineTable subrs = new CffSubroutineTable(this.fontData);
                subrs.setHandler(this);
                try {
                    final int[] indexRef = new int[1];
                    indexRef[0] = 0;
                    // Parsing starts at offset 0, and the position is passed through a one-element
                    // array used as an out parameter.
                    subrs.parse(0, indexRef);
                    final int index = indexRef[0];
                } finally {
                    subrs.setHandler((ITokenHandler) null);
                }

                this.fontDataLength = fontBytes.length;
            } finally {
                // Streams are closed only when the FontStream reports that it owns them; borrowed
                // streams stay open for their owner.
                if (fontStream != null && fontStream.isOwned()) {
                    stream.close();
                }

            }
        }

        // Bold-italic takes precedence over italic, and only one of them is parsed. This pass also
        // runs for a regular or bold font that has italic descriptors, so its AFM values are
        // applied on top of the first pass.
        FontStream fontStream = null;
        if (this.boldItalicFont != null) {
            fontStream = this.boldItalicFont.getSource();
        } else if (this.italicFont != null) {
            fontStream = this.italicFont.getSource();
        }

        if (fontStream != null) {
            Stream stream = fontStream.getStream();
            try {
                stream.setPosition(0L);
                byte[] fontBytes = new byte[(int) stream.getLength()];
                stream.read(fontBytes, 0, (int) stream.getLength());
                this.fontData.setData(fontBytes);
                // AfmDocument reports through onParsed to applyPrivateDict, which fills
                // Type1Metrics and, for a FallbackFace, the encoding.
                AfmDocument afm = new AfmDocument(this.fontData);
                afm.setHandler(this);
                try {
                    afm.parse();
                } finally {
                    afm.setHandler((ITokenHandler) null);
                }
            } finally {
                if (fontStream.isOwned()) {
                    stream.close();
                }
            }
        }

        // For a style named ZapfDingbats, the character map's glyph source is replaced with the
        // predefined Dingbats encoding after all passes, so it overrides any encoding set while
        // parsing.
        if ("ZapfDingbats".equals(this.font.getStyleName())) {
            ((GlyphMapping) this.font.getCharMap()).setGlyphSource(PredefinedEncodings.getDingbats());
        }
    }

    /**
     * Each branch passes the object on to a method that casts it back to the type tested here;
     * objects of any other type are ignored.
     */
    @Override
    public void onParsed(Object o) {
        if (o instanceof AfmDocument) {
            this.applyPrivateDict(o);
        } else if (o instanceof CffSubroutineTable) {
            this.applyCharStrings(o);
        } else if (o instanceof CharStringsParser) {
            this.applySubrs(o);
        }

    }

    /**
     * Copies entries from the AFM parser's detached children into the font's Type1Metrics, one
     * case per key position. Keys whose position has no case, such as StartComposites (16) and
     * StartTrackKern (18), are ignored. Numeric keys go through readNumber, so a value of an
     * unexpected type is stored as negative Double.MAX_VALUE rather than failing.
     */
    private void applyPrivateDict(Object o) {
        for (AttributeEntry entry : ((AfmDocument) o).detachChildren().getItems()) {
            switch (FONT_DICT_KEYS.indexOf(entry.getKey())) {
                // The encoding scheme is applied only to a FallbackFace; a FontProgram4 gets its
                // encoding from the Encoding key in the char strings pass instead.
                case 0: {
                    if (this.font instanceof FallbackFace) {
                        String encodingScheme = (String) entry.getValue();
                        switch (FONT_DICT_KEYS.indexOf(encodingScheme)) {
                            // 19 (AdobeStandardEncoding) resets the map. 20 (FontSpecific) clears
                            // it and refills it from the settings encoding registered under the
                            // font's style name, leaving it empty when none is registered. Other
                            // scheme names leave the map as it is.
                            case 19: {
                                ((GlyphMapping) this.font.getCharMap()).getCmap().reset();
                                break;
                            }
                            case 20: {
                                ((GlyphMapping) this.font.getCharMap()).getCmap().clear();
                                StandardEncoding standardEncoding = FontSettings.getInstance().getEncodings().getEncoding(this.font.getStyleName());
                                if (standardEncoding != null) {
                                    Iterator iterator = standardEncoding.getKeys().iterator();
                                    while (iterator.hasNext()) {
                                        // Keys are cast to Integer, so the encoding's key set must
                                        // hold Integer character codes.
                                        int key = (Integer) iterator.next();
                                        ((GlyphMapping) this.font.getCharMap()).getCmap().setGlyph(key, standardEncoding.getGlyph(key));
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    ((Type1Metrics) this.font.getMetrics()).setFontName((String) entry.getValue());
                    break;
                }
                case 2: {
                    ((Type1Metrics) this.font.getMetrics()).setFamilyName((String) entry.getValue());
                    break;
                }
                case 3: {
                    ((Type1Metrics) this.font.getMetrics()).setWeight((String) entry.getValue());
                    break;
                }
                case 4: {
                    ((Type1Metrics) this.font.getMetrics()).setItalicAngle(this.readNumber(entry));
                    break;
                }
                case 5: {
                    ((Type1Metrics) this.font.getMetrics()).setUnderlinePosition(this.readNumber(entry));
                    break;
                }
                case 6: {
                    ((Type1Metrics) this.font.getMetrics()).setUnderlineThickness(this.readNumber(entry));
                    break;
                }
                case 7: {
                    ((Type1Metrics) this.font.getMetrics()).setCapHeight(this.readNumber(entry));
                    break;
                }
                case 8: {
                    ((Type1Metrics) this.font.getMetrics()).setXHeight(this.readNumber(entry));
                    break;
                }
                case 9: {
                    ((Type1Metrics) this.font.getMetrics()).ascender = this.readNumber(entry);
                    break;
                }
                case 10: {
                    ((Type1Metrics) this.font.getMetrics()).descender = this.readNumber(entry);
                    break;
                }
                case 11: {
                    ((Type1Metrics) this.font.getMetrics()).setStdHW(this.readNumber(entry));
                    break;
                }
                case 12: {
                    ((Type1Metrics) this.font.getMetrics()).setStdVW(this.readNumber(entry));
                    break;
                }
                case 13: {
                    ((Type1Metrics) this.font.getMetrics()).setFixedPitch(this.readBoolean(entry));
                    break;
                }
                case 14: {
                    // Needs exactly four parts after splitting on spaces and tabs. Any other
                    // count, or an unparsable number, leaves the bounding box unchanged without
                    // logging.
                    String[] bboxParts = StringHelper.split((String) entry.getValue(), ' ', '\t');
                    if (bboxParts.length == 4) {
                        try {
                            ((Type1Metrics) this.font.getMetrics()).setFontBBox(new BoundingBox(
                                    NumberParser.parseDouble(bboxParts[0]),
                                    NumberParser.parseDouble(bboxParts[1]),
                                    NumberParser.parseDouble(bboxParts[2]),
                                    NumberParser.parseDouble(bboxParts[3])
                            ));
                        } catch (FormatException ignored) {
                        }
                    }
                    break;
                }
                // Each string child is one character metrics line; children of other types are
                // skipped.
                case 15: {
                    for (AttributeEntry t : ((EntryList) entry.getValue()).getItems()) {
                        if (t.getType() == 0) {
                            String s = (String) t.getValue();
                            Iterable matches = GLYPH_METRICS_PATTERN.matches(s);
                            String charCodeStr = StringHelper.EMPTY;
                            String glyphNameStr = StringHelper.EMPTY;
                            String glyphBoundsStr = StringHelper.EMPTY;
                            // Stays null when the line has no bounds segment or its bounds do not
                            // split into four numbers; the metric is then added without bounds.
                            BoundingBox bbox = null;

                            for (Match2 item : (Iterable<Match2>) matches) {
                                if (item.getGroups2().getGroup(GLYPH_NAME_GROUP).isSuccess()) {
                                    charCodeStr = item.getGroups2().getGroup(GLYPH_NAME_GROUP).getValue();
                                }

                                if (item.getGroups2().getGroup(GLYPH_WIDTH_GROUP).isSuccess()) {
                                    glyphNameStr = item.getGroups2().getGroup(GLYPH_WIDTH_GROUP).getValue();
                                }

                                if (item.getGroups2().getGroup(GLYPH_BOUNDS_GROUP).isSuccess()) {
                                    glyphBoundsStr = StringHelper.normalize(item.getGroups2().getGroup(GLYPH_BOUNDS_GROUP).getValue());
                                }
                            }

                            if (!StringHelper.isEqual(glyphBoundsStr, StringHelper.EMPTY)) {
                                String[] parts = StringHelper.split(glyphBoundsStr, ' ', '\t');
                                if (parts.length == 4) {
                                    try {
                                        bbox = new BoundingBox(
                                                NumberParser.parseDouble(parts[0]),
                                                NumberParser.parseDouble(parts[1]),
                                                NumberParser.parseDouble(parts[2]),
                                                NumberParser.parseDouble(parts[3])
                                        );
                                    } catch (FormatException ignored) {
                                    }
                                }
                            }

                            // A code that IntParser cannot parse is logged and that glyph is
                            // skipped, while the remaining lines still load.
                            try {
                                ((Type1Metrics) this.font.getMetrics()).
                                        addCharMetric(
                                                new GlyphName(glyphNameStr),
                                                IntParser.parseInt(charCodeStr),
                                                bbox
                                        );
                            } catch (FormatException ex) {
                                GlyphLog.log(StringHelper.format("Error happened during parsing glyph {0} metrics", new Object[]{glyphNameStr}));
                            }
                        }
                    }
                    break;
                }
                // Each string child is one kerning line. A line the pattern does not match is
                // skipped silently, and one whose delta fails to parse is logged and skipped.
                case 17: {
                    for (AttributeEntry t : ((EntryList) entry.getValue()).getItems()) {
                        if (t.getType() == 0) {
                            String s = (String) t.getValue();
                            Match2 match = KERNING_PAIR_PATTERN.match(s);
                            if (match.isSuccess()) {
                                String firstGlyphName = match.getGroups2().getGroup(1).getValue();
                                String secondGlyphName = match.getGroups2().getGroup(2).getValue();
                                String delta = match.getGroups2().getGroup(3).getValue();
                                try {
                                    ((Type1Metrics) this.font.getMetrics()).addKernPair(
                                            new GlyphName(firstGlyphName),
                                            new GlyphName(secondGlyphName),
                                            NumberParser.parseDouble(delta)
                                    );
                                } catch (FormatException ex) {
                                    GlyphLog.log(StringHelper.format("Error happened during parsing kerning pair glyph1: {0}; glyph2: {1}", new Object[]{firstGlyphName, secondGlyphName}));
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

    }

    /**
     * Handles the CffSubroutineTable result: FontName entries are filtered out first, then every
     * remaining child goes through applyOperator, which also handles nested lists and CharStrings.
     */
    private void applyCharStrings(Object o) {
        CffSubroutineTable charStrings = (CffSubroutineTable) o;
        this.removeFontNameEntry(charStrings);

        for (AttributeEntry t : charStrings.attachChildren()) {
            this.applyOperator(this.font, t);
        }
    }

    /**
     * Handles the CharStringsParser result: it applies each token to the font, then stores the
     * parser's char strings data in the font state, which parseFontPrograms reads back as input
     * for the subroutine table pass.
     */
    private void applySubrs(Object o) {
        CharStringsParser subrs = (CharStringsParser) o;

        for (AttributeEntry t : subrs.getTokens()) {
            this.applyOperator(this.font, t);
        }

        this.font.getState().setCharStringsData(subrs.getCharStringsData());
    }

    /**
     * Builds a new list without entries keyed FontName and installs it with setSubrs; otherwise
     * applyOperator would write such an entry to the state's font name through case 1. The key
     * comparison is exact and case-sensitive.
     */
    private void removeFontNameEntry(CffSubroutineTable charStrings) {
        CffIndexList rs = new CffIndexList();

        for (AttributeEntry t : charStrings.attachChildren()) {
            if (!t.getKey().equals("FontName")) {
                rs.add(t);
            }
        }

        charStrings.setSubrs(rs);
    }

    /**
     * Replaces the font's glyph array and name index with new ones sized to the entry list, so
     * glyphs from an earlier CharStrings entry are discarded. An entry's array position and its
     * index value are the same: the third entry is glyphs[2] and its name maps to 2.
     */
    private void applyGlyphs(FontProgram4 font, EntryList entries) {
        font.getState().getCharStrings().glyphs = new CharStringEntry[entries.getItems().size()];
        font.getState().getCharStrings().glyphIndex = new Dictionary3<String, Integer>();

        for (int i = 0; i < entries.getItems().size(); ++i) {
            AttributeEntry t = entries.getItems().get(i);
            CharStringEntry charStringEntry = new CharStringEntry();
            charStringEntry.setName(t.getKey());
            // Only type 8 entries carry byte data; other entries still get a slot and an index
            // entry, but no data.
            if (t.getType() == 8) {
                charStringEntry.setData((byte[]) t.getValue());
            }

            font.getState().getCharStrings().glyphs[i] = charStringEntry;
            font.getState().getCharStrings().glyphIndex.set_Item(charStringEntry.getName(), i);
        }

    }

    /**
     * Replaces the private dictionary's subroutine table, sized getMaxIndex() + 1, or zero for an
     * empty table. Items at indexes 0 and 3, with getMaxIndex returning 3, give four slots, and
     * slots 1 and 2 stay null.
     */
    private void applyEncodingTable(FontProgram4 font, EncodingTable encoding) {
        font.getState().getPrivateDict().setSubrTable(new Matrix2());
        int subrCount = encoding.getItems().size() == 0 ? 0 : encoding.getMaxIndex() + 1;
        (font.getState().getPrivateDict().getSubrTable()).entries = new SubrEntry[subrCount];

        for (int i = 0; i < encoding.getItems().size(); ++i) {
            SimpleGlyph subrEntry1 = encoding.getItems().get(i);
            SubrEntry subrEntry = new SubrEntry();
            // Items without a byte array value still produce an entry, just without data.
            if (subrEntry1.getValue() != null && subrEntry1.getValue() instanceof byte[]) {
                subrEntry.setData((byte[]) subrEntry1.getValue());
            }

            // Items whose index falls outside the array are dropped instead of throwing.
            if (subrEntry1.getIndex() >= 0 && subrEntry1.getIndex() < font.getState().getPrivateDict().getSubrTable().entries.length) {
                font.getState().getPrivateDict().getSubrTable().entries[subrEntry1.getIndex()] = subrEntry;
            }
        }

    }

    /**
     * Applies one parsed entry to the font state. Type 3 entries are nested lists: a CharStrings
     * list builds the glyph table, and any other list is walked by applyOperators, which calls
     * back here for each child, so keys are found at any depth. Values of the wrong type reach the
     * setters as the read helpers' defaults: an empty string, Integer.MIN_VALUE, negative
     * Double.MAX_VALUE, false or an empty array.
     */
    private void applyOperator(FontProgram4 font, AttributeEntry entry) {
        if (entry.getType() == 3) {
            switch (FONT_DICT_KEYS.indexOf(entry.getKey())) {
                case 22: {
                    this.applyGlyphs(this.font, (EntryList) entry.getValue());
                    break;
                }
                default: {
                    this.applyOperators(font, (EntryList) entry.getValue());
                }
            }
        } else {
            switch (FONT_DICT_KEYS.indexOf(entry.getKey())) {
                case 1: {
                    font.getState().setFontName(this.readString(entry));
                    break;
                }
                case 2: {
                    font.getState().getFontInfo().setFamilyName(this.readString(entry));
                    break;
                }
                case 3: {
                    font.getState().getFontInfo().setWeight(this.readString(entry));
                    break;
                }
                case 4: {
                    font.getState().getFontInfo().setItalicAngle(this.readDouble(entry));
                    break;
                }
                case 5: {
                    font.getState().getFontInfo().setUnderlinePosition(this.readDouble(entry));
                    break;
                }
                case 6: {
                    font.getState().getFontInfo().setUnderlineThickness(this.readDouble(entry));
                    break;
                }
                case 11: {
                    font.getState().getPrivateDict().setStdHw(this.readString(entry));
                    break;
                }
                case 12: {
                    font.getState().getPrivateDict().setStdVw(this.readString(entry));
                    break;
                }
                case 14: {
                    font.getState().getFontBBox().setValues(this.readNumberArray(entry));
                    break;
                }
                case 23: {
                    font.getState().getFontInfo().setVersion(this.readString(entry));
                    break;
                }
                case 24: {
                    font.getState().getFontInfo().setNotice(this.readString(entry));
                    break;
                }
                case 25: {
                    font.getState().getFontInfo().setFullName(this.readString(entry));
                    break;
                }
                case 26: {
                    font.getState().getFontInfo().setFixedPitch(this.readBoolean(entry));
                    break;
                }
                // A name entry must be StandardEncoding, which resets the map. Any other name
                // throws UnsupportedOperationException, which createFont wraps in ParseException2.
                // A table entry (type 4) is walked item by item.
                case 27: {
                    String encodingName;
                    if (entry.getType() == 0) {
                        encodingName = this.readString(entry);
                        if ("StandardEncoding".equals(encodingName)) {
                            ((GlyphMapping) font.getCharMap()).getCmap().reset();
                        } else {
                            throw new UnsupportedOperationException(StringHelper.format("The encoding named '{0}' is not supporded", new Object[]{encodingName}));
                        }
                    } else if (entry.getType() == 4) {
                        int index;
                        for (SimpleGlyph subr : ((EncodingTable) entry.getValue()).getItems()) {
                            // A type 1 item holds text with three integers, read as start, step
                            // and end, and every code in that range is mapped to .notdef: "32 1
                            // 34" sets codes 32, 33 and 34. A step of zero or less does nothing,
                            // so the loop always advances, and the counter is a long so adding the
                            // step near Integer.MAX_VALUE cannot wrap around.
                            if (subr.getType() == 1) {
                                index = 1;
                                int code = 2;
                                int glyph = 3;
                                Regex2 regex = new Regex2("(\\d+)\\s(\\d+)\\s(\\d+)");
                                Match2 match = regex.match(Encoding2.getDefault().decode(
                                        (byte[]) subr.getValue()));
                                if (match.getGroups2().getGroup(index).isSuccess() &&
                                        match.getGroups2().getGroup(code).isSuccess() &&
                                        match.getGroups2().getGroup(glyph).isSuccess()) {
                                    int start = IntParser.parseInt(match.getGroups2().getGroup(index).getValue());
                                    int step = IntParser.parseInt(match.getGroups2().getGroup(code).getValue());
                                    int end = IntParser.parseInt(match.getGroups2().getGroup(glyph).getValue());

                                    if (step > 0) {
                                        for (long glyphIndex = start; glyphIndex <= end; glyphIndex += step) {
                                            ((GlyphMapping) font.getCharMap()).getCmap().setGlyph((int) glyphIndex, ".notdef");
                                        }
                                    }
                                }
                            } else if (subr.getType() == 2) {
                                index = subr.getIndex();
                                ((GlyphMapping) font.getCharMap()).getCmap().addGlyph(
                                        index,
                                        Encoding2.getDefault().decode((byte[]) subr.getValue())
                                );
                            }
                        }
                    }
                    break;
                }
                case 28: {
                    font.getState().setPaintType(this.readInt(entry));
                    break;
                }
                case 29: {
                    font.getState().setFontType(this.readInt(entry));
                    break;
                }
                case 30: {
                    font.getState().getFontMatrix().setValues(this.readNumberArray(entry));
                    break;
                }
                case 31: {
                    font.getState().setUniqueId(this.readInt(entry));
                    break;
                }
                case 32: {
                    font.getState().getMetricsInfo().setSource(this.readString(entry));
                    break;
                }
                // Stroke width goes through readInt, so a fractional value is truncated: 1.5
                // becomes 1.0.
                case 33: {
                    font.getState().setStrokeWidth((double) this.readInt(entry));
                    break;
                }
                case 34: {
                    font.getState().getPrivateDict().setRd(this.readString(entry));
                    break;
                }
                case 35: {
                    font.getState().getPrivateDict().setNd(this.readString(entry));
                    break;
                }
                case 36: {
                    font.getState().getPrivateDict().setNp(this.readString(entry));
                    break;
                }
                // Subrs is read as an encoding table and rebuilds the subroutine array in
                // applyEncodingTable.
                case 37: {
                    this.applyEncodingTable(this.font, this.readEncoding(entry));
                    break;
                }
                case 38: {
                    font.getState().getPrivateDict().setNp(entry.getValue().toString());
                    break;
                }
                case 39: {
                    font.getState().getPrivateDict().setBlueValues(this.readNumberArray(entry));
                    break;
                }
                case 40: {
                    font.getState().getPrivateDict().setOtherBlues(this.readNumberArray(entry));
                    break;
                }
                case 41: {
                    font.getState().getPrivateDict().setFamilyBlues(this.readNumberArray(entry));
                    break;
                }
                case 42: {
                    font.getState().getPrivateDict().setFamilyOtherBlues(this.readNumberArray(entry));
                    break;
                }
                case 43: {
                    font.getState().getPrivateDict().setBlueScale(this.readDouble(entry));
                    break;
                }
                case 44: {
                    font.getState().getPrivateDict().setBlueShift(this.readInt(entry));
                    break;
                }
                case 45: {
                    font.getState().getPrivateDict().setBlueFuzz(this.readInt(entry));
                    break;
                }
                case 46: {
                    font.getState().getPrivateDict().setStemSnapH(this.readString(entry));
                    break;
                }
                case 47: {
                    font.getState().getPrivateDict().setStemSnapV(this.readString(entry));
                    break;
                }
                case 48: {
                    font.getState().getPrivateDict().setForceBold(this.readBoolean(entry));
                    break;
                }
                case 49: {
                    font.getState().getPrivateDict().setLanguageGroup(this.readInt(entry));
                    break;
                }
                case 50: {
                    font.getState().getPrivateDict().setPassword(this.readInt(entry));
                    break;
                }
                // lenIV is also copied into the shared fontData context, so parsers that later run
                // with that context see the new value.
                case 51: {
                    font.getState().getPrivateDict().setLenIV(this.readInt(entry));
                    this.fontData.setLenIV(font.getState().getPrivateDict().getLenIV());
                    break;
                }
                case 52: {
                    font.getState().getPrivateDict().setMinFeature(this.readString(entry));
                    break;
                }
                case 53: {
                    font.getState().getPrivateDict().setForceBold(this.readBoolean(entry));
                }
            }
        }

    }

    /**
     * Parses a type 5 value into doubles, splitting on spaces and tabs and skipping empty parts,
     * so "0  -10 500" yields three values. A value of another type or an empty string gives an
     * empty array. Any unparsable part logs the string and discards the whole array.
     */
    private double[] readNumberArray(AttributeEntry entry) {
        try {
            if (entry.getType() == 5) {
                String arrayString = (String) entry.getValue();
                if (arrayString.length() > 0) {
                    String[] parts = StringHelper.split(StringHelper.normalize(arrayString), ' ', '\t');
                    // The first pass counts non-empty parts so the array can be sized exactly
                    // before the second pass fills it.
                    int size = 0;

                    String part;
                    for (String str : parts) {
                        part = str;
                        if (!StringHelper.isEqual(part, StringHelper.EMPTY)) {
                            ++size;
                        }
                    }

                    double[] order = new double[size];
                    int j = 0;

                    for (String str : parts) {
                        part = str;
                        if (!StringHelper.isEqual(part, StringHelper.EMPTY)) {
                            order[j++] = NumberParser.parseDouble(part);
                        }
                    }

                    return order;
                }
            }
        } catch (FormatException e) {
            GlyphLog.log(StringHelper.format("Error happened during parsing array: {0}", new Object[]{(String) entry.getValue()}));
        }

        return new double[0];
    }

    private String readString(AttributeEntry entry) {
        return entry.getType() == 0 ? (String) entry.getValue() : StringHelper.EMPTY;
    }

    /**
     * Accepts type 1 and 2 values: a Double is truncated toward zero (-2.7 gives -2), and an
     * Integer is returned as is. Anything else returns Integer.MIN_VALUE.
     */
    private int readInt(AttributeEntry entry) {
        if (entry.getType() == 2 || entry.getType() == 1) {
            if (entry.getValue() instanceof Double) {
                return (int) ((Double) entry.getValue()).doubleValue();
            }

            if (entry.getValue() instanceof Integer) {
                return ((Integer) entry.getValue()).intValue();
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Only a type 2 Double is accepted; an Integer value or another type gives negative
     * Double.MAX_VALUE.
     */
    private double readDouble(AttributeEntry entry) {
        return entry.getType() == 2 && entry.getValue() instanceof Double ? ((Double) entry.getValue()).doubleValue() : -1.7976931348623157E308D;
    }

    /**
     * Like readDouble, but also accepts type 0 strings, parsed with the invariant culture after
     * NumberParser.stripSpaces. The out array starts at the negative Double.MAX_VALUE sentinel, so
     * that value is returned unless DoubleHelper.parse writes a result into it.
     */
    private double readNumber(AttributeEntry entry) {
        if (entry.getType() == 2 && entry.getValue() instanceof Double) {
            return ((Double) entry.getValue()).doubleValue();
        } else if (entry.getType() == 0 && entry.getValue() instanceof String) {
            double value = -1.7976931348623157E308D;
            final double[] valueRef = new double[1];
            valueRef[0] = value;
            DoubleHelper.parse(
                    NumberParser.stripSpaces((String) entry.getValue()),
                    167,
                    CultureInfo2.getInvariant(),
                    valueRef);
            value = valueRef[0];
            return value;
        } else {
            return -1.7976931348623157E308D;
        }
    }

    /**
     * Only type 0 strings are parsed. Other types, and strings that BooleanUtil rejects with
     * FormatException, give false.
     */
    private boolean readBoolean(AttributeEntry entry) {
        if (entry.getType() == 0 && entry.getValue() instanceof String) {
            try {
                return BooleanUtil.parseBoolean((String) entry.getValue());
            } catch (FormatException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the table for type 4 entries and null for any other type.
     */
    private EncodingTable readEncoding(AttributeEntry entry) {
        return entry.getType() == 4 ? (EncodingTable) entry.getValue() : null;
    }

    /**
     * Walks a nested list and sends each child to applyOperator; the two methods recurse into each
     * other until they reach non-list entries.
     */
    private void applyOperators(FontProgram4 font, EntryList entry) {
        for (AttributeEntry operator : entry.getItems()) {
            this.applyOperator(font, operator);
        }

    }
}
