/*
 * Builds a Type 1 font object from a font program's files by running parsers over their bytes and
 * copying what they report into the font. load picks the files and creates either a full
 * Type1Font, when a standard or alternate program file exists, or a MetricFont, when only bold or
 * italic metrics files exist. It then runs up to three parsing passes: Type1FontData over the
 * program bytes, PathCollector over the private data that first pass stored, and AfmWriter over a
 * metrics file. Each parser hands itself to onParsed, which routes it to a process method that
 * applies each ParseNode by looking its key up in keywordIndex and switching on the position. The
 * loader keeps per-load state in its fields, and metricsSource is one shared input whose data is
 * replaced before each pass.
 */
package com.belvovio.viewer.internal.vendor.core.engine.internal.fonts;

import com.belvovio.viewer.internal.vendor.core.engine.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.vendor.core.engine.util.collections.generic.Dictionary;
import com.belvovio.viewer.internal.vendor.core.engine.util.io.Stream;

import java.util.Iterator;

/**
 * Loads a Type 1 font program and its font metrics file, collecting the entries reported by the parsers.
 */
class Type1FontLoader extends FontLoader implements ParseListener {
    /**
     * Filled by selectFiles from the font program's typed files; standard or alternate supplies
     * the program bytes, while bold or italic supplies the metrics file read in the second half of
     * parseAuxiliaryFiles.
     */
    private FontFile standardFile;
    private FontFile alternateFile;
    private FontFile italicFile;
    private FontFile boldFile;
    /**
     * Holds either a Type1Font or a MetricFont; the assignment in load shows MetricFont is a
     * Type1Font subtype, which is why parseAuxiliaryFiles must test for MetricFont explicitly to
     * tell them apart.
     */
    private Type1Font font;
    /**
     * One shared parser input: its data is set to the program bytes, then to the private data,
     * then to the metrics bytes, and its alternate flag decides which program file is read.
     */
    private FontMetricsSource metricsSource = new FontMetricsSource();
    private static final int GROUP_CODE = 2;
    private static final int GROUP_WIDTH = 4;
    private static final int GROUP_NAME = 6;
    private static final int GROUP_BBOX = 8;
    /**
     * Alternatives of one pattern matched repeatedly over a metrics line: group 4 captures the
     * number after WX, group 6 the token after N, and group 8 the text after B up to a semicolon
     * or line end.
     */
    private static TextSearch glyphMetricPattern = new TextSearch("(^\\W*(-?[0-9a-fA-F]*))|(WX\\W+(-?[\\d]+))|(N\\W+([^;\\W\r\n]+))|(B\\W+([^;\r\n]+))", 70);
    private static final int KEY_ENCODING = 1;
    private static final int KEY_SECOND = 2;
    private static final int KEY_THIRD = 3;
    /**
     * Captures three leading fields of a kerning line: two word tokens in groups 1 and 2 and an
     * optionally negative integer in group 3.
     */
    private static TextSearch kerningPattern = new TextSearch("^\\W*([^\\W\r\n]*)\\W*([^\\W\r\n]*)\\W*(-?[\\d]*)", 70);
    /**
     * The switch statements below use positions in this list as case labels, e.g. 0 is
     * EncodingScheme, 14 FontBBox, 22 CharStrings, 27 Encoding and 51 lenIV, so inserting or
     * reordering names shifts every case.
     */
    private static final StringIndex keywordIndex = new StringIndex("EncodingScheme", "FontName", "FamilyName", "Weight", "ItalicAngle", "UnderlinePosition", "UnderlineThickness", "CapHeight", "XHeight", "Ascender", "Descender", "StdHW", "StdVW", "IsFixedPitch", "FontBBox", "StartCharMetrics", "StartComposites", "StartKernPairs", "StartTrackKern", "AdobeStandardEncoding", "FontSpecific", "JIS12-88-CFEncoding", "CharStrings", "version", "Notice", "FullName", "isFixedPitch", "Encoding", "PaintType", "FontType", "FontMatrix", "UniqueID", "Metrics", "StrokeWidth", "RD", "ND", "NP", "Subrs", "OtherSubrs", "BlueValues", "OtherBlues", "FamilyBlues", "FamilyOtherBlues", "BlueScale", "BlueShift", "BlueFuzz", "StemSnapH", "StemSnapV", "ForceBold", "LanguageGroup", "password", "lenIV", "MinFeature", "RndStemUp");

