/*
 * Static lookup tables that turn attribute strings into integer codes and back. Each parse and
 * format pair uses one StringIntMap with its own fallback for unknown input, while the view-mode
 * pairs switch on positions in a NameIndex. Round trips are not always exact, because several
 * names share a code and several codes format to an empty string.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringIntMap;

final class EnumTables {
    /**
     * "none" maps to -1, the same value parseProtection returns for unknown names, so both parse
     * alike.
     */
    private static StringIntMap protectionModes = new StringIntMap();
    private static StringIntMap pageFitModes = new StringIntMap();
    private static StringIntMap paperModes = new StringIntMap();
    private static StringIntMap compressionModes = new StringIntMap();
    private static StringIntMap htmlStandards = new StringIntMap();
    private static StringIntMap styleAttributes = new StringIntMap();
    private static StringIntMap repeatPositions = new StringIntMap();
    private static StringIntMap signModes = new StringIntMap();
    private static StringIntMap permissionLevels = new StringIntMap();
    private static StringIntMap navigationDirections = new StringIntMap();
    private static final NameIndex viewModeTable;

    static {
        pageFitModes.add("none", 0);
        pageFitModes.add("fullPage", 1);
        pageFitModes.add("bestFit", 2);
        pageFitModes.add("textFit", 3);
        paperModes.add("letter", 1);
        paperModes.add("eMail", 2);
        compressionModes.add("compressPunctuation", 1);
        compressionModes.add("compressPunctuationAndJapaneseKana", 2);
        // Code 0 formats as "doNotCompress" from this table; any code not listed formats as
        // "DontCompress", which is not a key here.
        compressionModes.add("doNotCompress", 0);
        protectionModes.add("trackedChanges", 0);
        protectionModes.add("comments", 1);
        protectionModes.add("forms", 2);
        protectionModes.add("readOnly", 3);
        protectionModes.add("none", -1);
        htmlStandards.add("W3C XHTML+CSS1", 1);
        htmlStandards.add("W3C HTML4+CSS1", 2);
        htmlStandards.add("W3C XHTML+CSS2", 3);
        htmlStandards.add("W3C HTML4+CSS2", 4);
        styleAttributes.add("basedOn", 4);
        styleAttributes.add("font", 3);
        styleAttributes.add("name", 0);
        styleAttributes.add("priority", 1);
        styleAttributes.add("type", 5);
        styleAttributes.add("default", 2);
        repeatPositions.add("after", 1);
        repeatPositions.add("before", 0);
        repeatPositions.add("repeat", 2);
        signModes.add("+-", 1);
        signModes.add("-+", 2);
        signModes.add("--", 0);
        permissionLevels.add("", 0);
        permissionLevels.add("administrators", 1);
        permissionLevels.add("contributors", 2);
        permissionLevels.add("current", 3);
        permissionLevels.add("editors", 4);
        permissionLevels.add("everyone", 5);
        permissionLevels.add("none", 6);
        permissionLevels.add("owners", 7);
        navigationDirections.add("next", 0);
        navigationDirections.add("prev", 1);
        navigationDirections.add("", 2);
        // Index positions: clean 0, normal 1, print 2, outline 3, masterPages 4, web 5.
        viewModeTable = new NameIndex("clean", "normal", "print", "outline", "masterPages", "web");
    }

    static int parseProtection(String value) {
        return protectionModes.getInt(value, -1);
    }

    static String formatProtection(int value) {
        return protectionModes.getString(value, "none");
    }

    static int parseCompression(String value) {
        return compressionModes.getInt(value, 0);
    }

    static String formatCompression(int value) {
        return compressionModes.getString(value, "DontCompress");
    }

    /**
     * Only "clean" yields 1; every other name, and any unknown one, yields 0, and formatViewMode
     * turns only 1 back into "clean".
     */
    static int parseViewMode(String value) {
        switch (viewModeTable.indexOf(value)) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    static String formatViewMode(int value) {
        switch (value) {
            case 1:
                return "clean";
            default:
                return "";
        }
    }

    /**
     * "outline" and "masterPages" both give 3, so "outline" formats back as "masterPages"; "print"
     * and unknown names both give 1, which formats as "".
     */
    static int parseViewCode(String value) {
        switch (viewModeTable.indexOf(value)) {
            case 3:
            case 4:
                return 3;
            case 1:
                return 4;
            case 2:
                return 1;
            case 5:
                return 5;
            default:
                return 1;
        }
    }

    static String formatViewCode(int value) {
        switch (value) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "masterPages";
            case 4:
                return "normal";
            case 5:
                return "web";
            default:
                return "";
        }
    }

    /**
     * value must be non-empty, since charAt(0) throws otherwise; a leading digit sends the whole
     * string through numeric parsing to ColorParser3 without touching state or the table.
     */
    static int parseStyleAttribute(String value, ListState2 state) {
        if (Character.isDigit(value.charAt(0))) {
            return ColorParser3.fromNumber(IntFormatter.parseInt(value));
        }
        state.ensureAtLeastOne();
        // Unknown names give 2, the "default" entry.
        return styleAttributes.getInt(value, 2);
    }

    static String formatStyleAttribute(int value) {
        return styleAttributes.getString(value, "default");
    }

    static int parsePageFit(String value) {
        // The fallback 0 is the "none" entry, so unknown names and "none" parse alike.
        return pageFitModes.getInt(value, 0);
    }

    static String formatPageFit(int value) {
        return pageFitModes.getString(value, "none");
    }

    static int parsePaperMode(String value) {
        // 0 is not in this table, so an unknown name parses to 0 and formats back as "".
        return paperModes.getInt(value, 0);
    }

    static String formatPaperMode(int value) {
        return paperModes.getString(value, "");
    }

    static int parseHtmlStandard(String value) {
        return htmlStandards.getInt(value, 0);
    }

    static String formatHtmlStandard(int value) {
        return htmlStandards.getString(value, "");
    }

    static int parseRepeatPosition(String value) {
        return repeatPositions.getInt(value, 0);
    }

    static String formatRepeatPosition(int value) {
        return repeatPositions.getString(value, "");
    }

    static int parseSignMode(String value) {
        return signModes.getInt(value, 0);
    }

    static String formatSignMode(int value) {
        return signModes.getString(value, "");
    }

    static int parsePermission(String value) {
        return permissionLevels.getInt(value, 0);
    }

    static String formatPermission(int value) {
        return permissionLevels.getString(value, "");
    }

    static int parseNavigation(String value) {
        // The fallback 2 is the entry for the empty string.
        return navigationDirections.getInt(value, 2);
    }

    static String formatNavigation(int value) {
        return navigationDirections.getString(value, "");
    }
}
