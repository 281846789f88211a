/*
 * Picks the OpenType script tag to use for a piece of text in a font's GSUB or GPOS table.
 * getScriptCode first tries the OS/2 Unicode range bits the font sets, taking the first set bit
 * whose range covers the whole text. Failing that, it derives a code from the text alone, with 123
 * meaning unknown. resolveLangSys maps the code to a priority list of tags and returns the first
 * tag the chosen table lists, or null. Basic Latin characters count as inside any range.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.graphics.util.collections.generic.ObjectDictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ScriptTagResolver {
    private static final StringIndex TAG_INDEX = new StringIndex("deva", "dev2", "telu", "tel2", "latn");

    public static String resolveLangSys(FontDictionary f, int tableType, String text) {
        // For callers that do not need the detected code; the one-element array receives it and is
        // then dropped.
        return resolveLangSys(f, tableType, text, new byte[]{0});
    }

    public static String resolveLangSys(FontDictionary f, int tableType, String text, byte[] shapeId) {
        // The detected code is written to shapeId[0] before any lookup, so callers see it even
        // when the method returns null.
        shapeId[0] = getScriptCode(f, text);
        if (shapeId[0] == 123) {
            return firstAvailable(f, tableType, new String[]{"DFLT"});
        }
        // Codes 0 to 3 are the four Latin blocks; codes 15 and 21 each try two tags in order;
        // every other code falls back to DFLT.
        switch (shapeId[0]) {
            case 0:
            case 1:
            case 2:
            case 3:
                return firstAvailable(f, tableType, new String[]{"latn"});
            case 15:
                return firstAvailable(f, tableType, new String[]{"dev2", "deva"});
            case 21:
                return firstAvailable(f, tableType, new String[]{"telu", "tel2"});
            case 24:
                return firstAvailable(f, tableType, new String[]{"thai"});
        }
        return firstAvailable(f, tableType, new String[]{"DFLT"});
    }

    private static boolean hasLangSys(FontDictionary f, int tableType, String language) {
        ScriptTable table = null;
        // tableType 1 searches GPOS and 0 searches GSUB; any other value, or a missing table,
        // finds nothing.
        if (tableType == 1 && f.getFont().getGposTable() != null) {
            table = f.getFont().getGposTable().getScriptList().findScript(language);
        }
        if (tableType == 0 && f.getFont().getGsubTable() != null) {
            table = f.getFont().getGsubTable().getScriptList().findScript(language);
        }
        return table != null;
    }

    private static String firstAvailable(FontDictionary f, int tableType, String[] languagesByPriority) {
        for (String language : languagesByPriority) {
            if (hasLangSys(f, tableType, language)) {
                return language;
            }
        }
        // Null when none of the listed tags exists in the table.
        return null;
    }

    public static byte getScriptCode(FontDictionary f, String text) {
        // 123 marks an unknown script
        if (f.getFont().getOs2Table() == null) {
            // Without an OS/2 table there are no range bits to test, so the text is not examined.
            return 123;
        }
        ObjectList<Byte> ids = new ObjectList<>();
        // Tests bits 0-122 across the 32-bit range words: bit i is at position i % 32 of word i /
        // 32, so bit 40 is bit 8 of word 1.
        for (int i = 0; i < 123; i++) {
            int c = i / 32;
            if (FontHelper2.isBitSet(f.getFont().getOs2Table().getUnicodeRanges()[c], TypeHelper.castToByte(i - (c * 32), 9))) {
                ids.addItem((byte) i);
            }
        }
        byte bestMatch = 123;
        if (ids.size() != 0) {
            // Set bits are tried in ascending order, stopping at the first whose range covers the
            // text, so the lower bit wins when several match.
            for (byte item : ids) {
                if (matchesScript(text, item)) {
                    bestMatch = item;
                    break;
                }
            }
        }
        if (bestMatch != 123) {
            return bestMatch;
        }
        // When no font bit matches, the text is classified by its first character instead.
        return computeScriptCode(text);
    }

    public static byte getScriptCode(String text) {
        return computeScriptCode(text);
    }

    public static Byte[] getScriptCodes(String text) {
        // Only the keys are read back, so each block id appears once in the result however many
        // characters share it.
        ObjectDictionary<Byte, Integer> scripts = new ObjectDictionary();
        for (int i = 0; i < text.length(); i++) {
            UnicodeRange range = rangeOf(text.charAt(i));
            if (!scripts.containsKey(range.blockId)) {
                scripts.addItem(range.blockId, 0);
            }
        }
        Byte[] result = new Byte[scripts.size()];
        scripts.getKeys().copyTo(result, 0);
        return result;
    }

    static byte toScriptCode(String tag) {
        switch (TAG_INDEX.indexOf(tag)) {
            case 0:
            case 1:
                return 15;
            case 2:
            case 3:
                return 21;
            case 4:
                return 0;
            default:
                return 123;
        }
    }

    private static boolean matchesScript(String text, byte scriptId) {
        // Empty text matches no script.
        if (text.length() == 0) {
            return false;
        }
        UnicodeRange range = rangeOf(scriptId);
        // The first character is checked here, and matchesRange checks the rest starting at index
        // 1.
        if (!isInRange(text.charAt(0), range)) {
            return false;
        }
        return matchesRange(text, range);
    }

    private static boolean matchesRange(String text, UnicodeRange range) {
        for (int i = 1; i < text.length(); i++) {
            if (!isInRange(text.charAt(i), range)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isInRange(char c, UnicodeRange unicodeRange) {
        // Basic Latin characters pass for every range, so spaces, digits and ASCII punctuation do
        // not break a match.
        return unicodeRange.contains(c) || isBasicLatin(c);
    }

    private static UnicodeRange rangeOf(byte unicodeRange) {
        switch (unicodeRange) {
            case 0:
                return UnicodeRange.BASIC_LATIN;
            case 1:
                return UnicodeRange.LATIN_1_SUPPLEMENT;
            case 2:
                return UnicodeRange.LATIN_EXTENDED_A;
            case 3:
                return UnicodeRange.LATIN_EXTENDED_B;
            case 15:
                return UnicodeRange.DEVANAGARI;
            case 24:
                return UnicodeRange.THAI;
            // Only bits 0-3, 15 and 24 have a range here; any other set bit is tested against
            // UNKNOWN.
            default:
                return UnicodeRange.UNKNOWN;
        }
    }

    private static byte computeScriptCode(String text) {
        if (text.length() == 0) {
            return 123;
        }
        // The first character's range decides the result, and the whole text must then fit that
        // range, with Basic Latin allowed anywhere. Example: if the first character is in range R,
        // any later character outside both R and Basic Latin makes the result 123.
        UnicodeRange range = rangeOf(text.charAt(0));
        return matchesRange(text, range) ? range.blockId : 123;
    }

    private static UnicodeRange rangeOf(char c) {
        // Scans ALL_RANGES in order and returns the first range containing c, so list order
        // decides overlaps.
        for (UnicodeRange range : UnicodeRange.ALL_RANGES) {
            if (range.contains(c)) {
                return range;
            }
        }
        return UnicodeRange.UNKNOWN;
    }

    private static boolean isBasicLatin(char c) {
        return UnicodeRange.BASIC_LATIN.contains(c);
    }
}