    public Type1FontLoader() {}

    /**
     * Chooses the files, creates the font object and fills it from every available file, returning
     * the same object that was filled.
     */
    @Override
    public FontMetricsBase load(FontProgram fontProgram) {
        // selectFiles must run first, because the branch below and parseAuxiliaryFiles both read
        // the file fields it sets.
        try {
            selectFiles(fontProgram);
            if (alternateFile != null || standardFile != null) {
                font = new Type1Font(fontProgram);
            } else if (boldFile != null || italicFile != null) {
                font = new MetricFont(fontProgram);
            }
            parseAuxiliaryFiles();
            return font;
        }
        catch (FontLoadException e) {
            // Loader exceptions pass through unchanged so callers see the original type.
            throw e;
        }
        catch (RuntimeException e) {
            // Any other runtime failure from parsing or from the callbacks, such as a cast error
            // or the unsupported-encoding exception, is wrapped with its cause kept.
            throw new FontParsingException("Unexpected font parsing exception", e);
        }
    }

    /**
     * Assigns the file fields from the program's file list and sets metricsSource's alternate
     * flag; throws FontCreationException when there is no program at all.
     */
    private void selectFiles(FontProgram fontProgram) {
        if (fontProgram == null) {
            throw new FontCreationException("Font creation error. Could not find the font.");
        }

        // A single untyped file is taken as the standard program.
        if (fontProgram.getFiles().length == 1 && fontProgram.getFiles()[0].getType() == null) {
            standardFile = fontProgram.getFiles()[0];
            metricsSource.setAlternate(false);
        } else {
            // The loop walks from the last file to the first, so when two files share a type the
            // one with the lower index is assigned last and wins.
            for (int i = (fontProgram.getFiles().length - 1); i >= 0; i--) {
                if (StringHelper.areEqual(fontProgram.getFiles()[i].getType(), FontVariants.standard())) {
                    standardFile = fontProgram.getFiles()[i];
                    metricsSource.setAlternate(false);
                }
                // Because the flag is written each time a standard or alternate file is seen, the
                // one at the lowest index decides whether the alternate file is read.
                if (StringHelper.areEqual(fontProgram.getFiles()[i].getType(), FontVariants.alternate())) {
                    alternateFile = fontProgram.getFiles()[i];
                    metricsSource.setAlternate(true);
                } else if (StringHelper.areEqual(fontProgram.getFiles()[i].getType(), FontVariants.italic())) {
                    italicFile = fontProgram.getFiles()[i];
                } else if (StringHelper.areEqual(fontProgram.getFiles()[i].getType(), FontVariants.bold())) {
                    boldFile = fontProgram.getFiles()[i];
                }
            }
        }
        // Reset before parsing; it becomes the program byte count only when the Type 1 pass runs,
        // so a metrics-only font leaves it at 0.
        dataLength = 0;
    }

