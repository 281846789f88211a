/*
 * Builds a font object from a descriptor's file definitions, using the program streams when there
 * are any and the metrics streams otherwise. selectFontStreams sorts the definitions into the four
 * FontEntry fields by style name and sets the decryptor's enabled flag, and parse then picks the
 * font class from those fields. parseFontPrograms runs up to three parser passes over one shared
 * decryptor, and each parser calls back perform with itself while this object is its listener.
 * perform sends each parser to a handler that turns named entries into settings on fontProgram,
 * through keywordIndex positions. The order select, create, program passes, metrics pass, then the
 * ZapfDingbats check must be kept, since each step reads what the one before it stored.
 */
package com.belvovio.viewer.internal.ported.rendering.engine.modules.font3;

import com.belvovio.viewer.internal.ported.rendering.engine.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.ported.rendering.engine.dotnet.system.BooleanParser;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ported.rendering.engine.errors.FontFormatException2;
import com.belvovio.viewer.internal.ported.rendering.engine.errors.ParseException2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.regex.MatchCollection;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;

import java.util.Iterator;

/**
 * Parses Type 1 font programs and their metrics files.
 */
public class Formula extends FontProgramParser implements ObjectAction {

    /**
     * Set when the descriptor holds one definition with no style name, or from a definition whose
     * style name equals getPfbExtension; in both cases the decryptor is disabled.
     */
    private FontEntry normalFontFile;
    /**
     * Set from a definition whose style name equals getPfaExtension, which also enables the
     * decryptor; parseFontPrograms reads this entry only while the decryptor is enabled.
     */
    private FontEntry pfbFontFile;
    /**
     * The AFM and PFM entries feed the metrics pass, where pfmFile is used when both are set.
     */
    private FontEntry afmFile;
    private FontEntry pfmFile;
    /**
     * Created in parse and filled by every apply and build method; it stays on the instance after
     * parse returns it.
     */
    private OpenTypeFont fontProgram;
    /**
     * One holder shared by all passes: selectFontStreams sets its enabled flag, each pass gives it
     * new data before a parser is built on it, and the lenIV case changes its offset size in the
     * middle of the program passes.
     */
    private EncodedDataHolder decryptor = new EncodedDataHolder();

    /**
     * Each alternative captures one field of a character metrics line: group 4 holds the number
     * after WX, group 6 the name after N, and group 8 the text after B up to a semicolon or line
     * end.
     */
    private static final Regex2 glyphMetricsPattern = new Regex2("(^\\W*(-?[0-9a-fA-F]*))|(WX\\W+(-?[\\d]+))|(N\\W+([^;\\W\r\n]+))|(B\\W+([^;\r\n]+))", 70);
    /**
     * Captures two word tokens in groups 1 and 2 and a run of digits in group 3; each part may be
     * empty.
     */
    private static final Regex2 kerningPairPattern = new Regex2("^\\W*([^\\W\r\n]*)\\W*([^\\W\r\n]*)\\W*(-?[\\d]*)", 70);
    /**
     * The switches below match keys by their position in this list, for example 0 for
     * EncodingScheme, 22 for CharStrings and 51 for lenIV, so inserting or reordering names here
     * changes the meaning of every case number.
     */
    private static final StringIndexMap keywordIndex = new StringIndexMap(
        "EncodingScheme", "FontName", "FamilyName", "Weight", "ItalicAngle", "UnderlinePosition",
        "UnderlineThickness", "CapHeight", "XHeight", "Ascender", "Descender", "StdHW",
        "StdVW", "IsFixedPitch", "FontBBox", "StartCharMetrics", "StartComposites", "StartKernPairs",
        "StartTrackKern", "AdobeStandardEncoding", "FontSpecific", "JIS12-88-CFEncoding", "CharStrings", "version",
        "Notice", "FullName", "isFixedPitch", "Encoding", "PaintType", "FontType", "FontMatrix", "UniqueID",
        "Metrics", "StrokeWidth", "RD", "ND", "NP", "Subrs", "OtherSubrs", "BlueValues", "OtherBlues",
        "FamilyBlues", "FamilyOtherBlues", "BlueScale", "BlueShift", "BlueFuzz", "StemSnapH", "StemSnapV",
        "ForceBold", "LanguageGroup", "password", "lenIV", "MinFeature", "RndStemUp");

