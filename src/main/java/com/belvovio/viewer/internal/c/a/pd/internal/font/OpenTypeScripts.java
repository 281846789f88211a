/*
 * Chooses an OpenType script tag for a font and a text string. A script code is taken first from
 * the font's GDEF class flags: each set bit among 123 is a candidate, and the first candidate
 * whose Unicode range covers every character wins. Failing that, the code comes from the
 * characters of the string alone. resolveScriptTag maps the code to preferred tags and returns the
 * first one the font's GSUB (type 1) or GPOS (type 0) script list contains, or null. The code 123
 * (0x7b) stands for unknown throughout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.OrderedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class OpenTypeScripts {

    /**
     * Positions matter: getScriptCodeFromTag maps positions 0 and 1 to 15, positions 2 and 3 to
     * 21, and position 4 to 0.
     */
    private static final NameIndex alternateTags = new NameIndex("deva",
                                                                 "dev2",
                                                                 "telu",
                                                                 "tel2",
                                                                 "latn");

    public static String getScriptTag(TrueTypeFont font, int type, String scriptTag) {
        // The one-element array only receives the code as an out-value, and it is discarded here.
        return resolveScriptTag(font, type, scriptTag, new byte[] { 0 });
    }

    /**
     * Element 0 of scriptCode is overwritten with the computed code before the tag lookup, so the
     * array needs a length of at least 1.
     */
    public static String resolveScriptTag(TrueTypeFont font, int type, String scriptTag, byte[] scriptCode) {
        scriptCode[0] = getScriptCode(font, scriptTag);
        // Unknown and unlisted codes both try only DFLT, so a font without a DFLT script gets
        // null.
        if (scriptCode[0] == 0x7b) return findFirstAvailable(font, type, new String[] { "DFLT" });
        switch (scriptCode[0]) {
            case 21:    // Telugu
                // Preference order differs by script: telu is tried before tel2, but dev2 is tried
                // before deva.
                return findFirstAvailable(font, type, new String[] { "telu", "tel2" });
            case 15:    // Devanagari
                return findFirstAvailable(font, type, new String[] { "dev2", "deva" });
            case 24:    // Thai
                return findFirstAvailable(font, type, new String[] { "thai" });
            case 3:
            case 2:
            case 1:
            case 0:
                return findFirstAvailable(font, type, new String[] { "latn" });
            default:
                return findFirstAvailable(font, type, new String[] { "DFLT" });
        }
    }

    /**
     * Type 1 consults GSUB and type 0 consults GPOS. Any other type, or a missing table, gives
     * false. Only the presence of the script table is checked.
     */
    private static boolean hasLanguageSystem(TrueTypeFont trueTypeFont, int type, String scriptTag) {
        ScriptTable scriptTable = null;

        if (type == 1 && trueTypeFont.getTables().getGsubTable() != null)
            scriptTable = trueTypeFont.getTables().getGsubTable().getScripts().getScriptTable(scriptTag);
        if (type == 0x0000 && trueTypeFont.getTables().getGposTable() != null)
            scriptTable = trueTypeFont.getTables().getGposTable().getScripts().getScriptTable(scriptTag);

        return scriptTable != null;
    }

    /**
     * Tags are tried in array order, and the first one present wins.
     */
    private static String findFirstAvailable(TrueTypeFont trueTypeFont, int type, String[] tags) {
        for (String tag : tags) {
            if (hasLanguageSystem(trueTypeFont, type, tag))
                return tag;
        }
        return null;
    }

    public static byte getScriptCode(TrueTypeFont font, String tag) {
        // Without GDEF the result is 123 at once, and the text-based detectScriptCode fallback is
        // not tried.
        if (font.getTables().getGdefTable() == null)
            return 123;

        GenericList<Byte> glyphClasses = new GenericList<Byte>();
        int range = 0;

        // 123 script bits spread over four 32-bit flag words
        for (int i = 0; i < 123; ++i) {
            // Bit i is read from flag word i/32 at position i mod 32. For example, i=70 reads word
            // 2, bit 6.
            if (i < 32)
                range = 0;
            else if (i < 64)
                range = 1;
            else if (i < 96)
                range = 2;
            else
                range = 3;
            if ((BitUtils.extractBitsFlag(font.getTables().getGdefTable().getClassFlags()[range], TypeHelper.extractBits(Integer.valueOf(i - range * 32), 9))))
                glyphClasses.addItem((byte) i);
        }

        // Candidates are tried in ascending order, so the lowest matching code wins.
        byte scriptCode = (byte) 0x7b;

        if (glyphClasses.size() != 0)
            for (byte scriptId : glyphClasses) {
                if (matchesScript(tag, scriptId)) {
                    scriptCode = scriptId;
                    break;
                }
            }

        // If no GDEF candidate matched, the code is derived from the string itself.
        return (scriptCode != (byte) 0x7b) ? scriptCode : detectScriptCode(tag);
    }

    public static byte getScriptCodeOf(String tag) {
        return detectScriptCode(tag);
    }

    /**
     * Returns each distinct block id found in the string once. Characters outside every range
     * contribute UNKNOWN's id, and an empty string gives an empty array.
     */
    public static Byte[] getScriptCodes(String str) {
        OrderedMap<Byte, Integer> values = new OrderedMap<Byte, Integer>();

        for (int i = 0; i < str.length(); ++i) {
            UnicodeRange script = findUnicodeScript(str.charAt(i));
            if (!values.containsKey(script.blockId))
                values.addItem(script.blockId, 0);
        }

        Byte[] retval = new Byte[values.size()];

        values.getKeys().copyTo(retval, 0);
        return retval;
    }

    /**
     * Tags not in alternateTags, including thai, map to 123.
     */
    static byte getScriptCodeFromTag(String scriptTag) {
        switch (alternateTags.indexOf(scriptTag)) {
            case 1:
            case 0:
                return 15;
            case 3:
            case 2:
                return 21;
            case 4:
                return 0;
            default:
                return 123;
        }
    }

    /**
     * An empty string never matches. Index 0 is checked here, and allCharsMatch covers the rest.
     */
    private static boolean matchesScript(String tag, byte scriptCode) {
        if (tag.length() == 0)
            return false;
        UnicodeRange f = getUnicodeScript(scriptCode);

        if (!charMatchesScript(tag.charAt(0), f))
            return false;

        return allCharsMatch(tag, f);
    }

    /**
     * The loop starts at index 1 because callers check index 0 themselves.
     */
    private static boolean allCharsMatch(String mix, UnicodeRange scripts) {
        for (int i = 1; i < mix.length(); ++i)
            if (!charMatchesScript(mix.charAt(i), scripts))
                return false;
        return true;
    }

    /**
     * Basic Latin characters match every script. So "abc" matches a Thai candidate if that
     * candidate is tried first.
     */
    private static boolean charMatchesScript(char c, UnicodeRange scripts) {
        return scripts.contains(c) || isCommonChar(c);
    }

    /**
     * Only six codes have a range; every other code maps to UNKNOWN.
     */
    private static UnicodeRange getUnicodeScript(byte retval) {
        switch (retval) {
            case (byte) 0x00:
                return UnicodeRange.BASIC_LATIN;
            case (byte) 0x01:
                return UnicodeRange.LATIN_1_SUPPLEMENT;
            case (byte) 0x02:
                return UnicodeRange.LATIN_EXTENDED_A;
            case (byte) 0x03:
                return UnicodeRange.LATIN_EXTENDED_B;
            case (byte) 0x18:
                return UnicodeRange.THAI;
            case (byte) 0x0f:
                return UnicodeRange.DEVANAGARI;
            default:
                return UnicodeRange.UNKNOWN;
        }
    }

    /**
     * The script comes from the first character, and every later character must lie in that range
     * or in Basic Latin. A Thai first letter followed by Latin letters gives the Thai block id,
     * while a Latin first letter followed by Thai letters gives 123.
     */
    private static byte detectScriptCode(String tag) {
        if (tag.length() == 0)
            return (byte) 0x7b;
        UnicodeRange scriptId = findUnicodeScript(tag.charAt(0));
        return allCharsMatch(tag, scriptId) ? scriptId.blockId : (byte) 0x7b;
    }

    /**
     * The first range in ALL_RANGES order that contains the character wins, so that order settles
     * any overlaps.
     */
    private static UnicodeRange findUnicodeScript(char c) {
        for (UnicodeRange value : UnicodeRange.ALL_RANGES)
            if (value.contains(c))
                return value;
        return UnicodeRange.UNKNOWN;
    }

    private static boolean isCommonChar(char c) {
        return UnicodeRange.BASIC_LATIN.contains(c);
    }

}