    /**
     * Runs the parsing passes in a fixed order; each parse call reports through onParsed, and the
     * listener is removed in a finally block so the parser stops calling back into this loader
     * even when parsing throws.
     */
    private void parseAuxiliaryFiles() {
        // Parse the Type 1 font program
        if (font instanceof Type1Font && !(font instanceof MetricFont)) {
            // The alternate flag chosen in selectFiles picks which program file's stream is read.
            DataStream file = metricsSource.isAlternate() ? alternateFile.getData() : standardFile.getData();
            Stream stream = file.getStream();
            try {
                stream.setPosition(0);
                // The whole stream is read from position 0 into one array sized by the stream
                // length cast to int.
                byte[] data = new byte[(int) stream.getLength()];
                stream.read(data, 0, (int) stream.getLength());
                metricsSource.setData(data);

                Type1FontData fontData = new Type1FontData(metricsSource);
                // Parsing with this loader as listener sends the results to processFontData, which
                // also stores the private data read on the next lines.
                fontData.setListener(this);
                try {
                    fontData.parse();
                } finally {
                    fontData.setListener((ParseListener) null);
                }

                int num39OfActualBB = 0;
                // This step depends on the previous parse having run processFontData, which is
                // what fills the private data now handed to the second parser.
                metricsSource.setData(font.getFontData().getPrivateData());

                PathCollector pathCollector = new PathCollector(metricsSource);
                pathCollector.setListener(this);
                try {
                    int[] num39prop = {num39OfActualBB};
                    // The single-element array lets parse write a value back; it is copied into
                    // the local afterwards.
                    pathCollector.parse(0, num39prop);
                    num39OfActualBB = num39prop[0];
                } finally {
                    pathCollector.setListener((ParseListener) null);
                }

                // Records the size of the program bytes, not the size of the private data.
                dataLength = data.length;
            }
            finally {
                if (file != null) {
                    // The stream is closed only when the DataStream owns it, leaving a borrowed
                    // stream open for its owner.
                    if (file.ownsStream()) {
                        stream.close();
                    }
                }
            }
        }

        // Read AFM's Font Metrics data
        DataStream file = boldFile != null ? boldFile.getData() : (italicFile != null ? italicFile.getData() : null);
        // The bold file is preferred over the italic one, and this pass runs for a full Type1Font
        // as well, so metrics values are applied on top of what the program pass set.
        if (file != null) {
            Stream stream = file.getStream();
            try {
                stream.setPosition( 0);
                byte[] data = new byte[(int) stream.getLength()];
                stream.read(data, 0, (int) stream.getLength());

                metricsSource.setData(data);

                // Results come back through onParsed into processDict.
                AfmWriter parser = new AfmWriter(metricsSource);
                parser.setListener(this);

                try {
                    parser.parse();
                } finally {
                    parser.setListener((ParseListener) null);
                }
            }
            finally {
                if (file.ownsStream()) {
                    stream.close();
                }
            }
        }

        // Runs after every pass, so for a font reporting this name the dingbats table replaces
        // whatever encoding the files loaded.
        if ("ZapfDingbats".equals(font.getFontName())) {
            ((Type1Encoding) font.getEncoding()).setTable(StandardEncodings.dingbats());
        }
    }

    // Dispatches the results of the parser that reported them
    @Override
    public void onParsed(Object o) {
        // The argument is the parser object itself; any other type is ignored.
        if (o instanceof AfmWriter) {
            processDict(o);
        } else if (o instanceof PathCollector) {
            processEntries(o);
        } else if (o instanceof Type1FontData) {
            processFontData(o);
        }
    }