    /**
     * Chooses an OpenTypeFont when a program file was found, or a MetricFont when only metrics
     * files were found, then fills it. The exception handling passes FontParseException through
     * unchanged and wraps any other RuntimeException, with its cause, in a FontException.
     */
    @Override
    public FontBase parse(FontDescriptor fontDescriptor) {
        try {
            // Must run first, because the font class chosen next depends on which FontEntry fields
            // it sets.
            selectFontStreams(fontDescriptor);
            // Program files win over metrics files, so a descriptor with both a program and an AFM
            // file yields an OpenTypeFont, and the metrics pass still runs on it.
            if (pfbFontFile != null || normalFontFile != null) {
                fontProgram = new OpenTypeFont(fontDescriptor);
            } else if (pfmFile != null || afmFile != null) {
                fontProgram = new MetricFont(fontDescriptor);
            }
            parseFontPrograms();
            return fontProgram;
        } catch (FontParseException we) {
            throw we;
        } catch (RuntimeException e) {
            throw new FontException("Unexpected font parsing exception", e);
        }
    }

    private void selectFontStreams(com.belvovio.viewer.internal.ported.rendering.engine.modules.font3.FontDescriptor fontDescriptor) {
        // A null descriptor fails at once with FontException2 and sets no fields.
        if (fontDescriptor == null) {
            throw new FontException2("Font creation error. Could not find the font.");
        }

        // A lone definition with no style name is treated as the plain program file, and no
        // extension matching is done.
        if (fontDescriptor.getFileDefinitions().length == 1 && fontDescriptor.getFileDefinitions()[0].getStyleName() == null) {
            normalFontFile = fontDescriptor.getFileDefinitions()[0];
            decryptor.setEnabled(false);
        } else {
            // The loop runs from last to first and a later assignment replaces an earlier one, so
            // the first matching definition in the array wins. For example, with [pfa, pfb] it
            // visits pfb first (normalFontFile, disabled) and then pfa (pfbFontFile, enabled), so
            // the decryptor ends enabled and the pfa entry is read.
            for (int i = fontDescriptor.getFileDefinitions().length - 1; i >= 0; i--) {
                if (StringUtil.equals(fontDescriptor.getFileDefinitions()[i].getStyleName(), Type1FileExtensions.getPfbExtension())) {
                    normalFontFile = fontDescriptor.getFileDefinitions()[i];
                    decryptor.setEnabled(false);
                }

                if (StringUtil.equals(fontDescriptor.getFileDefinitions()[i].getStyleName(), Type1FileExtensions.getPfaExtension())) {
                    pfbFontFile = fontDescriptor.getFileDefinitions()[i];
                    decryptor.setEnabled(true);
                } else if (StringUtil.equals(fontDescriptor.getFileDefinitions()[i].getStyleName(), Type1FileExtensions.getAfmExtension())) {
                    afmFile = fontDescriptor.getFileDefinitions()[i];
                } else if (StringUtil.equals(fontDescriptor.getFileDefinitions()[i].getStyleName(), Type1FileExtensions.getPfmExtension())) {
                    pfmFile = fontDescriptor.getFileDefinitions()[i];
                }
            }
        }
    }

