/*
 * Holds shared font constants: file-extension strings returned by static getters, a set of
 * delimiter characters, 16-bit limits, weight, style and stretch names, numeric weight and
 * width-class values, and a table of Unicode code point ranges. Every member is static, so callers
 * read the values through the class and never need an instance. Some entries are defined in terms
 * of others, such as WEIGHT_REGULAR and the DEFAULT_STYLE names, so each such pair stays equal.
 * The range table is a two-dimensional array whose rows each group one or more ranges, and the row
 * index is the only key into it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class FontConstants {

    /**
     * Extension constants
     */

    public static String getTtfExtension() {
        // Extensions are lowercase with no leading dot. Building a file name therefore needs the
        // '.' added, and matching an upper-case name such as "TTF" needs a case-insensitive
        // compare.
        return "ttf";
    }

    public static String getOtfExtension() {
        return "otf";
    }

    public static String getTtcExtension() {
        return "ttc";
    }

    public static String getEotExtension() {
        return "eot";
    }

    public static String getFntdataExtension() {
        return "fntdata";
    }

    public static String getWoffExtension() {
        return "woff";
    }

    public static String getWoff2Extension() {
        return "woff2";
    }

    public static String getSvgExtension() {
        return "svg";
    }

    /**
     * Ten characters: the four pairs [], (), {} and <>, plus '/' and '%'.
     */
    public static char[] BRACKET_CHARS = new char[] { '[', ']', '(', ')', '{', '}', '<', '>', '/', '%' };
    public static final char UNDERSCORE = '_';
    /**
     * 65536, one past the largest 16-bit value, while MAX_UINT16 below is 65535, the largest value
     * itself. A value v fits in 16 bits when v < UINT16_LIMIT, which is the same test as v <=
     * MAX_UINT16.
     */
    public static final long UINT16_LIMIT = 0x10000;
    public static final long OTTO_SIGNATURE = 0x4F54544F;

    // Weight names
    public static final String WEIGHT_NAME_THIN = "Thin";
    /**
     * Weight names are capitalised and hyphenated, as in "Extra-light", so an exact equals check
     * matches neither "ExtraLight" nor "extra-light".
     */
    public static final String WEIGHT_NAME_EXTRA_LIGHT = "Extra-light";
    public static final String WEIGHT_NAME_LIGHT = "Light";

    public static final String STYLE_NAME_REGULAR = "Regular";
    public static final String STYLE_NAME_NORMAL = "Normal";
    /**
     * Differs from STYLE_NAME_NORMAL only in case: equals tells the two apart, while
     * equalsIgnoreCase does not.
     */
    public static final String STYLE_KEYWORD_NORMAL = "normal";

    /**
     * There are eight weight names against nine numeric weights below; Regular and Normal appear
     * only among the style names.
     */
    public static final String WEIGHT_NAME_MEDIUM = "Medium";
    public static final String WEIGHT_NAME_SEMI_BOLD = "Semi-bold";
    public static final String WEIGHT_NAME_BOLD = "Bold";
    public static final String WEIGHT_NAME_EXTRA_BOLD = "Extra-bold";
    public static final String WEIGHT_NAME_BLACK = "Black";

    // Weight values used for integer representation.
    public static final int WEIGHT_100 = 100;
    public static final int WEIGHT_200 = 200;
    public static final int WEIGHT_300 = 300;
    public static final int WEIGHT_400 = 400;
    /**
     * A compile-time alias of WEIGHT_400, so both equal 400, and a switch cannot use them as two
     * separate case labels.
     */
    public static final int WEIGHT_REGULAR = WEIGHT_400;
    public static final int WEIGHT_500 = 500;
    public static final int WEIGHT_600 = 600;
    public static final int WEIGHT_700 = 700;
    public static final int WEIGHT_800 = 800;
    public static final int WEIGHT_900 = 900;

    // Stretch constants.
    public static final String STRETCH_ULTRA_CONDENSED = "Ultra-condensed";
    /**
     * Eight stretch names, four condensed and four expanded, with no "Normal" stretch name among
     * them.
     */
    public static final String STRETCH_EXTRA_CONDENSED = "Extra-condensed";
    public static final String STRETCH_CONDENSED = "Condensed";
    public static final String STRETCH_SEMI_CONDENSED = "Semi-condensed";
    public static final String STRETCH_SEMI_EXPANDED = "Semi-expanded";
    public static final String STRETCH_EXPANDED = "Expanded";
    public static final String STRETCH_EXTRA_EXPANDED = "Extra-expanded";
    public static final String STRETCH_ULTRA_EXPANDED = "Ultra-expanded";

    // WidthClass constants.
    public static final int WIDTH_CLASS_1 = 1;
    /**
     * Nine width classes whose values equal their suffixes, 1 to 9, which is one more than the
     * number of stretch names above.
     */
    public static final int WIDTH_CLASS_2 = 2;
    public static final int WIDTH_CLASS_3 = 3;
    public static final int WIDTH_CLASS_4 = 4;
    public static final int WIDTH_CLASS_5 = 5;
    public static final int WIDTH_CLASS_6 = 6;
    public static final int WIDTH_CLASS_7 = 7;
    public static final int WIDTH_CLASS_8 = 8;
    public static final int WIDTH_CLASS_9 = 9;

    /**
     * 65535, which also works as a 16-bit mask: 0x12345 & MAX_UINT16 gives 0x2345.
     */
    public static final int MAX_UINT16 = 0xFFFF;

    /**
     * Upper-case, so an equals check against "cff2" fails.
     */
    public static final String CFF2_TABLE_TAG = "CFF2";


    public static final long TABLE_VERSION_MARKER = 0x1997;

    /**
     * These aliases resolve to the same interned literals, so DEFAULT_STYLE_REGULAR ==
     * STYLE_NAME_REGULAR holds as well as equals.
     */
    public static final String DEFAULT_STYLE_REGULAR = STYLE_NAME_REGULAR;
    public static final String DEFAULT_STYLE_NORMAL = STYLE_NAME_NORMAL;
    public static final int RANGE_TABLE_SIZE = 1024;

    /**
     * There are 123 rows, indexed 0 to 122; row 0 is 0x0000-0x007F, and row 59 holds the most
     * ranges, seven. Rows are not in code point order: row 8 starts at 0x2C80, after row 7's
     * 0x0370. Ranges within a row are not always sorted either, since row 38 lists 0x2200 before
     * 0x27C0. Rows also overlap: row 57 spans 0x10000-0x10FFFF, so 0x10900 falls in both row 57
     * and row 58, and a code point lookup can match more than one row.
     */
    public static UnicodeRange[][] UNICODE_RANGES = new UnicodeRange[][] {
        { new UnicodeRange(0x0000, 0x007F) },
        { new UnicodeRange(0x0080, 0x00FF) },
        { new UnicodeRange(0x0100, 0x017F) },
        { new UnicodeRange(0x0180, 0x024F) },
        { new UnicodeRange(0x0250, 0x02AF), new UnicodeRange(0x1D00, 0x1D7F), new UnicodeRange(0x1D80, 0x1DBF) },
        { new UnicodeRange(0x02B0, 0x02FF), new UnicodeRange(0xA700, 0xA71F) },
        { new UnicodeRange(0x0300, 0x036f), new UnicodeRange(0x1DC0, 0x1DFF) },
        { new UnicodeRange(0x0370, 0x03FF) },
        { new UnicodeRange(0x2C80, 0x2CFF) },
        { new UnicodeRange(0x0400, 0x04FF), new UnicodeRange(0x0500, 0x052F), new UnicodeRange(0x2DE0, 0x2DFF), new UnicodeRange(0xA640, 0xA69F) },
        { new UnicodeRange(0x0530, 0x058F) },
        { new UnicodeRange(0x0590, 0x05FF) },
        { new UnicodeRange(0xA500, 0xA63F) },
        { new UnicodeRange(0x0600, 0x06FF), new UnicodeRange(0x0750, 0x077F) },
        { new UnicodeRange(0x07C0, 0x07FF) },
        { new UnicodeRange(0x0900, 0x097F) },
        { new UnicodeRange(0x0980, 0x09FF) },
        { new UnicodeRange(0x0A00, 0x0A7F) },
        { new UnicodeRange(0x0A80, 0x0AFF) },
        { new UnicodeRange(0x0B00, 0x0B7F) },
        { new UnicodeRange(0x0B80, 0x0BFF) },
        { new UnicodeRange(0x0C00, 0x0C7F) },
        { new UnicodeRange(0x0C80, 0x0CFF) },
        { new UnicodeRange(0x0D00, 0x0D7F) },
        { new UnicodeRange(0x0E00, 0x0E7F) },
        { new UnicodeRange(0x0E80, 0x0EFF) },
        { new UnicodeRange(0x10A0, 0x10FF), new UnicodeRange(0x2D00, 0x2D2F) },
        { new UnicodeRange(0x1B00, 0x1B7F) },
        { new UnicodeRange(0x1100, 0x11FF) },
        { new UnicodeRange(0x1E00, 0x1EFF), new UnicodeRange(0x2C60, 0x2C7F), new UnicodeRange(0xA720, 0xA7FF) },
        { new UnicodeRange(0x1F00, 0x1FFF) },
        { new UnicodeRange(0x2000, 0x206F), new UnicodeRange(0x2E00, 0x2E7F) },
        { new UnicodeRange(0x2070, 0x209F) },
        { new UnicodeRange(0x20A0, 0x20CF) },
        { new UnicodeRange(0x20D0, 0x20FF) },
        { new UnicodeRange(0x2100, 0x214F) },
        { new UnicodeRange(0x2150, 0x218F) },
        { new UnicodeRange(0x2190, 0x21FF), new UnicodeRange(0x27F0, 0x27FF), new UnicodeRange(0x2900, 0x297F), new UnicodeRange(0x2B00, 0x2BFF) },
        { new UnicodeRange(0x2200, 0x22FF), new UnicodeRange(0x2A00, 0x2AFF), new UnicodeRange(0x27C0, 0x27EF), new UnicodeRange(0x2980, 0x29FF) },
        { new UnicodeRange(0x2300, 0x23FF) },
        { new UnicodeRange(0x2400, 0x243F) },
        { new UnicodeRange(0x2440, 0x245F) },
        { new UnicodeRange(0x2460, 0x24FF) },
        { new UnicodeRange(0x2500, 0x257F) },
        { new UnicodeRange(0x2580, 0x259F) },
        { new UnicodeRange(0x25A0, 0x25FF) },
        { new UnicodeRange(0x2600, 0x26FF) },
        { new UnicodeRange(0x2700, 0x27BF) },
        { new UnicodeRange(0x3000, 0x303F) },
        { new UnicodeRange(0x3040, 0x309F) },
        { new UnicodeRange(0x30A0, 0x30FF), new UnicodeRange(0x31F0, 0x31FF) },
        { new UnicodeRange(0x3100, 0x312F), new UnicodeRange(0x31A0, 0x31BF) },
        { new UnicodeRange(0x3130, 0x318F) },
        { new UnicodeRange(0xA840, 0xA87F) },
        { new UnicodeRange(0x3200, 0x32FF) },
        { new UnicodeRange(0x3300, 0x33FF) },
        { new UnicodeRange(0xAC00, 0xD7AF) },
        { new UnicodeRange(0x10000, 0x10FFFF) },
        { new UnicodeRange(0x10900, 0x1091F) },
        { new UnicodeRange(0x4E00, 0x9FFF), new UnicodeRange(0x2E80, 0x2EFF), new UnicodeRange(0x2F00, 0x2FDF), new UnicodeRange(0x2FF0, 0x2FFF), new UnicodeRange(0x3400, 0x4DBF), new UnicodeRange(0x20000, 0x2A6DF), new UnicodeRange(0x3190, 0x319F) },
        { new UnicodeRange(0xE000, 0xF8FF) },
        { new UnicodeRange(0x31C0, 0x31EF), new UnicodeRange(0xF900, 0xFAFF), new UnicodeRange(0x2F800, 0x2FA1F) },
        { new UnicodeRange(0xFB00, 0xFB4F) },
        { new UnicodeRange(0xFB50, 0xFDFF) },
        { new UnicodeRange(0xFE20, 0xFE2F) },
        { new UnicodeRange(0xFE10, 0xFE1F), new UnicodeRange(0xFE30, 0xFE4F) },
        { new UnicodeRange(0xFE50, 0xFE6F) },
        { new UnicodeRange(0xFE70, 0xFEFF) },
        { new UnicodeRange(0xFF00, 0xFFEF) },
        { new UnicodeRange(0xFFF0, 0xFFFF) },
        { new UnicodeRange(0x0F00, 0x0FFF) },
        { new UnicodeRange(0x0700, 0x074F) },
        { new UnicodeRange(0x0780, 0x07BF) },
        { new UnicodeRange(0x0D80, 0x0DFF) },
        { new UnicodeRange(0x1000, 0x109F) },
        { new UnicodeRange(0x1200, 0x137F), new UnicodeRange(0x1380, 0x139F), new UnicodeRange(0x2D80, 0x2DDF) },
        { new UnicodeRange(0x13A0, 0x13FF) },
        { new UnicodeRange(0x1400, 0x167F) },
        { new UnicodeRange(0x1680, 0x169F) },
        { new UnicodeRange(0x16A0, 0x16FF) },
        { new UnicodeRange(0x1780, 0x17FF), new UnicodeRange(0x19E0, 0x19FF) },
        { new UnicodeRange(0x1800, 0x18AF) },
        { new UnicodeRange(0x2800, 0x28FF) },
        { new UnicodeRange(0xA000, 0xA48F), new UnicodeRange(0xA490, 0xA4CF) },
        { new UnicodeRange(0x1700, 0x171F), new UnicodeRange(0x1720, 0x173F), new UnicodeRange(0x1740, 0x175F), new UnicodeRange(0x1760, 0x177F) },
        { new UnicodeRange(0x10300, 0x1032F) },
        { new UnicodeRange(0x10330, 0x1034F) },
        { new UnicodeRange(0x10400, 0x1044F) },
        { new UnicodeRange(0x1D000, 0x1D0FF), new UnicodeRange(0x1D100, 0x1D1FF), new UnicodeRange(0x1D200, 0x1D24F) },
        { new UnicodeRange(0x1D400, 0x1D7FF) },
        { new UnicodeRange(0xF0000, 0xFFFFD), new UnicodeRange(0x100000, 0x10FFFD) },
        { new UnicodeRange(0xFE00, 0xFE0F), new UnicodeRange(0xE0100, 0xE01EF) },
        { new UnicodeRange(0xE0000, 0xE007F) },
        { new UnicodeRange(0x1900, 0x194F) },
        { new UnicodeRange(0x1950, 0x197F) },
        { new UnicodeRange(0x1980, 0x19DF) },
        { new UnicodeRange(0x1A00, 0x1A1F) },
        { new UnicodeRange(0x2C00, 0x2C5F) },
        { new UnicodeRange(0x2D30, 0x2D7F) },
        { new UnicodeRange(0x4DC0, 0x4DFF) },
        { new UnicodeRange(0xA800, 0xA82F) },
        { new UnicodeRange(0x10000, 0x1007F), new UnicodeRange(0x10080, 0x100FF), new UnicodeRange(0x10100, 0x1013F) },
        { new UnicodeRange(0x10140, 0x1018F) },
        { new UnicodeRange(0x10380, 0x1039F) },
        { new UnicodeRange(0x103A0, 0x103DF) },
        { new UnicodeRange(0x10450, 0x1047F) },
        { new UnicodeRange(0x10480, 0x104AF) },
        { new UnicodeRange(0x10800, 0x1083F) },
        { new UnicodeRange(0x10A00, 0x10A5F) },
        { new UnicodeRange(0x1D300, 0x1D35F) },
        { new UnicodeRange(0x12000, 0x123FF), new UnicodeRange(0x12400, 0x1247F) },
        { new UnicodeRange(0x1D360, 0x1D37F) },
        { new UnicodeRange(0x1B80, 0x1BBF) },
        { new UnicodeRange(0x1C00, 0x1C4F) },
        { new UnicodeRange(0x1C50, 0x1C7F) },
    { new UnicodeRange(0xA880, 0xA8DF) },
    { new UnicodeRange(0xA900, 0xA92F) },
    { new UnicodeRange(0xA930, 0xA95F) },
    { new UnicodeRange(0xAA00, 0xAA5F) },
    { new UnicodeRange(0x10190, 0x101CF) },
    { new UnicodeRange(0x101D0, 0x101FF) },
    { new UnicodeRange(0x102A0, 0x102DF), new UnicodeRange(0x10280, 0x1029F), new UnicodeRange(0x10920, 0x1093F) },
        { new UnicodeRange(0x1F030, 0x1F09F), new UnicodeRange(0x1F000, 0x1F02F) }
};
}
