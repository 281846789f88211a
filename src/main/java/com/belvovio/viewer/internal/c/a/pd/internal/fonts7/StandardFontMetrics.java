/*
 * Loads the metrics of one standard font from a bundled text resource and scales glyph and
 * underline metrics to a font size. The constructor opens the resource named by
 * StandardFonts.getFontName(index). load then reads whitespace-separated keyword tokens and
 * dispatches on each keyword's position in KEYWORDS, and a StartCharMetrics section fills a
 * name-keyed map of per-character parsers. getStringWidth maps each character code through a
 * BaseEncoding to a glyph name and sums the scaled metrics found in that map. Apart from
 * setVVector, all setters are private, so values change only while the constructor runs load.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.BaseEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.fontdata.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

public class StandardFontMetrics {
    private static final String KEY_START_CHAR_METRICS = "StartCharMetrics";
    private static final String KEY_FONT_NAME = "FontName";
    private static final String KEY_FULL_NAME = "FullName";
    private static final String KEY_FAMILY_NAME = "FamilyName";
    private static final String KEY_WEIGHT = "Weight";
    private static final String KEY_FONT_BBOX = "FontBBox";
    private static final String KEY_VERSION = "Version";
    private static final String KEY_NOTICE = "Notice";
    private static final String KEY_ENCODING_SCHEME = "EncodingScheme";
    private static final String KEY_MAPPING_SCHEME = "MappingScheme";
    private static final String KEY_EMPTY = "";
    private static final String KEY_CHARACTER_SET = "CharacterSet";
    private static final String KEY_CHARACTERS = "Characters";
    private static final String KEY_IS_BASE_FONT = "IsBaseFont";
    private static final String KEY_VVECTOR = "VVector";
    private static final String KEY_IS_FIXED_V = "IsFixedV";
    private static final String KEY_CAP_HEIGHT = "CapHeight";
    private static final String KEY_X_HEIGHT = "XHeight";
    private static final String KEY_ASCENDER = "Ascender";
    private static final String KEY_DESCENDER = "Descender";
    private static final String KEY_UNDERLINE_POSITION = "UnderlinePosition";
    private static final String KEY_UNDERLINE_THICKNESS = "UnderlineThickness";
    private static final String KEY_ITALIC_ANGLE = "ItalicAngle";
    private static final String KEY_CHAR_WIDTH = "CharWidth";
    private static final String KEY_IS_FIXED_PITCH = "IsFixedPitch";
    private static final String KEY_EMPTY_1 = "";
    private static final String KEY_EMPTY_2 = "";

    /**
     * Each metric keeps its Java default (0, false or null) when its keyword never appears in the
     * resource.
     */
    private int descender;
    private int ascender;
    private int xHeight;
    private int capHeight;
    private boolean isBaseFont;
    private int[] vVector;
    private boolean isFixedV;
    private int characters;
    private String characterSet;
    private int firstBlankKeyValue;
    private int mappingScheme;
    private String encodingScheme;
    private String notice;
    private String version;
    private int[] fontBBox;
    private String weight;
    private String familyName;
    private String fullName;
    private String fontName;
    private boolean isFixedPitch;
    private int[] charWidth;
    private double italicAngle;
    private int underlineThickness;
    private int underlinePosition;
    private int thirdBlankKeyValue;
    private int secondBlankKeyValue;
    /**
     * Maps a glyph name to its parsed metric line. It stays null until a StartCharMetrics section
     * is read, so getStringWidth needs a resource that has one.
     */
    private Dictionary3<String, FontMetricsParser> charMetrics;
    /**
     * The position of each name here is the case number load switches on, so inserting or moving a
     * name shifts every later case.
     */
    private static final NameIndex KEYWORDS = new NameIndex(
            "StartCharMetrics",
            "FontName",
            "FullName",
            "FamilyName",
            "Weight",
            "FontBBox",
            "Version",
            "Notice",
            "EncodingScheme",
            "MappingScheme",
            "",
            "CharacterSet",
            "Characters",
            "IsBaseFont",
            "VVector",
            "IsFixedV",
            "CapHeight",
            "XHeight",
            "Ascender",
            "Descender",
            "UnderlinePosition",
            "UnderlineThickness",
            "ItalicAngle",
            "CharWidth",
            "IsFixedPitch",
            "",
            "");

    /**
     * All loading happens here. If getResourceStream throws, stream stays null and the finally
     * block skips dispose; if load throws, the stream is still disposed.
     */
    public StandardFontMetrics(int index) {
        final String PATH = "/com/belvovio/viewer/internal/c/a/pd/internal/engine/commondata/text/fonts/StandartFonts/";
        Stream stream = null;
        try {
            stream = ByteStreamHelper.getResourceStream(PATH, StandardFonts.getFontName(index) + "");
            load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public int getDescender() {
        return descender;
    }

    private void setDescender(int descender) {
        this.descender = descender;
    }

    public int getAscender() {
        return ascender;
    }

    private void setAscender(int ascender) {
        this.ascender = ascender;
    }

    public int getXHeight() {
        return xHeight;
    }

    private void setXHeight(int xHeight) {
        this.xHeight = xHeight;
    }

    public int getCapHeight() {
        return capHeight;
    }

    private void setCapHeight(int capHeight) {
        this.capHeight = capHeight;
    }

    public boolean isBaseFont() {
        return isBaseFont;
    }

    private void setIsBaseFont(boolean isBaseFont) {
        this.isBaseFont = isBaseFont;
    }

    public int[] getVVector() {
        return vVector;
    }

    public void setVVector(int[] vVector) {
        this.vVector = vVector;
    }

    public boolean isFixedV() {
        return isFixedV;
    }

    private void setIsFixedV(boolean isFixedV) {
        this.isFixedV = isFixedV;
    }

    public int getCharacters() {
        return characters;
    }

    private void setCharacters(int characters) {
        this.characters = characters;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    private void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public int getFirstBlankKeyValue() {
        return firstBlankKeyValue;
    }

    private void setFirstBlankKeyValue(int firstBlankKeyValue) {
        this.firstBlankKeyValue = firstBlankKeyValue;
    }

    public int getMappingScheme() {
        return mappingScheme;
    }

    private void setMappingScheme(int mappingScheme) {
        this.mappingScheme = mappingScheme;
    }

    public String getEncodingScheme() {
        return encodingScheme;
    }

    private void setEncodingScheme(String encodingScheme) {
        this.encodingScheme = encodingScheme;
    }

    public String getNotice() {
        return notice;
    }

    private void setNotice(String notice) {
        this.notice = notice;
    }

    public String getVersion() {
        return version;
    }

    private void setVersion(String version) {
        this.version = version;
    }

    public int[] getFontBBox() {
        return fontBBox;
    }

    private void setFontBBox(int[] fontBBox) {
        this.fontBBox = fontBBox;
    }

    public String getWeight() {
        return weight;
    }

    private void setWeight(String weight) {
        this.weight = weight;
    }

    public String getFamilyName() {
        return familyName;
    }

    private void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFullName() {
        return fullName;
    }

    private void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFontName() {
        return fontName;
    }

    private void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public boolean isFixedPitch() {
        return isFixedPitch;
    }

    private void setIsFixedPitch(boolean isFixedPitch) {
        this.isFixedPitch = isFixedPitch;
    }

    public int[] getCharWidth() {
        return charWidth;
    }

    private void setCharWidth(int[] charWidth) {
        this.charWidth = charWidth;
    }

    public double getItalicAngle() {
        return italicAngle;
    }

    private void setItalicAngle(double italicAngle) {
        this.italicAngle = italicAngle;
    }

    public int getUnderlineThickness() {
        return underlineThickness;
    }

    private void setUnderlineThickness(int underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    public int getUnderlinePosition() {
        return underlinePosition;
    }

    private void setUnderlinePosition(int underlinePosition) {
        this.underlinePosition = underlinePosition;
    }

    public int getThirdBlankKeyValue() {
        return thirdBlankKeyValue;
    }

    private void setThirdBlankKeyValue(int thirdBlankKeyValue) {
        this.thirdBlankKeyValue = thirdBlankKeyValue;
    }

    public int getSecondBlankKeyValue() {
        return secondBlankKeyValue;
    }

    private void setSecondBlankKeyValue(int secondBlankKeyValue) {
        this.secondBlankKeyValue = secondBlankKeyValue;
    }

    // Each entry is a keyword followed by its value(s); unknown keywords are skipped.
    private void load(Stream stream) {

        LineReader lineReader = new LineReader(stream);

        // The reader is disposed in finally, and the constructor separately disposes the stream
        // beneath it.
        try {
            while (!lineReader.endOfStream()) {
                int[] widths;
                // Each iteration consumes one keyword token. For a keyword not in KEYWORDS, only
                // that token is consumed, so its values are then read as keywords in turn and
                // skipped the same way, unless one of them matches a keyword.
                String keyword = readToken(lineReader);
                final int KEY_POS = KEYWORDS.indexOf(keyword);

                switch (KEY_POS) {
                    case 0:
                        // The character section consumes its count and that many lines, leaving
                        // the reader just after the last metric line.
                        readCharMetrics(lineReader);
                        break;
                    case 1:
                        setFontName(readToken(lineReader));
                        break;
                    case 2:
                        setFullName(readToken(lineReader));
                        break;
                    case 3:
                        setFamilyName(readToken(lineReader));
                        break;
                    case 4:
                        setWeight(readToken(lineReader));
                        break;
                    case 5:
                        // The box needs four numeric tokens, stored in the order read.
                        int llx = IntParser.parse(readToken(lineReader));
                        int lly = IntParser.parse(readToken(lineReader));
                        int urx = IntParser.parse(readToken(lineReader));
                        int ury = IntParser.parse(readToken(lineReader));
                        setFontBBox(new int[]{llx, lly, urx, ury});
                        break;
                    case 6:
                        // Version, Notice, EncodingScheme and CharacterSet take the rest of the
                        // line, so values containing spaces are kept whole. readToken already
                        // consumed one separator, so any further leading whitespace stays in the
                        // value.
                        setVersion(lineReader.readLine());
                        break;
                    case 7:
                        setNotice(lineReader.readLine());
                        break;
                    case 8:
                        setEncodingScheme(lineReader.readLine());
                        break;
                    case 9:
                        setMappingScheme(IntParser.parse(readToken(lineReader)));
                        break;
                    case 10:
                        setFirstBlankKeyValue(IntParser.parse(readToken(lineReader)));
                        break;
                    case 11:
                        setCharacterSet(lineReader.readLine());
                        break;
                    case 12:
                        setCharacters(IntParser.parse(readToken(lineReader)));
                        break;
                    case 13:
                        setIsFixedV(BooleanUtil.parse(readToken(lineReader)));
                        break;
                    case 14:
                        int v1 = IntParser.parse(readToken(lineReader));
                        int v2 = IntParser.parse(readToken(lineReader));
                        int[] vVector = new int[]{};
                        setVVector(vVector);
                        break;
                    case 15:
                        setIsBaseFont(BooleanUtil.parse(readToken(lineReader)));
                        break;
                    case 16:
                        setCapHeight(IntParser.parse(readToken(lineReader)));
                        break;
                    case 17:
                        setXHeight(IntParser.parse(readToken(lineReader)));
                        break;
                    case 18:
                        setAscender(IntParser.parse(readToken(lineReader)));
                        break;
                    case 19:
                        setDescender(IntParser.parse(readToken(lineReader)));
                        break;
                    case 20:
                        setUnderlinePosition(IntParser.parse(readToken(lineReader)));
                        break;
                    case 21:
                        setUnderlineThickness(IntParser.parse(readToken(lineReader)));
                        break;
                    case 22:
                        // The invariant culture makes '.' the decimal point under any default
                        // locale, so "-12.5" gives -12.5.
                        setItalicAngle(DoubleHelper.parse(readToken(lineReader), CultureInfo2.getInvariantCulture()));
                        break;
                    case 23:
                        int v3 = IntParser.parse(readToken(lineReader));
                        int v4 = IntParser.parse(readToken(lineReader));
                        // Both integers are kept in the order read.
                        widths = new int[]{v3, v4};
                        setCharWidth(widths);
                        break;
                    case 24:
                        setIsFixedPitch(BooleanUtil.parse(readToken(lineReader)));
                        break;
                    case 25:
                        setSecondBlankKeyValue(IntParser.parse(readToken(lineReader)));
                        break;
                    case 26:
                        setThirdBlankKeyValue(IntParser.parse(readToken(lineReader)));
                        break;
                    default:
                        // Reached by any token not in KEYWORDS, such as a section-closing word
                        // like EndCharMetrics.
                        break;
                }
            }
        } finally {
            lineReader.dispose();
        }
    }

    /**
     * Read information about all characters.
     *
     * @param lineReader reader positioned after the StartCharMetrics keyword
     */
    private void readCharMetrics(LineReader lineReader) {
        // Integer.parseInt throws NumberFormatException if the token after StartCharMetrics is not
        // an integer. The count must match the number of metric lines. A smaller count leaves the
        // rest to load as keywords, and a larger one hands following keyword lines to
        // FontMetricsParser.
        final int CHARS_COUNT = Integer.parseInt(readToken(lineReader));
        // A new map is created for each section, so a second StartCharMetrics replaces the first.
        charMetrics = new Dictionary3<String, FontMetricsParser>();
        String s;
        for (int i = 0; i < CHARS_COUNT; i++) {
            // Skipping whitespace first drops blank lines and any line-break character left after
            // the count token, so readLine returns the next metric line.
            skipWhitespace(lineReader);
            s = lineReader.readLine();
            final FontMetricsParser FONT_METRICS = new FontMetricsParser(s);
            // Entries are keyed by the name the parser extracts from the line.
            charMetrics.addItem(FONT_METRICS.getName(), FONT_METRICS);
        }
    }

    /**
     * Reads one whitespace-delimited token; for example, "  FontName Helvetica" yields "FontName".
     * The whitespace that ends the token is consumed and not returned, and an empty string is
     * returned when only whitespace remains.
     */
    private static String readToken(LineReader lineReader) {
        skipWhitespace(lineReader);
        char c = (char) lineReader.read();
        StringBuilder s = new StringBuilder();
        while (!ByteStringConverter.isWhitespace(c) && !lineReader.endOfStream()) {
            s.append(c);
            c = (char) lineReader.read();
        }
        return s.toString();
    }

    private static void skipWhitespace(LineReader lineReader) {
        // Stops at the first non-whitespace character, which peek leaves unread for the caller, or
        // at end of stream.
        while (ByteStringConverter.isWhitespace((char) lineReader.peek()) && !lineReader.endOfStream()) {
            lineReader.read();
        }
    }

    public double getStringWidth(String s, double fontSize, BaseEncoding encoding) {
        // Measures the whole string with no per-character output. For an empty string, last is -1,
        // so the loop never runs and the result is 0.
        return getStringWidth(s, 0, s.length() - 1, fontSize, encoding, null);
    }

    // Metric widths are in thousandths of the font size.
    public double getStringWidth(String s, int first, int last, double fontSize, BaseEncoding encoding, RectangleD[] bboxes) {
        // first and last are inclusive indexes into s. When bboxes is given, it needs at least
        // last - first + 1 elements, and slot i - first receives the scaled value of character i.
        double width = 0;
        for (int i = first; i <= last; ++i) {
            String name = encoding.getName((int) s.charAt(i));
            // Codes that the encoding maps to .notdef are measured as the space glyph.
            if (name.equals(".notdef")) {
                name = "space";
            }
            // A name missing from charMetrics adds nothing and leaves its bboxes slot unchanged.
            if (charMetrics.containsKey(name)) {
                FontMetricsParser metric = charMetrics.get_Item(name);
                // Example: a getHeightValue of 556 at fontSize 12 gives 556 * 12 / 1000 = 6.672.
                double w = metric.getHeightValue() * fontSize / 1000;
                if (bboxes != null) {
                    bboxes[i - first].setX(w);
                }
                width += w;
            }
        }
        return width;
    }

    public double scaleUnderlineThickness(double fontSize) {
        // Because fontSize is a double, the division is done in floating point and no precision is
        // lost. For example, a thickness of 50 at size 10 gives 0.5.
        return getUnderlineThickness() * fontSize / 1000;
    }

    public double scaleUnderlinePosition(double fontSize) {
        // Uses the same scaling as the thickness, and a negative position keeps its sign. For
        // example, -100 at size 12 gives -1.2.
        return getUnderlinePosition() * fontSize / 1000;
    }
}