    /**
     * Runs the program passes only for a non-metric font, then the metrics pass for whichever
     * metrics file exists. Each parser gets this object as its listener and has it removed in a
     * finally block, so a parser never keeps a reference once its pass ends.
     */
    private void parseFontPrograms() {
        // A MetricFont skips both program passes, because it was created only when no program file
        // was selected.
        if (TypeUtil.isInstance(fontProgram, OpenTypeFont.class) && !TypeUtil.isInstance(fontProgram, MetricFont.class)) {
            IndexEntry indexEntry = null;
            // The enabled flag set in selectFontStreams decides which program entry is read, so
            // the two stay paired.
            if (decryptor.isEnabled()) {
                indexEntry = pfbFontFile.getTable();
            } else {
                indexEntry = normalFontFile.getTable();
            }
            AsyncStream stream = indexEntry.createSource();
            try {
                // The whole stream is read from position 0 into one array, so the decryptor holds
                // the complete file before parsing starts.
                stream.setPosition(0);
                byte[] data = new byte[(int) stream.getLength()];
                stream.read(data, 0, (int) stream.getLength());
                decryptor.setData(data);
                // runProbe leads to perform, then applyCharStringEntries, which stores the
                // parser's decoded bytes in fontProgram's tables.
                ProbeParser parser = new ProbeParser(decryptor);
                parser.setListener(this);
                try {
                    parser.runProbe();

                } finally {
                    parser.setListener((ObjectAction) null);
                }

                // The second pass works on the raw data that the first pass left in fontProgram's
                // tables, so it cannot run before runProbe.
                decryptor.setData(fontProgram.getTables().getRawData());

                FeatureListTable table = new FeatureListTable(decryptor);
                table.setListener(this);
                try {
                    // applyAt leads to perform, then applySubrEntries, whose entries go through
                    // the same applyEntry switch as the first pass.
                    table.applyAt(0, new int[]{0});

                } finally {
                    table.setListener((ObjectAction) null);
                }
            } finally {
                // The stream is closed only when the entry reports isIndexed; otherwise the
                // finally block leaves it open.
                if (indexEntry != null) {
                    if (indexEntry.isIndexed()) {
                        stream.close();
                    }
                }
            }
        }

        IndexEntry indexEntry = null;
        // A PFM entry is preferred over an AFM entry, and when neither is set the metrics pass is
        // skipped.
        if (pfmFile != null) {
            indexEntry = pfmFile.getTable();
        } else if (afmFile != null) {
            indexEntry = afmFile.getTable();
        }
        if (indexEntry != null) {
            AsyncStream stream = indexEntry.createSource();
            try {
                stream.setPosition(0);
                byte[] data = new byte[(int) stream.getLength()];
                stream.read(data, 0, (int) stream.getLength());
                decryptor.setData(data);
                // parseHeader leads to perform, then applyFontDictionary, which writes names and
                // numbers into the font's AfmFontMetrics.
                AfmFontParser parser = new AfmFontParser(decryptor);
                parser.setListener(this);
                try {
                    parser.parseHeader();

                } finally {
                    parser.setListener((ObjectAction) null);
                }
            } finally {
                if (indexEntry.isIndexed()) {
                    stream.close();
                }
            }
        }

        // Runs after all passes, so it sees the font name set by either kind of file, and it
        // overrides any encoding set earlier.
        if ("ZapfDingbats".equals(fontProgram.getName())) {
            ((GlyphEncodingMap) fontProgram.getOutlines()).setEncoding(EncodingType.DINGBATS);
        }
    }

    /**
     * Callback for all three parsers: it dispatches on the runtime type of the argument and
     * ignores any other type.
     */
    @Override
    public final void perform(Object streamParser) {

        if (TypeUtil.isInstance(streamParser, AfmFontParser.class)) {
            applyFontDictionary(streamParser);

        } else if (TypeUtil.isInstance(streamParser, FeatureListTable.class)) {
            applySubrEntries(streamParser);

        } else if (TypeUtil.isInstance(streamParser, ProbeParser.class)) {
            applyCharStringEntries(streamParser);
        }
    }

