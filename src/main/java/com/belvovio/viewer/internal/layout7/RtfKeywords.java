/*
 * Translates RTF section and page control words to integer codes and back. Each KeywordTable is
 * filled once in the static initializer; a parse method looks a keyword up with getValue, and the
 * matching format method looks a code up with getKey on the same table, so both directions of a
 * group draw on one keyword and code set. Vertical alignment is the exception: it uses a NameIndex
 * position and a switch, and its two directions are not mirror images. The tables are private and
 * static and are only written in the initializer, so the methods keep no per-call state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.KeywordTable;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class RtfKeywords {
    /**
     * One table per keyword group; a code only has meaning within its own table, since several
     * groups reuse the same small numbers such as 0 and 1.
     */
    private static KeywordTable sectionBreakTable = new KeywordTable();
    private static KeywordTable lineRestartTable = new KeywordTable();
    private static KeywordTable pageNumberFormatTable = new KeywordTable();
    private static KeywordTable headingSeparatorTable = new KeywordTable();
    private static KeywordTable footnoteLayoutTable = new KeywordTable();
    private static KeywordTable footnoteRestartTable = new KeywordTable();
    private static KeywordTable endnoteRestartTable = new KeywordTable();
    private static KeywordTable footnoteNumberingTable = new KeywordTable();
    private static KeywordTable endnoteNumberingTable = new KeywordTable();
    private static KeywordTable sectionTypeTable = new KeywordTable();
    private static KeywordTable pageDimensionTable = new KeywordTable();

    static {
        sectionBreakTable.add("\\sbknone", 0);
        sectionBreakTable.add("\\sbkcol", 1);
        sectionBreakTable.add("\\sbkpage", 2);
        sectionBreakTable.add("\\sbkeven", 3);
        sectionBreakTable.add("\\sbkodd", 4);
        // Codes are not assigned in add order: "\\linerestart" is 1 while the later "\\lineppage"
        // is 0, so parseLineRestart("\\lineppage") gives 0.
        lineRestartTable.add("\\linerestart", 1);
        lineRestartTable.add("\\lineppage", 0);
        lineRestartTable.add("\\linecont", 2);
        pageNumberFormatTable.add("\\pgndec", 0);
        pageNumberFormatTable.add("\\pgnucrm", 1);
        pageNumberFormatTable.add("\\pgnlcrm", 2);
        pageNumberFormatTable.add("\\pgnucltr", 3);
        pageNumberFormatTable.add("\\pgnlcltr", 4);
        // This code stands apart from the contiguous run of 0 to 4 above it.
        pageNumberFormatTable.add("\\pgnid", 57);
        headingSeparatorTable.add("\\pgnhnsh", 0);
        headingSeparatorTable.add("\\pgnhnsp", 1);
        headingSeparatorTable.add("\\pgnhnsc", 2);
        headingSeparatorTable.add("\\pgnhnsm", 3);
        headingSeparatorTable.add("\\pgnhnsn", 4);
        footnoteLayoutTable.add("\\sftnbj", 1);
        footnoteLayoutTable.add("\\sftntj", 2);
        footnoteRestartTable.add("\\sftnrstpg", 2);
        footnoteRestartTable.add("\\sftnrestart", 1);
        footnoteRestartTable.add("\\sftnrstcont", 0);
        endnoteRestartTable.add("\\saftnrestart", 1);
        endnoteRestartTable.add("\\saftnrstcont", 0);
        // Codes are sparse rather than 0..n: after 4 they jump to 9, 25, 18 and so on, and the
        // endnote table below pairs each "\\saftn" keyword with the same code as its "\\sftn"
        // counterpart.
        footnoteNumberingTable.add("\\sftnnar", 0);
        footnoteNumberingTable.add("\\sftnnruc", 1);
        footnoteNumberingTable.add("\\sftnnrlc", 2);
        footnoteNumberingTable.add("\\sftnnauc", 3);
        footnoteNumberingTable.add("\\sftnnalc", 4);
        footnoteNumberingTable.add("\\sftnnchi", 9);
        footnoteNumberingTable.add("\\sftnnchosung", 25);
        footnoteNumberingTable.add("\\sftnncnum", 18);
        footnoteNumberingTable.add("\\sftnndbnum", 10);
        footnoteNumberingTable.add("\\sftnndbnumd", 11);
        footnoteNumberingTable.add("\\sftnndbnumt", 16);
        footnoteNumberingTable.add("\\sftnndbnumk", 17);
        footnoteNumberingTable.add("\\sftnndbar", 14);
        footnoteNumberingTable.add("\\sftnnganada", 24);
        footnoteNumberingTable.add("\\sftnngbnum", 26);
        footnoteNumberingTable.add("\\sftnngbnumd", 27);
        footnoteNumberingTable.add("\\sftnngbnuml", 28);
        footnoteNumberingTable.add("\\sftnngbnumk", 29);
        footnoteNumberingTable.add("\\sftnnzodiac", 30);
        footnoteNumberingTable.add("\\sftnnzodiacd", 31);
        footnoteNumberingTable.add("\\sftnnzodiacl", 32);
        endnoteNumberingTable.add("\\saftnnar", 0);
        endnoteNumberingTable.add("\\saftnnruc", 1);
        endnoteNumberingTable.add("\\saftnnrlc", 2);
        endnoteNumberingTable.add("\\saftnnauc", 3);
        endnoteNumberingTable.add("\\saftnnalc", 4);
        endnoteNumberingTable.add("\\saftnnchi", 9);
        endnoteNumberingTable.add("\\saftnnchosung", 25);
        endnoteNumberingTable.add("\\saftnncnum", 18);
        endnoteNumberingTable.add("\\saftnndbnum", 10);
        endnoteNumberingTable.add("\\saftnndbnumd", 11);
        endnoteNumberingTable.add("\\saftnndbnumt", 16);
        endnoteNumberingTable.add("\\saftnndbnumk", 17);
        endnoteNumberingTable.add("\\saftnndbar", 14);
        endnoteNumberingTable.add("\\saftnnganada", 24);
        endnoteNumberingTable.add("\\saftnngbnum", 26);
        endnoteNumberingTable.add("\\saftnngbnumd", 27);
        endnoteNumberingTable.add("\\saftnngbnuml", 28);
        endnoteNumberingTable.add("\\saftnngbnumk", 29);
        endnoteNumberingTable.add("\\saftnnzodiac", 30);
        endnoteNumberingTable.add("\\saftnnzodiacd", 31);
        endnoteNumberingTable.add("\\saftnnzodiacl", 32);
        sectionTypeTable.add("\\sectdefaultcl", 0);
        sectionTypeTable.add("\\sectspecifycl", 1);
        sectionTypeTable.add("\\sectspecifyl", 2);
        sectionTypeTable.add("\\sectspecifygenN", 3);
        // These codes, 2260 to 2312, lie above every code in the other tables; isPageDimension
        // tests against exactly this set.
        pageDimensionTable.add("\\paperw", 2260);
        pageDimensionTable.add("\\paperh", 2270);
        pageDimensionTable.add("\\margl", 2280);
        pageDimensionTable.add("\\margr", 2290);
        pageDimensionTable.add("\\margt", 2300);
        pageDimensionTable.add("\\margb", 2310);
        pageDimensionTable.add("\\gutter", 2312);
    }

    /**
     * Returns whatever KeywordTable.getValue yields for the keyword; unknown keywords get no
     * separate check here.
     */
    static int parseSectionBreak(String keyword) {
        return sectionBreakTable.getValue(keyword);
    }

    static String formatSectionBreak(int value) {
        return sectionBreakTable.getKey(value);
    }

    static int parseLineRestart(String keyword) {
        return lineRestartTable.getValue(keyword);
    }

    static String formatLineRestart(int value) {
        return lineRestartTable.getKey(value);
    }

    static int parsePageNumberFormat(String keyword) {
        return pageNumberFormatTable.getValue(keyword);
    }

    static String formatPageNumberFormat(int value) {
        return pageNumberFormatTable.getKey(value);
    }

    /**
     * Positions follow the constructor argument order, so "\\vertalt" is index 0 and "\\vertalj"
     * is index 4; parseVerticalAlignment maps these positions to codes.
     */
    private static final NameIndex verticalAlignmentTable = new NameIndex("\\vertalt", "\\vertal", "\\vertalb", "\\vertalc", "\\vertalj");

    // "\\vertal" and "\\vertalb" both map to 3.
    static int parseVerticalAlignment(String keyword) {
        // Any index other than 0 to 4 falls to default and yields Integer.MIN_VALUE. For example,
        // "\\vertalc" sits at index 3, so the result is 1.
        switch (verticalAlignmentTable.indexOf(keyword)) {
            case 0:
                return 0;
            case 1:
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                return Integer.MIN_VALUE;
        }
    }

    static String formatVerticalAlignment(int value) {
        // Not the inverse of parseVerticalAlignment: code 3 always comes back as "\\vertal", so
        // "\\vertalb" parses to 3 but formats as "\\vertal"; 0, Integer.MIN_VALUE and any other
        // unlisted code all give "\\vertalt".
        switch (value) {
            case 1:
                return "\\vertalc";
            case 2:
                return "\\vertalj";
            case 3:
                return "\\vertal";
            default:
                return "\\vertalt";
        }
    }

    static int parseHeadingSeparator(String keyword) {
        return headingSeparatorTable.getValue(keyword);
    }

    static String formatHeadingSeparator(int value) {
        return headingSeparatorTable.getKey(value);
    }

    static int parseFootnoteLayout(String keyword) {
        return footnoteLayoutTable.getValue(keyword);
    }

    static String formatFootnoteLayout(Object value) {
        // A null value passes through as null; any other value is cast to Integer, so a
        // non-Integer object throws ClassCastException before the lookup. The other formatters
        // below that take Object follow the same rule.
        return value == null ? null : footnoteLayoutTable.getKey((Integer) value);
    }

    static int parseFootnoteRestart(String keyword) {
        return footnoteRestartTable.getValue(keyword);
    }

    static String formatFootnoteRestart(Object value) {
        return value == null ? null : footnoteRestartTable.getKey((Integer) value);
    }

    static int parseEndnoteRestart(String keyword) {
        return endnoteRestartTable.getValue(keyword);
    }

    static String formatEndnoteRestart(Object value) {
        return value == null ? null : endnoteRestartTable.getKey((Integer) value);
    }

    /**
     * Shares its codes with parseEndnoteNumbering, e.g. "\\sftnnchi" and "\\saftnnchi" both give
     * 9, so a code alone does not show which note kind it came from.
     */
    static int parseFootnoteNumbering(String keyword) {
        return footnoteNumberingTable.getValue(keyword);
    }

    static String formatFootnoteNumbering(Object value) {
        return value == null ? null : footnoteNumberingTable.getKey((Integer) value);
    }

    static int parseEndnoteNumbering(String keyword) {
        return endnoteNumberingTable.getValue(keyword);
    }

    static String formatEndnoteNumbering(Object value) {
        return value == null ? null : endnoteNumberingTable.getKey((Integer) value);
    }

    static int parseSectionType(String keyword) {
        return sectionTypeTable.getValue(keyword);
    }

    static String formatSectionType(int value) {
        return sectionTypeTable.getKey(value);
    }

    static int parsePageDimension(String keyword) {
        return pageDimensionTable.getValue(keyword);
    }

    static String formatPageDimension(int value) {
        return pageDimensionTable.getKey(value);
    }

    /**
     * True only for codes put into pageDimensionTable, e.g. 2280 ("\\margl") is true and 2281 is
     * false.
     */
    static boolean isPageDimension(int value) {
        return pageDimensionTable.containsValue(value);
    }
}
