/*
 * Builds a lookup from code page number to charset entry. createEntries lists the pages, and
 * createEntry turns each one into an entry object. Each call takes a number, four names, a Windows
 * code page number and an optional Java charset name from the static codePageNames table, and
 * picks the entry class. createMap stores every entry, keyed by its code page id. The static table
 * is filled once when the class loads and is only read after that.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.HashMap;
import java.util.Map;

final class CodePageTable extends ItemLabel {
    /**
     * Java charset names for the code page numbers that need one. Two numbers may share a name, as
     * 932 and 10001 both give windows-31j. Double-brace initialization makes this an anonymous
     * HashMap subclass filled once during class initialization. createEntry looks each number up
     * here, so numbers with no key, such as 20127, get null.
     */
    private static final Map<Integer, String> codePageNames = new HashMap<Integer, String>() {
        {
            put(874, "x-windows-874");
            put(932, "windows-31j");
            put(936, "x-mswin-936");
            put(949, "x-windows-949");
            put(950, "x-windows-950");
            put(1361, "x-Johab");
            put(10000, "MacRoman");
            put(10001, "windows-31j");
            put(10002, "Big5");
            put(10005, "x-MacHebrew");
            put(10006, "x-MacGreek");
            put(10007, "x-MacCyrillic");
            put(10008, "GB2312");
            put(10010, "x-MacRomania");
            put(10017, "x-MacUkraine");
            put(10021, "x-MacThai");
            put(10029, "x-MacCentralEurope");
            put(10079, "x-MacIceland");
            put(10081, "x-MacTurkish");
            put(38598, "ISO-8859-8");
            put(50220, "x-windows-50220");
            put(50221, "x-windows-50221");
            put(50222, "ISO-2022-JP");
            put(50225, "ISO-2022-KR");
        }
    };

    /**
     * Creates all entries afresh on each call and indexes them by codePage.id. The numbers in the
     * array are distinct. If two entries did share an id, put would keep only the later one. The
     * raw Map skips generic type checks on the values put into a map returned as Map<Integer,
     * CharsetInfo>.
     */
    @Override
    protected final Map<Integer, CharsetInfo> createMap() {
        Map hashMap = new HashMap<>();
        CodePageEntry[] entries = createEntries();
        // The bound 122 equals the number of entries createEntries returns, but it is not taken
        // from the array. Adding an entry without raising it leaves the new entry out. Removing
        // one makes entries[i] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 122; i++) {
            CodePageEntry entry = entries[i];
            hashMap.put(entry.codePage.id, entry);
        }
        return hashMap;
    }

    /**
     * Builds a new array on each call, listed in ascending code page order. Each call passes
     * number, encoding name, body name, header name, web name and Windows code page. The four
     * names are usually equal. The exceptions are 932 (body and header iso-2022-jp, the others
     * shift_jis), 50221 (body and header iso-2022-jp, the others csISO2022JP) and 50225 (header
     * euc-kr). The final number is, for example, 1252 for IBM037 or 936 for gb2312, while 57002 to
     * 57011 repeat their own number.
     */
    private CodePageEntry[] createEntries() {
        return new CodePageEntry[]{createEntry(37, "IBM037", "IBM037", "IBM037", "IBM037", 1252), createEntry(437, "IBM437", "IBM437", "IBM437", "IBM437", 1252), createEntry(500, "IBM500", "IBM500", "IBM500", "IBM500", 1252), createEntry(708, "ASMO-708", "ASMO-708", "ASMO-708", "ASMO-708", 1256), createEntry(737, "ibm737", "ibm737", "ibm737", "ibm737", 1253), createEntry(775, "ibm775", "ibm775", "ibm775", "ibm775", 1257), createEntry(850, "ibm850", "ibm850", "ibm850", "ibm850", 1252), createEntry(852, "ibm852", "ibm852", "ibm852", "ibm852", 1250), createEntry(855, "IBM855", "IBM855", "IBM855", "IBM855", 1252), createEntry(857, "ibm857", "ibm857", "ibm857", "ibm857", 1254), createEntry(858, "IBM00858", "IBM00858", "IBM00858", "IBM00858", 1252), createEntry(860, "IBM860", "IBM860", "IBM860", "IBM860", 1252), createEntry(861, "ibm861", "ibm861", "ibm861", "ibm861", 1252), createEntry(863, "IBM863", "IBM863", "IBM863", "IBM863", 1252), createEntry(864, "IBM864", "IBM864", "IBM864", "IBM864", 1256), createEntry(865, "IBM865", "IBM865", "IBM865", "IBM865", 1252), createEntry(869, "ibm869", "ibm869", "ibm869", "ibm869", 1253), createEntry(870, "IBM870", "IBM870", "IBM870", "IBM870", 1250), createEntry(874, "windows-874", "windows-874", "windows-874", "windows-874", 874), createEntry(875, "cp875", "cp875", "cp875", "cp875", 1253), createEntry(932, "shift_jis", "iso-2022-jp", "iso-2022-jp", "shift_jis", 932), createEntry(936, "gb2312", "gb2312", "gb2312", "gb2312", 936), createEntry(949, "ks_c_5601-1987", "ks_c_5601-1987", "ks_c_5601-1987", "ks_c_5601-1987", 949), createEntry(950, "big5", "big5", "big5", "big5", 950), createEntry(1026, "IBM1026", "IBM1026", "IBM1026", "IBM1026", 1254), createEntry(1047, "IBM01047", "IBM01047", "IBM01047", "IBM01047", 1252), createEntry(1140, "IBM01140", "IBM01140", "IBM01140", "IBM01140", 1252), createEntry(1141, "IBM01141", "IBM01141", "IBM01141", "IBM01141", 1252), createEntry(1142, "IBM01142", "IBM01142", "IBM01142", "IBM01142", 1252), createEntry(1143, "IBM01143", "IBM01143", "IBM01143", "IBM01143", 1252), createEntry(1144, "IBM01144", "IBM01144", "IBM01144", "IBM01144", 1252), createEntry(1145, "IBM01145", "IBM01145", "IBM01145", "IBM01145", 1252), createEntry(1146, "IBM01146", "IBM01146", "IBM01146", "IBM01146", 1252), createEntry(1147, "IBM01147", "IBM01147", "IBM01147", "IBM01147", 1252), createEntry(1148, "IBM01148", "IBM01148", "IBM01148", "IBM01148", 1252), createEntry(1149, "IBM01149", "IBM01149", "IBM01149", "IBM01149", 1252), createEntry(1361, "Johab", "Johab", "Johab", "Johab", 949), createEntry(10000, "macintosh", "macintosh", "macintosh", "macintosh", 1252), createEntry(10001, "x-mac-japanese", "x-mac-japanese", "x-mac-japanese", "x-mac-japanese", 932), createEntry(10002, "x-mac-chinesetrad", "x-mac-chinesetrad", "x-mac-chinesetrad", "x-mac-chinesetrad", 950), createEntry(10003, "x-mac-korean", "x-mac-korean", "x-mac-korean", "x-mac-korean", 949), createEntry(10004, "x-mac-arabic", "x-mac-arabic", "x-mac-arabic", "x-mac-arabic", 1256), createEntry(10005, "x-mac-hebrew", "x-mac-hebrew", "x-mac-hebrew", "x-mac-hebrew", 1255), createEntry(10006, "x-mac-greek", "x-mac-greek", "x-mac-greek", "x-mac-greek", 1253), createEntry(10007, "x-mac-cyrillic", "x-mac-cyrillic", "x-mac-cyrillic", "x-mac-cyrillic", 1251), createEntry(10008, "x-mac-chinesesimp", "x-mac-chinesesimp", "x-mac-chinesesimp", "x-mac-chinesesimp", 936), createEntry(10010, "x-mac-romanian", "x-mac-romanian", "x-mac-romanian", "x-mac-romanian", 1250), createEntry(10017, "x-mac-ukrainian", "x-mac-ukrainian", "x-mac-ukrainian", "x-mac-ukrainian", 1251), createEntry(10021, "x-mac-thai", "x-mac-thai", "x-mac-thai", "x-mac-thai", 874), createEntry(10029, "x-mac-ce", "x-mac-ce", "x-mac-ce", "x-mac-ce", 1250), createEntry(10079, "x-mac-icelandic", "x-mac-icelandic", "x-mac-icelandic", "x-mac-icelandic", 1252), createEntry(10081, "x-mac-turkish", "x-mac-turkish", "x-mac-turkish", "x-mac-turkish", 1254), createEntry(10082, "x-mac-croatian", "x-mac-croatian", "x-mac-croatian", "x-mac-croatian", 1250), createEntry(20000, "x-Chinese-CNS", "x-Chinese-CNS", "x-Chinese-CNS", "x-Chinese-CNS", 950), createEntry(20001, "x-cp20001", "x-cp20001", "x-cp20001", "x-cp20001", 950), createEntry(20002, "x-Chinese-Eten", "x-Chinese-Eten", "x-Chinese-Eten", "x-Chinese-Eten", 950), createEntry(20003, "x-cp20003", "x-cp20003", "x-cp20003", "x-cp20003", 950), createEntry(20004, "x-cp20004", "x-cp20004", "x-cp20004", "x-cp20004", 950), createEntry(20005, "x-cp20005", "x-cp20005", "x-cp20005", "x-cp20005", 950), createEntry(20105, "x-IA5", "x-IA5", "x-IA5", "x-IA5", 1252), createEntry(20106, "x-IA5-German", "x-IA5-German", "x-IA5-German", "x-IA5-German", 1252), createEntry(20107, "x-IA5-Swedish", "x-IA5-Swedish", "x-IA5-Swedish", "x-IA5-Swedish", 1252), createEntry(20108, "x-IA5-Norwegian", "x-IA5-Norwegian", "x-IA5-Norwegian", "x-IA5-Norwegian", 1252), createEntry(20127, "us-ascii", "us-ascii", "us-ascii", "us-ascii", 1252), createEntry(20261, "x-cp20261", "x-cp20261", "x-cp20261", "x-cp20261", 1252), createEntry(20269, "x-cp20269", "x-cp20269", "x-cp20269", "x-cp20269", 1252), createEntry(20273, "IBM273", "IBM273", "IBM273", "IBM273", 1252), createEntry(20277, "IBM277", "IBM277", "IBM277", "IBM277", 1252), createEntry(20278, "IBM278", "IBM278", "IBM278", "IBM278", 1252), createEntry(20280, "IBM280", "IBM280", "IBM280", "IBM280", 1252), createEntry(20284, "IBM284", "IBM284", "IBM284", "IBM284", 1252), createEntry(20285, "IBM285", "IBM285", "IBM285", "IBM285", 1252), createEntry(20290, "IBM290", "IBM290", "IBM290", "IBM290", 932), createEntry(20297, "IBM297", "IBM297", "IBM297", "IBM297", 1252), createEntry(20420, "IBM420", "IBM420", "IBM420", "IBM420", 1256), createEntry(20423, "IBM423", "IBM423", "IBM423", "IBM423", 1253), createEntry(20424, "IBM424", "IBM424", "IBM424", "IBM424", 1255), createEntry(20833, "x-EBCDIC-KoreanExtended", "x-EBCDIC-KoreanExtended", "x-EBCDIC-KoreanExtended", "x-EBCDIC-KoreanExtended", 949), createEntry(20838, "IBM-Thai", "IBM-Thai", "IBM-Thai", "IBM-Thai", 874), createEntry(20866, "koi8-r", "koi8-r", "koi8-r", "koi8-r", 1251), createEntry(20871, "IBM871", "IBM871", "IBM871", "IBM871", 1252), createEntry(20880, "IBM880", "IBM880", "IBM880", "IBM880", 1251), createEntry(20905, "IBM905", "IBM905", "IBM905", "IBM905", 1254), createEntry(20924, "IBM00924", "IBM00924", "IBM00924", "IBM00924", 1252), createEntry(20932, "EUC-JP", "EUC-JP", "EUC-JP", "EUC-JP", 932), createEntry(20936, "x-cp20936", "x-cp20936", "x-cp20936", "x-cp20936", 936), createEntry(20949, "x-cp20949", "x-cp20949", "x-cp20949", "x-cp20949", 949), createEntry(21025, "cp1025", "cp1025", "cp1025", "cp1025", 1251), createEntry(21866, "koi8-u", "koi8-u", "koi8-u", "koi8-u", 1251), createEntry(28591, "iso-8859-1", "iso-8859-1", "iso-8859-1", "iso-8859-1", 1252), createEntry(28592, "iso-8859-2", "iso-8859-2", "iso-8859-2", "iso-8859-2", 1250), createEntry(28593, "iso-8859-3", "iso-8859-3", "iso-8859-3", "iso-8859-3", 1254), createEntry(28594, "iso-8859-4", "iso-8859-4", "iso-8859-4", "iso-8859-4", 1257), createEntry(28595, "iso-8859-5", "iso-8859-5", "iso-8859-5", "iso-8859-5", 1251), createEntry(28596, "iso-8859-6", "iso-8859-6", "iso-8859-6", "iso-8859-6", 1256), createEntry(28597, "iso-8859-7", "iso-8859-7", "iso-8859-7", "iso-8859-7", 1253), createEntry(28598, "iso-8859-8", "iso-8859-8", "iso-8859-8", "iso-8859-8", 1255), createEntry(28599, "iso-8859-9", "iso-8859-9", "iso-8859-9", "iso-8859-9", 1254), createEntry(28603, "iso-8859-13", "iso-8859-13", "iso-8859-13", "iso-8859-13", 1257), createEntry(28605, "iso-8859-15", "iso-8859-15", "iso-8859-15", "iso-8859-15", 1252), createEntry(29001, "x-Europa", "x-Europa", "x-Europa", "x-Europa", 1252), createEntry(38598, "iso-8859-8-i", "iso-8859-8-i", "iso-8859-8-i", "iso-8859-8-i", 1255), createEntry(50220, "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", 932), createEntry(50221, "csISO2022JP", "iso-2022-jp", "iso-2022-jp", "csISO2022JP", 932), createEntry(50222, "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", 932), createEntry(50225, "iso-2022-kr", "iso-2022-kr", "euc-kr", "iso-2022-kr", 949), createEntry(50227, "x-cp50227", "x-cp50227", "x-cp50227", "x-cp50227", 936), createEntry(51932, "euc-jp", "euc-jp", "euc-jp", "euc-jp", 932), createEntry(51936, "EUC-CN", "EUC-CN", "EUC-CN", "EUC-CN", 936), createEntry(51949, "euc-kr", "euc-kr", "euc-kr", "euc-kr", 949), createEntry(52936, "hz-gb-2312", "hz-gb-2312", "hz-gb-2312", "hz-gb-2312", 936), createEntry(54936, "GB18030", "GB18030", "GB18030", "GB18030", 936), createEntry(57002, "x-iscii-de", "x-iscii-de", "x-iscii-de", "x-iscii-de", 57002), createEntry(57003, "x-iscii-be", "x-iscii-be", "x-iscii-be", "x-iscii-be", 57003), createEntry(57004, "x-iscii-ta", "x-iscii-ta", "x-iscii-ta", "x-iscii-ta", 57004), createEntry(57005, "x-iscii-te", "x-iscii-te", "x-iscii-te", "x-iscii-te", 57005), createEntry(57006, "x-iscii-as", "x-iscii-as", "x-iscii-as", "x-iscii-as", 57006), createEntry(57007, "x-iscii-or", "x-iscii-or", "x-iscii-or", "x-iscii-or", 57007), createEntry(57008, "x-iscii-ka", "x-iscii-ka", "x-iscii-ka", "x-iscii-ka", 57008), createEntry(57009, "x-iscii-ma", "x-iscii-ma", "x-iscii-ma", "x-iscii-ma", 57009), createEntry(57010, "x-iscii-gu", "x-iscii-gu", "x-iscii-gu", "x-iscii-gu", 57010), createEntry(57011, "x-iscii-pa", "x-iscii-pa", "x-iscii-pa", "x-iscii-pa", 57011)};
    }

    /**
     * Wraps the arguments in a CodePage, adding any override name from codePageNames, then chooses
     * the entry type in a fixed order. The ids accepted by isDoubleByte become DoubleByteEntry
     * before isBuiltIn is asked, built-in pages become plain CodePageEntry, and the rest become
     * CharsetEncoding with false. For example, 936 always yields DoubleByteEntry, while 37 goes to
     * whichever of the other two branches isBuiltIn selects.
     */
    private static CodePageEntry createEntry(int number, String encodingName, String bodyName, String headerName, String webName, int windowsCodePage) {
        CodePageEntry entry;
        // Integer.valueOf boxes the key, and HashMap.get returns null for numbers absent from the
        // table, such as 37, so those pages get a null override name.
        CodePage codePage = new CodePage(number, encodingName, bodyName, headerName, webName, windowsCodePage, codePageNames.get(Integer.valueOf(number)));
        if (isDoubleByte(codePage)) {
            entry = new DoubleByteEntry(codePage);
        } else if (codePage.isBuiltIn()) {
            entry = new CodePageEntry(codePage);
        } else {
            entry = new CharsetEncoding(codePage, false);
        }
        return entry;
    }

    /**
     * True only for ids 936, 10008 and 54936, the entries named gb2312, x-mac-chinesesimp and
     * GB18030. Every other id returns false, including other multi-byte pages such as 932 or 949.
     */
    private static boolean isDoubleByte(CodePage codePage) {
        switch (codePage.id) {
            case 936:
            case 10008:
            case 54936:
                return true;
            default:
                return false;
        }
    }
}