    private void applyFontDictionary(Object streamParser) {
        // Walks the top-level metrics entries in order; a key that appears twice is applied twice,
        // so the later value wins.
        for (NamedValue item : ((AfmFontParser) streamParser).getContext().getFontTable()) {
            // Keys without a case here fall to default and are ignored.
            switch (keywordIndex.indexOf(item.getName())) {
                case 0:
                    // The encoding scheme is applied only to a MetricFont.
                    if (TypeUtil.isInstance(fontProgram, MetricFont.class)) {
                        String encodingScheme = (String) item.getValue();
                        switch (keywordIndex.indexOf(encodingScheme)) {
                            // Position 19 is AdobeStandardEncoding; any scheme other than 19 or 20
                            // leaves the glyph names as they are.
                            case 19:
                                ((GlyphEncodingMap) fontProgram.getOutlines()).getGlyphNames().initStandardEncoding();
                                break;
                            // When no built-in table is found for the font name, the glyph names
                            // stay cleared and the font ends with no names.
                            case 20: {
                                // Font specific encoding: take the glyph names from the built-in encoding of this font.
                                ((GlyphEncodingMap) fontProgram.getOutlines()).getGlyphNames().clear();
                                FontEncodingTable encodingTable = BuiltInFontRegistry.getInstance().getEncodings().findByFontName(fontProgram.getName());
                                if (encodingTable != null) {
                                    Iterator iterator = encodingTable.getCodes().createIterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            int code = TypeUtil.cast(iterator.next(), int.class).intValue();
                                            ((GlyphEncodingMap) fontProgram.getOutlines()).getGlyphNames().setGlyphName(code, encodingTable.getGlyphName(code));
                                        }
                                    } finally {
                                        // The iterator is disposed in finally so a failing lookup
                                        // does not skip the dispose.
                                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                                            ((Disposable) iterator).dispose();
                                        }
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                case 1:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setFullName((String) item.getValue());
                    break;
                case 2:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setStyleName((String) item.getValue());
                    break;
                case 3:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setPostScriptName((String) item.getValue());
                    break;

                case 4:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setAscent(readNumber(item));
                    break;

                case 5:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setDescent(readNumber(item));
                    break;

                case 6:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setLineGap(readNumber(item));
                    break;

                case 7:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setCapHeight(readNumber(item));
                    break;

                case 8:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setXHeight(readNumber(item));
                    break;

                case 9:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).cachedBaseline = readNumber(item);
                    break;

                case 10:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).cachedAscent = readNumber(item);
                    break;

                case 11:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setStemV(readNumber(item));
                    break;

                case 12:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setStemH(readNumber(item));
                    break;

                case 13:
                    ((AfmFontMetrics) fontProgram.getGlyphs()).setFlag(readBoolean(item));
                    break;

                case 14:
                    // FontBBox: xMin yMin xMax yMax

                    String[] parts = StringUtil.split((String) item.getValue(), ' ', '\t');
                    // Only a value with exactly four parts is used; a ParseException2 in any part
                    // is swallowed, and the earlier box is kept.
                    if (parts.length == 4) {
                        try {
                            ((AfmFontMetrics) fontProgram.getGlyphs()).setFontBBox(new Rectangle2(
                                NumericStringParser.parseDouble(parts[0]),
                                NumericStringParser.parseDouble(parts[1]),
                                NumericStringParser.parseDouble(parts[2]),
                                NumericStringParser.parseDouble(parts[3])));
                        } catch (ParseException2 ex) {
                            // Do nothing.
                        }
                    }
                    break;

                case 15:
                    // Each kind 0 child is one character metrics line; children of other kinds are
                    // skipped.
                    FontTableHolder i = (FontTableHolder) item.getValue();
                    for (NamedValue ch : i.getFontTable()) {
                        if (ch.getKind() == 0) {
                            String glyphMetricsLine = (String) ch.getValue();
                            MatchCollection groups0 = glyphMetricsPattern.matches(glyphMetricsLine);

                            // A field that no match supplies keeps StringUtil.DEFAULT_FONT.
                            String width = StringUtil.DEFAULT_FONT;
                            String name = StringUtil.DEFAULT_FONT;
                            String bbox = StringUtil.DEFAULT_FONT;

                            Iterator iterator = groups0.iterator();
                            try {
                                // Every match is visited and a later one overwrites an earlier
                                // capture. For the line "C 32 ; WX 250 ; N space ; B 0 0 0 0 ;"
                                // the loop ends with width 250, name space and bbox "0 0 0 0".
                                while (iterator.hasNext()) {
                                    RegexMatch match0 = (RegexMatch) iterator.next();
                                    //width
                                    if (match0.getGroups().get(4).isSuccess()) {
                                        width = match0.getGroups().get(4).getValue();
                                    }
                                    //glyphName
                                    if (match0.getGroups().get(6).isSuccess()) {
                                        name = match0.getGroups().get(6).getValue();
                                    }
                                    //glyphBBox
                                    if (match0.getGroups().get(8).isSuccess()) {
                                        // The captured box text runs to the semicolon and may
                                        // carry trailing blanks, so it is normalized before it is
                                        // split.
                                        bbox = StringUtil.normalize(match0.getGroups().get(8).getValue());
                                    }
                                }
                            } finally {
                                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                                    ((Disposable) iterator).dispose();
                                }
                            }

                            // The glyph box stays null unless the text has exactly four parts that
                            // all parse.
                            Rectangle2 glyphBBox = null;
                            if (!StringUtil.isEmpty(bbox)) {
                                parts = StringUtil.split(bbox, ' ', '\t');
                                if (parts.length == 4) {
                                    try {
                                        glyphBBox = new Rectangle2(
                                            NumericStringParser.parseDouble(parts[0]),
                                            NumericStringParser.parseDouble(parts[1]),
                                            NumericStringParser.parseDouble(parts[2]),
                                            NumericStringParser.parseDouble(parts[3]));
                                    } catch (ParseException2 ex) {
                                        // Do nothing.
                                    }
                                }
                            }

                            // A ParseException2 while adding one glyph logs a warning naming the
                            // glyph, and the loop goes on with the next line.
                            try {
                                ((AfmFontMetrics) fontProgram.getGlyphs()).addGlyphMetrics(new GlyphName(name),
                                    IntUtils.parseDefault(width), glyphBBox);

                            } catch (ParseException2 ex) {
                                Diagnostics.warn(StringUtil.format("Error happened during parsing glyph {0} metrics", name));
                            }
                        }
                    }
                    break;

                case 17:
                    // Each kind 0 child is one kerning line, matched once from its start.
                    FontTableHolder y = (FontTableHolder) item.getValue();
                    for (NamedValue ch : y.getFontTable()) {
                        if (ch.getKind() == 0) {
                            String kerningPairLine = (String) ch.getValue();
                            // For the line "A V 40", group 1 is A, group 2 is V and group 3 is 40.
                            RegexMatch match0 = kerningPairPattern.match(kerningPairLine);
                            if (match0.isSuccess()) {
                                String g1 = match0.getGroups().get(1).getValue();
                                String g2 = match0.getGroups().get(2).getValue();
                                String distance = match0.getGroups().get(3).getValue();
                                // A distance that fails to parse logs both glyph names, and that
                                // pair is not added.
                                try {
                                    ((AfmFontMetrics) fontProgram.getGlyphs()).addKerningPair(
                                        new GlyphName(g1),
                                        new GlyphName(g2),
                                        NumericStringParser.parseDouble(distance));
                                } catch (ParseException2 ex) {
                                    Diagnostics.warn(StringUtil.format("Error happened during parsing kerning pair glyph1: {0}; glyph2: {1}", g1, g2));
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the second program pass by sending each lookup record through applyEntry.
     */
    private void applySubrEntries(Object streamParser) {
        for (NamedValue item : ((FeatureListTable) streamParser).getLookupRecords()) {
            applyEntry(fontProgram, item);
        }
    }

    /**
     * Entries are applied before the decoded bytes are stored, and parseFontPrograms needs those
     * bytes in the tables to start the second pass.
     */
    private void applyCharStringEntries(Object streamParser) {

        ProbeParser parser = (ProbeParser) streamParser;
        for (NamedValue item : parser.getContext()) {
            applyEntry(fontProgram, item);
        }

        byte[] decodedData = parser.getData();
        fontProgram.getTables().setData(decodedData);
    }

    /**
     * The parameter shadows the field. Every caller here passes the field, so the build helpers,
     * which use this.fontProgram, and the setters, which use the parameter, all write to the same
     * font.
     */
    private void applyEntry(OpenTypeFont fontProgram, NamedValue item) {
        // A kind 3 value is a nested table: the one named CharStrings becomes the glyph program
        // list, and any other is walked recursively.
        if (item.getKind() == 3) {
            switch (keywordIndex.indexOf(item.getName())) {
                case 22:
                    buildCharStrings(this.fontProgram, (FontTableHolder) item.getValue());
                    break;
                default:
                    applyEntries(fontProgram, (FontTableHolder) item.getValue());
                    break;
            }
            // Returning here keeps a nested table's name from also being matched by the value
            // switch below.
            return;
        }

        switch (keywordIndex.indexOf(item.getName())) {
            case 1:
                fontProgram.getTables().setFontName(readString(item));
                break;
            case 2:
                fontProgram.getTables().getFontInfo().setFamilyName(readString(item));
                break;
            case 3:
                fontProgram.getTables().getFontInfo().setWeight(readString(item));
                break;

            case 4:
                fontProgram.getTables().getFontInfo().setItalicAngle(readDouble(item));
                break;

            case 5:
                fontProgram.getTables().getFontInfo().setUnderlinePosition(readDouble(item));
                break;

            case 6:
                fontProgram.getTables().getFontInfo().setUnderlineThickness(readDouble(item));
                break;

            case 11:
                fontProgram.getTables().getPrivateDict().setStdHw(readString(item));
                break;

            case 12:
                fontProgram.getTables().getPrivateDict().setStdVw(readString(item));
                break;

            case 14:
                fontProgram.getTables().getBoundingBox().setValue(readDoubleArray(item));
                break;

            case 23:
                fontProgram.getTables().getFontInfo().setVersion(readString(item));
                break;

            case 24:
                fontProgram.getTables().getFontInfo().setNotice(readString(item));
                break;
            case 25:
                fontProgram.getTables().getFontInfo().setFullName(readString(item));
                break;

            case 26:
                fontProgram.getTables().getFontInfo().setFixedPitch(readBoolean(item));
                break;

            case 27:
                // A kind 0 value names an encoding, and only StandardEncoding is accepted; a kind
                // 4 value is a table of explicit code entries.
                if (item.getKind() == 0) {
                    String encodingName = readString(item);
                    if ("StandardEncoding".equals(encodingName)) {
                        ((GlyphEncodingMap) fontProgram.getOutlines()).getGlyphNames().initStandardEncoding();
                    } else {
                        // Any other name stops parsing by throwing FontFormatException2 out of
                        // applyEntry.
                        throw new FontFormatException2(StringUtil.format("The encoding named '{0}' is not supporded", encodingName));
                    }

                } else if ((item).getKind() == 4) {
                    // Entries apply in table order, so a later entry overwrites the name that an
                    // earlier range or code set.
                    DataTableHolder enc = (DataTableHolder) item.getValue();
                    for (TaggedValue e : enc.getDataTable()) {
                        if (e.getKind() == 1) {
                            // "start step end" range of codes mapped to .notdef
                            Regex2 regex = new Regex2("(\\d+)\\s(\\d+)\\s(\\d+)");
                            // The entry bytes are decoded to text, and the first three
                            // whitespace-separated numbers in it are taken as start, step and end.
                            RegexMatch match = regex.match(Encoding3.getInstance().decode(ArrayConverter.unboxBytes((Byte[]) e.getValue())));
                            if (match.getGroups().get(1).isSuccess() && match.getGroups().get(2).isSuccess() && match.getGroups().get(3).isSuccess()) {
                                int start = IntUtils.parseDefault(match.getGroups().get(1).getValue());
                                int step = IntUtils.parseDefault(match.getGroups().get(2).getValue());
                                int end = IntUtils.parseDefault(match.getGroups().get(3).getValue());
                                // A zero step would never advance the loop, so ranges with step 0
                                // are skipped.
                                if (step > 0) {
                                    // A Type 1 encoding vector holds the codes 0 to 255.
                                    long last = Math.min(end, 255);
                                    // The counter is a long so adding step cannot overflow. For
                                    // "32 2 40" it sets codes 32, 34, 36, 38 and 40; for "300 1
                                    // 400" it sets none, because start is already past 255.
                                    for (long i = start; i <= last; i += step) {
                                        ((GlyphEncodingMap) fontProgram.getOutlines()).getGlyphNames().setGlyphName((int) i, ".notdef");
                                    }
                                }
                            }
                        } else if (e.getKind() == 2) {
                            ((GlyphEncodingMap) fontProgram.getOutlines()).getGlyphNames().setGlyphName(e.getIndex(), Encoding3.getInstance().decode((byte[]) e.getValue()));
                        }
                    }
                }
                break;

            case 28:
                fontProgram.getTables().setPaintType(readInt(item));
                break;

            case 29:
                fontProgram.getTables().setFontType(readInt(item));
                break;

            case 30:
                fontProgram.getTables().getFontMatrix().setValue(readDoubleArray(item));
                break;

            case 31:
                fontProgram.getTables().setUniqueId(readInt(item));
                break;

            case 32:
                fontProgram.getTables().getMetricsHolder().setMetrics(readString(item));
                break;

            case 33:
                fontProgram.getTables().setStrokeWidth(readInt(item));
                break;

            case 34:
                fontProgram.getTables().getPrivateDict().setRd(readString(item));
                break;

            case 35:
                fontProgram.getTables().getPrivateDict().setNd(readString(item));
                break;

            case 36:
                fontProgram.getTables().getPrivateDict().setNp(readString(item));
                break;

            case 37:
                // Subrs rebuilds the private dictionary's subtable array from a kind 4 table.
                buildGlyphTable(this.fontProgram, readGlyphList(item));
                break;

            case 38:
                fontProgram.getTables().getPrivateDict().setNp(item.getValue().toString());
                break;

            case 39:
                fontProgram.getTables().getPrivateDict().setBlueValues(readDoubleArray(item));
                break;

            case 40:
                fontProgram.getTables().getPrivateDict().setOtherBlues(readDoubleArray(item));
                break;

            case 41:
                fontProgram.getTables().getPrivateDict().setFamilyBlues(readDoubleArray(item));
                break;

            case 42:
                fontProgram.getTables().getPrivateDict().setFamilyOtherBlues(readDoubleArray(item));
                break;

            case 43:
                fontProgram.getTables().getPrivateDict().setBlueScale(readDouble(item));
                break;

            case 44:
                fontProgram.getTables().getPrivateDict().setBlueShift(readInt(item));
                break;

            case 45:
                fontProgram.getTables().getPrivateDict().setBlueFuzz(readInt(item));
                break;

            case 46:
                fontProgram.getTables().getPrivateDict().setStemSnapH(readString(item));
                break;

            case 47:
                fontProgram.getTables().getPrivateDict().setStemSnapV(readString(item));
                break;

            case 48:
                fontProgram.getTables().getPrivateDict().setForceBold(readBoolean(item));
                break;

            case 49:
                fontProgram.getTables().getPrivateDict().setLanguageGroup(readInt(item));
                break;

            case 50:
                fontProgram.getTables().getPrivateDict().setPassword(readInt(item));
                break;

            case 51:
                fontProgram.getTables().getPrivateDict().setLenIv(readInt(item));
                // The offset size is read back from the private dictionary right after lenIV
                // changes, so the decryptor uses it when the FeatureListTable pass runs on the
                // same holder.
                decryptor.setOffsetSize(fontProgram.getTables().getPrivateDict().getOffsetSize());
                break;

            case 52:
                fontProgram.getTables().getPrivateDict().setMinFeature(readString(item));
                break;

            case 53:
                fontProgram.getTables().getPrivateDict().setForceBold(readBoolean(item));
                break;

            default:
                break;
        }
    }

    /**
     * Reads a kind 5 string of blank-separated numbers into an array and never returns null; any
     * other kind, or an empty string, gives a zero-length array.
     */
    private static double[] readDoubleArray(NamedValue item) {
        double[] result = null;
        try {
            if (item.getKind() == 5) {
                String value = (String) item.getValue();
                if (value.length() > 0) {
                    String[] parts = StringUtil.split(StringUtil.normalize(value), ' ', '\t');
                    // Empty parts are counted first so the array has one slot per number. For "
                    // 0.001 0 0 0.001 0 0" that is 6 slots.
                    int size = 0;
                    for (String part : parts) {
                        if (!StringUtil.isEmpty(part)) {
                            size++;
                        }
                    }
                    result = new double[size];
                    int i = 0;
                    for (String part : parts) {
                        if (!StringUtil.isEmpty(part)) {
                            result[i++] = NumericStringParser.parseDouble(part);
                        }
                    }
                }
            }
        } catch (ParseException2 ex) {
            // The array already exists when a part fails, so the warning is logged and the array
            // is returned with 0.0 in the slots after the failing part.
            Diagnostics.warn(StringUtil.format("Error happened during parsing array: {0}", (String) item.getValue()));
        }
        return result != null ? result : new double[0];
    }

    /**
     * Only kind 0 yields the stored string; any other kind gives StringUtil.DEFAULT_FONT.
     */
    private static String readString(NamedValue item) {
        if (item.getKind() == 0) {
            return (String) item.getValue();
        }
        return StringUtil.DEFAULT_FONT;
    }

    /**
     * Accepts kinds 1 and 2 holding a Double or an Integer; a Double is converted through
     * TypeUtil.toInt.
     */
    private static int readInt(NamedValue item) {
        if (item.getKind() == 2 || item.getKind() == 1) {
            if (TypeUtil.isInstance(item.getValue(), Double.class)) {
                return TypeUtil.toInt(TypeUtil.cast(item.getValue(), double.class), 14);
            } else if (TypeUtil.isInstance(item.getValue(), Integer.class)) {
                return TypeUtil.cast(item.getValue(), int.class).intValue();
            }
        }
        // Integer.MIN_VALUE is returned for any other kind or value type and is passed to the
        // setter unchanged.
        return Integer.MIN_VALUE;
    }

    /**
     * Only a kind 2 Double is read; anything else gives -Double.MAX_VALUE.
     */
    private static double readDouble(NamedValue item) {
        if (item.getKind() == 2 && TypeUtil.isInstance(item.getValue(), Double.class)) {
            return TypeUtil.cast(item.getValue(), double.class).doubleValue();
        }
        return -Double.MAX_VALUE;
    }

    /**
     * Like readDouble, but it also parses a kind 0 string, which the metrics file parser supplies.
     */
    private static double readNumber(NamedValue item) {
        if (item.getKind() == 2 && TypeUtil.isInstance(item.getValue(), Double.class)) {
            return TypeUtil.cast(item.getValue(), double.class).doubleValue();

        } else if (item.getKind() == 0 && TypeUtil.isInstance(item.getValue(), String.class)) {
            // Preset to -Double.MAX_VALUE, so the method returns that value unless
            // tryParseWithStyle writes a different number into the array.
            double[] integer = new double[]{-Double.MAX_VALUE};

            // 167: leading/trailing white, leading sign, decimal point and exponent allowed
            DoubleHelper.tryParseWithStyle(NumericStringParser.normalizeDecimal((String) item.getValue()), 167, CultureInfo2.getInvariantCulture(), integer);
            return integer[0];
        }

        return -Double.MAX_VALUE;
    }

    /**
     * A non-string value, or a string that BooleanParser rejects, reads as false.
     */
    private static boolean readBoolean(NamedValue item) {
        // String value.
        if (item.getKind() == 0 && TypeUtil.isInstance(item.getValue(), String.class)) {
            try {
                return BooleanParser.parse((String) item.getValue());
            } catch (ParseException2 ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * A kind other than 4 gives null, which buildGlyphTable then receives.
     */
    private static DataTableHolder readGlyphList(NamedValue item) {
        if (item.getKind() == 4) {
            return (DataTableHolder) item.getValue();
        }
        return null;
    }

    /**
     * Replaces both the blob array and the name index with new ones sized to the table, so each
     * CharStrings table discards the previous set.
     */
    private static void buildCharStrings(OpenTypeFont fontProgram, FontTableHolder fontTableHolder) {

        fontProgram.getTables().getCharStrings().namedBlobs = new NamedBlob[fontTableHolder.getFontTable().size()];
        fontProgram.getTables().getCharStrings().blobIndex = new Dictionary2<>();

        for (int i = 0; i < fontTableHolder.getFontTable().size(); i++) {
            NamedValue cs = fontTableHolder.getFontTable().getItem(i);
            NamedBlob namedBlob = new NamedBlob();
            namedBlob.setName(cs.getName());

            // Only a kind 8 entry carries bytes; other entries keep their name and index but get
            // no data.
            if (cs.getKind() == 8) {
                namedBlob.setData((byte[]) cs.getValue());
            }

            fontProgram.getTables().getCharStrings().namedBlobs[i] = namedBlob;
            // The index maps each name to its slot, so a glyph program can be found by name
            // without scanning the array.
            fontProgram.getTables().getCharStrings().blobIndex.set_Item(namedBlob.getName(), i);
        }
    }

    /**
     * Places each entry by its own index, not by its position in the table. For three entries with
     * indexes 0, 1 and 5, the array has length 3, index 5 is dropped and slot 2 stays null.
     */
    private static void buildGlyphTable(OpenTypeFont fontProgram, DataTableHolder dataTableHolder) {
        fontProgram.getTables().getPrivateDict().setSubtableHolder(new SubtableHolder());
        fontProgram.getTables().getPrivateDict().getSubtableHolder().subtables = new BinaryData[dataTableHolder.getDataTable().size()];
        for (int i = 0; i < dataTableHolder.getDataTable().size(); i++) {
            TaggedValue tv = dataTableHolder.getDataTable().getItem(i);
            BinaryData binaryData = new BinaryData();
            // An entry whose value is not a byte array still gets an empty BinaryData in its slot.
            if (tv.getValue() != null && TypeUtil.isInstance(tv.getValue(), byte[].class))
                binaryData.setData(TypeUtil.castTo(tv.getValue(), byte[].class));
            if (tv.getIndex() >= 0 && tv.getIndex() < fontProgram.getTables().getPrivateDict().getSubtableHolder().subtables.length)
                fontProgram.getTables().getPrivateDict().getSubtableHolder().subtables[tv.getIndex()] = binaryData;
        }
    }

    /**
     * Recursive step for nested tables: each child goes back through applyEntry, so tables at any
     * depth are flattened onto the same font.
     */
    private void applyEntries(OpenTypeFont fontProgram, FontTableHolder fontTableHolder) {
        for (NamedValue item : fontTableHolder.getFontTable()) {
            applyEntry(fontProgram, item);
        }
    }
}