    /**
     * Applies AFM header keys to the font's metrics object and reads the nested character-metrics
     * and kerning sections; keys matching no case are ignored.
     */
    private void processDict(Object o) {
        for (ParseNode node : ((AfmWriter) o).getResult().getNodes()) {
            {
                switch(keywordIndex.indexOf(node.getKey())) {

                    // EncodingScheme only affects a MetricFont; a full Type1Font takes its
                    // encoding from the program's Encoding entry in applyItem instead.
                    case 0:
                        if (font instanceof MetricFont) {
                            String key = (String) node.getValue();
                            switch(keywordIndex.indexOf(key)) {

                                // AdobeStandardEncoding loads the standard table.
                                case 19:
                                    ((Type1Encoding) font.getEncoding()).getTable().loadStandard();
                                    break;
                                // FontSpecific empties the table and refills it from the registry
                                // entry found by font name, mapping each integer code to its glyph
                                // name; with no entry the table stays empty, and other schemes
                                // leave it untouched.
                                case 20:
                                    ((Type1Encoding) font.getEncoding()).getTable().clear();
                                    StandardGlyphNameMap encodingDictionary = LicenseInitializer.getInstance().getEncodings().find(font.getFontName());
                                    if (encodingDictionary != null) {
                                        Iterator iterator = encodingDictionary.getKeys().iterator();
                                        while (iterator.hasNext()) {
                                            int enKey = (Integer) iterator.next();
                                            ((Type1Encoding) font.getEncoding()).getTable().put(enKey, encodingDictionary.getName(enKey));
                                        }
                                    }
                                    break;
                            }
                        }
                        break;
                    case 1:
                        ((WheelFill) (font.getMetrics())).setFontName((String) (node.getValue()));
                        break;
                    case 2:
                        ((WheelFill) (font.getMetrics())).setFamilyName((String) (node.getValue()));
                        break;
                    case 3:
                        ((WheelFill) (font.getMetrics())).setWeight((String) (node.getValue()));
                        break;
                    case 4:
                        ((WheelFill) (font.getMetrics())).setItalicAngle(toDoubleValue(node));
                        break;
                    case 5:
                        ((WheelFill) (font.getMetrics())).setUnderlinePosition(toDoubleValue(node));
                        break;
                    case 6:
                        ((WheelFill) (font.getMetrics())).setUnderlineThickness(toDoubleValue(node));
                        break;
                    case 7:
                        ((WheelFill) (font.getMetrics())).setCapHeight(toDoubleValue(node));
                        break;
                    case 8:
                        ((WheelFill) (font.getMetrics())).setXHeight(toDoubleValue(node));
                        break;
                    // Ascender and descender are assigned as fields rather than through setters.
                    case 9:
                        ((WheelFill) (font.getMetrics())).ascender = toDoubleValue(node);
                        break;
                    case 10:
                        ((WheelFill) (font.getMetrics())).descender = toDoubleValue(node);
                        break;
                    case 11:
                        ((WheelFill) (font.getMetrics())).setStdHW(toDoubleValue(node));
                        break;
                    case 12:
                        ((WheelFill) (font.getMetrics())).setStdVW(toDoubleValue(node));
                        break;
                    case 13:
                        ((WheelFill) (font.getMetrics())).setFixedPitch(toBooleanValue(node));
                        break;
                    case 14:
                        // The bounding box is set only when the value splits into exactly four
                        // pieces on spaces or tabs, e.g. "-168 -218 1000 898"; a piece that fails
                        // to parse leaves the old box in place without logging.
                        String[] strArrays = StringHelper.split((String) (node.getValue()), ' ', '\t');
                        if (strArrays.length == 4) {
                            try {
                                ((WheelFill) (font.getMetrics())).setFontBBox(new Rectangle2(NumberParser.parseDouble(strArrays[0]), NumberParser.parseDouble(strArrays[1]), NumberParser.parseDouble(strArrays[2]), NumberParser.parseDouble(strArrays[3])));
                            }
                            catch (FormatException e) {
                            }
                        }
                        break;
                    case 15:
                        for (ParseNode child : ((AfmOutput) (node.getValue())).getNodes()) {
                            {
                                // Only string children (type 0) are read as metric lines.
                                if (child.getType() == 0) {
                                    String metricsStr = (String) child.getValue();
                                    // For a line such as "WX 250 ; N space ; B 0 0 0 0 ;", group 4
                                    // yields "250", group 6 "space", and group 8 "0 0 0 0 " which
                                    // is trimmed to "0 0 0 0".
                                    Iterable matches = glyphMetricPattern.matches(metricsStr);
                                    String strCode = StringHelper.EMPTY;
                                    String strName = StringHelper.EMPTY;
                                    String strBBox = StringHelper.EMPTY;
                                    Rectangle2 rect = null;
                                    // Each group is overwritten by every later match that fills
                                    // it, so the last occurrence on a line wins.
                                    for (Match2 match : (Iterable<Match2>) matches) {
                                        if (match.getGroups().get(4).isSuccess()) {
                                            strCode = match.getGroups().get(4).getValue();
                                        }
                                        if (match.getGroups().get(6).isSuccess()) {
                                            strName = match.getGroups().get(6).getValue();
                                        }
                                        if (match.getGroups().get(8).isSuccess()) {
                                            strBBox = StringHelper.trim(match.getGroups().get(8).getValue());
                                        }
                                    }


                                    // The box stays null when B is missing, does not split into
                                    // four parts, or fails to parse.
                                    if (!StringHelper.areEqual(strBBox, StringHelper.EMPTY)) {
                                        String[] strArray = StringHelper.split(strBBox, ' ', '\t');
                                        if (strArray.length == 4) {
                                            try {
                                                rect = new Rectangle2(NumberParser.parseDouble(strArray[0]), NumberParser.parseDouble(strArray[1]), NumberParser.parseDouble(strArray[2]), NumberParser.parseDouble(strArray[3]));
                                            }
                                            catch (FormatException e) {}
                                        }
                                    }
                                    // The text captured in strCode is parsed as an integer; a
                                    // FormatException here is logged with the glyph name and only
                                    // that glyph is skipped.
                                    try {
                                        ((WheelFill) (font.getMetrics())).addGlyphMetrics(new GlyphName(strName), IntFormatter.parse(strCode), rect);
                                    }
                                    catch (FormatException e) {
                                        ErrorLog.log(StringHelper.format("Error happened during parsing glyph {0} metrics", new Object[]{strName}));
                                    }
                                }
                            }
                        }
                        break;
                    case 17:
                        for (ParseNode child : ((AfmOutput) (node.getValue())).getNodes()) {
                            {
                                if (child.getType() == 0) {
                                    String kernStr = (String) child.getValue();
                                    // For a line such as "A V -80", groups 1, 2 and 3 give "A",
                                    // "V" and "-80", which become a kerning pair with value -80.0;
                                    // a parse failure is logged with both names and the pair is
                                    // skipped.
                                    Match2 match = kerningPattern.match(kernStr);
                                    if (match.isSuccess()) {
                                        String strFirstName = match.getGroups().get(1).getValue();
                                        String strSecondName = match.getGroups().get(2).getValue();
                                        String strSpace = match.getGroups().get(3).getValue();
                                        try {
                                            ((WheelFill) (font.getMetrics())).addKerningPair(new GlyphName(strFirstName), new GlyphName(strSecondName), NumberParser.parseDouble(strSpace));
                                        }
                                        catch (FormatException e) {
                                            ErrorLog.log(StringHelper.format("Error happened during parsing kerning pair glyph1: {0}; glyph2: {1}", new Object[]{strFirstName, strSecondName}));
                                        }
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
     * Applies each entry reported by the PathCollector pass over the private data.
     */
    private void processEntries(Object o) {
        for (ParseNode node : ((PathCollector) o).getEntries()) {
            {
                applyItem(((Type1Font) font), node);
            }
        }
    }

    private void processFontData(Object o) {
        Type1FontData typed = ((Type1FontData) o);
        // Applies each top-level entry, then copies the parser's private data onto the font, where
        // parseAuxiliaryFiles reads it for the next pass.
        for (ParseNode node : typed.getEntries()) {
            {
                applyItem(((Type1Font) font), node);
            }
        }
        ((Type1Font) font).getFontData().setPrivateData(typed.getPrivateData());
    }

    /**
     * Rebuilds the CharStrings array and its name-to-position index from a nested group, so
     * entries keep their file order and can be found by name.
     */
    private void applyEncodingItems(Type1Font target, AfmOutput items) {
        target.getFontData().getCharStrings().items = new CharString[items.getNodes().size()];
        target.getFontData().getCharStrings().indexByName = new Dictionary<>();

        for (int i = 0; i < items.getNodes().size(); i++) {
            {
                ParseNode enty = items.getNodes().get(i);
                CharString item = new CharString();
                item.setName(enty.getKey());
                // Only type 8 nodes carry byte data; any other node still gets a slot and an index
                // entry, but without data.
                if (enty.getType() == 8) {
                    item.setData(((byte[]) enty.getValue()));
                }

                target.getFontData().getCharStrings().items[i] = item;

                // The index maps the glyph name to the same position i used in the array.
                target.getFontData().getCharStrings().indexByName.set_Item(item.getName(), i);
            }
        }
    }

    /**
     * Rebuilds the Subrs array from the entry list, placing each subroutine at its own declared
     * index rather than in list order.
     */
    private void applyGlyphEntries(Type1Font target, GlyphEntryList entrys) {
        target.getFontData().getPrivateDict().setSubroutines(new StreamFactory());

        // Check Entry list has data.
        int num15OfArrayItems = entrys.getEntries().size() == 0 ? 0 : Math.max(0, Math.min(entrys.getMaxIndex(), entrys.getEntries().size() - 1) + 1);
        // The length is the smaller of the highest declared index and the entry count minus one,
        // plus one; e.g. 5 entries with maxIndex 7 give min(7, 4) + 1 = 5 slots, and an empty list
        // gives 0.
        target.getFontData().getPrivateDict().getSubroutines().items = new Subroutine[num15OfArrayItems];

        // Fill array items.
        for (int i = 0; i < entrys.getEntries().size(); i++) {
            {
                // Get Entry data.
                GlyphEntry entry = entrys.getEntries().get(i);

                Subroutine item = new Subroutine();
                // Data is copied only when the entry's value is a byte array; otherwise the
                // subroutine has no data.
                if (entry.getData() != null && entry.getData() instanceof byte[]) {
                    item.setData((byte[]) entry.getData());
                }

                // Entries whose index falls outside the array are dropped; slots that no entry
                // fills stay null.
                if ((entry.getIndex() < 0) || (entry.getIndex() >= target.getFontData().getPrivateDict().getSubroutines().items.length)) {
                    continue;
                }
                target.getFontData().getPrivateDict().getSubroutines().items[entry.getIndex()] = item;
            }
        }
    }

    /**
     * Applies one program entry to the target font, dispatching on the key's position in
     * keywordIndex.
     */
    private void applyItem(Type1Font target, ParseNode node) {
        // Type 3 nodes are nested groups: CharStrings builds the glyph table, and any other group
        // is walked recursively so its keys are applied like top-level ones.
        if (node.getType() == 3) {
            switch(keywordIndex.indexOf(node.getKey())) {
                case 22:
                    applyEncodingItems(font, (AfmOutput) (node.getValue()));
                    break;
                default:
                    applyItems(target, (AfmOutput) (node.getValue()));
                    break;
            }
        } else {
            switch(keywordIndex.indexOf(node.getKey())) {
                case 1:
                    target.getFontData().setFontName(toStringValue(node));
                    break;

                case 2:
                    target.getFontData().getFontInfo().setFamilyName(toStringValue(node));
                    break;

                case 3:
                    target.getFontData().getFontInfo().setWeight(toStringValue(node));
                    break;

                case 4:
                    target.getFontData().getFontInfo().setItalicAngle(toDoubleOrMin(node));
                    break;

                case 5:
                    target.getFontData().getFontInfo().setUnderlinePosition(toDoubleOrMin(node));
                    break;

                case 6:
                    target.getFontData().getFontInfo().setUnderlineThickness(toDoubleOrMin(node));
                    break;

                case 11:
                    target.getFontData().getPrivateDict().setStdHW(toStringValue(node));
                    break;

                case 12:
                    target.getFontData().getPrivateDict().setStdVW(toStringValue(node));
                    break;

                case 14:
                    target.getFontData().getFontBBox().setValues(toDoubleArray(node));
                    break;

                case 23:
                    target.getFontData().getFontInfo().setVersion(toStringValue(node));
                    break;

                case 24:
                    target.getFontData().getFontInfo().setNotice(toStringValue(node));
                    break;

                case 25:
                    target.getFontData().getFontInfo().setFullName(toStringValue(node));
                    break;

                case 26:
                    target.getFontData().getFontInfo().setFixedPitch(toBooleanValue(node));
                    break;

                case 27:
                    // A name (type 0) selects a built-in encoding, while an entry list (type 4)
                    // defines codes one by one.
                    if (node.getType() == 0) {
                        String encodingName = toStringValue(node);
                        if ("StandardEncoding".equals(encodingName)) {
                            ((Type1Encoding) target.getEncoding()).getTable().loadStandard();
                        } else {
                            // Only StandardEncoding is accepted by name; any other name raises an
                            // exception that leaves this method and, inside load, is wrapped in
                            // FontParsingException.
                            throw new UnsupportedOperationException(StringHelper.format("The encoding named '{0}' is not supporded", new Object[]{encodingName}));
                        }
                    } else if (node.getType() == 4) {
                        for (GlyphEntry entry : ((GlyphEntryList) (node.getValue())).getEntries()) {
                            int num61Start = 1;
                            int num62Count = 2;
                            int num63Final = 3;
                            // Kind 1 entries hold text of the form "start step end"; e.g. "0 1
                            // 255" maps every code from 0 to 255 to .notdef, and an end above 255
                            // is capped at 255.
                            if (entry.getKind() == 1) {
                                // "start step end" range of codes mapped to .notdef
                                Match2 match = new TextSearch("(\\d+)\\s(\\d+)\\s(\\d+)").match(Encoding2.standard().getString((byte[]) entry.getData()));
                                if (match.getGroups().get(num61Start).isSuccess() && match.getGroups().get(num62Count).isSuccess() && match.getGroups().get(num63Final).isSuccess()) {
                                    int start = IntFormatter.parse(match.getGroups().get(num61Start).getValue());
                                    int count = IntFormatter.parse(match.getGroups().get(num62Count).getValue());
                                    int end = Math.min(IntFormatter.parse(match.getGroups().get(num63Final).getValue()), 255);

                                    // A step of zero or less is skipped, since the loop would
                                    // otherwise never advance.
                                    if (count > 0) {
                                        for (int i = start; i <= end; i += count) {
                                            ((Type1Encoding) target.getEncoding()).getTable().put(i, ".notdef");
                                        }
                                    }
                                }
                            }
                            else if (entry.getKind() == 2) {
                                ((Type1Encoding) target.getEncoding()).getTable().define(entry.getIndex(), Encoding2.standard().getString((byte[]) entry.getData()));
                            }
                        }
                    }
                    break;


                case 28:
                    target.getFontData().setPaintType(toIntValue(node));
                    break;

                case 29:
                    target.getFontData().setFontType(toIntValue(node));
                    break;

                case 30:
                    target.getFontData().getFontMatrix().setValues(toDoubleArray(node));
                    break;

                case 31:
                    target.getFontData().setUniqueId(toIntValue(node));
                    break;

                case 32:
                    target.getFontData().getMetricsEntry().setValue(toStringValue(node));
                    break;

                case 33:
                    // toIntValue truncates, so a stroke width of 2.5 is stored as 2.0, and a
                    // non-numeric value becomes Integer.MIN_VALUE.
                    target.getFontData().setStrokeWidth(((double) toIntValue(node)));
                    break;

                case 34:
                    target.getFontData().getPrivateDict().setRD(toStringValue(node));
                    break;

                case 35:
                    target.getFontData().getPrivateDict().setND(toStringValue(node));
                    break;

                case 36:
                    target.getFontData().getPrivateDict().setNP(toStringValue(node));
                    break;

                case 37:
                    applyGlyphEntries(font, toEntryList(node));
                    break;

                case 38:
                    target.getFontData().getPrivateDict().setNP(node.getValue().toString());
                    break;

                case 39:
                    target.getFontData().getPrivateDict().setBlueValues(toDoubleArray(node));
                    break;

                case 40:
                    target.getFontData().getPrivateDict().setOtherBlues(toDoubleArray(node));
                    break;


                case 41:
                    target.getFontData().getPrivateDict().setFamilyBlues(toDoubleArray(node));
                    break;

                case 42:
                    target.getFontData().getPrivateDict().setFamilyOtherBlues(toDoubleArray(node));
                    break;

                case 43:
                    target.getFontData().getPrivateDict().setBlueScale(toDoubleOrMin(node));
                    break;

                case 44:
                    target.getFontData().getPrivateDict().setBlueShift(toIntValue(node));
                    break;

                case 45:
                    target.getFontData().getPrivateDict().setBlueFuzz(toIntValue(node));
                    break;

                case 46:
                    target.getFontData().getPrivateDict().setStemSnapH(toStringValue(node));
                    break;

                case 47:
                    target.getFontData().getPrivateDict().setStemSnapV(toStringValue(node));
                    break;

                case 48:
                    target.getFontData().getPrivateDict().setForceBold(toBooleanValue(node));
                    break;

                case 49:
                    target.getFontData().getPrivateDict().setLanguageGroup(toIntValue(node));
                    break;

                case 50:
                    target.getFontData().getPrivateDict().setPassword(toIntValue(node));
                    break;

                case 51:
                    target.getFontData().getPrivateDict().setLenIV(toIntValue(node));
                    // Copies lenIV into metricsSource as well, so the shared input that the later
                    // PathCollector pass is built on carries the same value.
                    metricsSource.setLenIV(target.getFontData().getPrivateDict().getLenIV());
                    break;

                case 52:
                    target.getFontData().getPrivateDict().setMinFeature(toStringValue(node));
                    break;

                case 53:
                    target.getFontData().getPrivateDict().setForceBold(toBooleanValue(node));
                    break;
            }
        }
    }

    /**
     * Parses a space- or tab-separated string node (type 5) into doubles, returning an empty array
     * for other types, for an empty string or when any token fails to parse, in which case the
     * value is logged.
     */
    private double[] toDoubleArray(ParseNode node) {
        try {
            if (node.getType() == 5) {
                String paramString = (String) node.getValue();
                if (paramString.length() > 0) {
                    String[] sa = StringHelper.split(StringHelper.trim(paramString), ' ', '\t');
                    // Non-empty tokens are counted first so the result is sized exactly; e.g. "0
                    // -15  721 735" gives four values even if the double space yields an empty
                    // token.
                    int num50OfActualItems = 0;

                    for (String str : sa) {
                        if (!StringHelper.areEqual(str, StringHelper.EMPTY)) {
                            num50OfActualItems++;
                        }
                    }

                    double[] result = new double[num50OfActualItems];

                    num50OfActualItems = 0;
                    for (String s : sa) {
                        if (!StringHelper.areEqual(s, StringHelper.EMPTY)) {
                            result[num50OfActualItems++] = NumberParser.parseDouble(s);
                        }
                    }

                    return result;
                }
            }
        }
        catch (FormatException e) {
            ErrorLog.log(StringHelper.format("Error happened during parsing array: {0}", new Object[]{((String) node.getValue())}));
        }
        return new double[0];
    }

    /**
     * Returns the string of a type 0 node and an empty string for any other type.
     */
    private String toStringValue(ParseNode node) {
        if (node.getType() == 0) {
            return (String) node.getValue();
        }
        return StringHelper.EMPTY;
    }

    /**
     * Accepts nodes of type 1 or 2 holding a Double or an Integer; a Double is truncated toward
     * zero (2.9 gives 2, -2.9 gives -2), and anything else returns Integer.MIN_VALUE as a marker.
     */
    private int toIntValue(ParseNode node) {
        if (node.getType() == 2 || node.getType() == 1) {
            if (node.getValue() instanceof Double) {
                return (int) ((Double) (node.getValue())).doubleValue();
            }
            if (node.getValue() instanceof Integer) {
                return (Integer) (node.getValue());
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Returns the value only for a type 2 node holding a Double; otherwise -Double.MAX_VALUE marks
     * it as absent.
     */
    private double toDoubleOrMin(ParseNode node) {
        if (node.getType() == 2 && node.getValue() instanceof Double) {
            return (Double) (node.getValue());
        }
        return -Double.MAX_VALUE;
    }

    private double toDoubleValue(ParseNode node) {
        if (node.getType() == 2 && node.getValue() instanceof Double) {
            return (Double) (node.getValue());
        }
        if (node.getType() == 0 && node.getValue() instanceof String) {
            double result = -Double.MAX_VALUE;
            // The array starts at -Double.MAX_VALUE, so that marker is returned unless tryParse
            // writes a parsed number into it.
            double[] num8OfActual = {-Double.MAX_VALUE};
            DoubleUtil.tryParse(NumberParser.prepare((String) (node.getValue())), 167, InvokeContext.invariant(), num8OfActual);
            return num8OfActual[0];
        }
        return -Double.MAX_VALUE;
    }

    /**
     * Returns false for non-string nodes and for text that BooleanUtils cannot parse, so a bad
     * value reads the same as an explicit false.
     */
    private boolean toBooleanValue(ParseNode node) {
        if (node.getType() == 0 && node.getValue() instanceof String) {
            try {
                return BooleanUtils.parse((String) (node.getValue()));
            }
            catch (FormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the entry list of a type 4 node and null for any other type.
     */
    private GlyphEntryList toEntryList(ParseNode node) {
        if (node.getType() == 4) {
            return (GlyphEntryList) (node.getValue());
        }
        return null;
    }

    /**
     * Sends each child of a nested group back through applyItem, so groups at any depth are
     * applied to the same target.
     */
    private void applyItems(Type1Font target, AfmOutput items) {
        for (ParseNode item : items.getNodes()) {
            applyItem(target, item);
        }
    }
}
