/*
 * Maps a Codepage int to a charset label or to a numeric code page through two switches with the
 * same set of cases, one for each value 0 to 45, and throws ImagingException for anything else.
 * TextDecoder passes toCodePageNumber's result to TextEncodingFactory.getEncoding, both for byte
 * data and for M+ sequences. Several inputs share one result: DEFAULT and US_ASCII, JAPANESE and
 * JAPANESE_DOS, KOREAN and KOREAN_KSC5601, KOREAN_JOHAB and KOREAN_JOHAB_WIN, and TRAD_CHINESE and
 * TRAD_CHINESE_BIG5. Because of this, a result cannot be mapped back to a single Codepage value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingexceptions.ImagingException;

public final class CodepageLookup {
    /**
     * Returns a charset label string. The labels are written in mixed letter case across the
     * cases, for example "ibm861" beside "IBM863" and "IBM437".
     */
    public static String toCodepageName(int codepage) {
        switch (codepage) {
            // Cases are not in numeric order, so check the whole switch before adding one. A
            // duplicate case label would not compile.
            case Codepage.US_ASCII:
                return "us-ascii";

            case Codepage.CYRILLIC:
                return "windows-1251";

            case Codepage.CYRILLIC_ISO:
                return "iso-8859-5";

            case Codepage.CYRILLIC_DOS866:
                return "cp866";

            case Codepage.CYRILLIC_DOS:
                return "ibm855";

            case Codepage.GREEK:
                return "windows-1253";

            case Codepage.GREEK_ISO:
                return "iso-8859-7";

            case Codepage.JAPANESE:
                return "shift_jis";

            case Codepage.JAPANESE_DOS:
                return "shift_jis";

            case Codepage.SIMP_CHINESE:
                return "gb2312";

            case Codepage.SIMP_CHINESE_OTHER_GB2312:
                return "x-cp20936";

            case Codepage.CENTRAL_EUROPE:
                return "windows-1250";

            case Codepage.CENTRAL_EUROPEAN_ISO:
                return "iso-8859-2";

            case Codepage.CENTRAL_EUROPEAN_DOS:
                return "ibm852";

            case Codepage.TURKISH:
                return "windows-1254";

            case Codepage.TURKISH_DOS:
                return "ibm857";

            case Codepage.LATIN5_ISO:
                return "iso-8859-9";

            case Codepage.ENGLISH:
                return "windows-1252";

            case Codepage.LATIN3_ISO:
                return "iso-8859-3";

            case Codepage.WESTERN_EUROPEAN_ISO:
                return "iso-8859-1";

            case Codepage.WESTERN_EUROPEAN_DOS:
                return "ibm850";

            case Codepage.ICELANDIC_DOS:
                return "ibm861";

            case Codepage.FRENCH_CANADA_DOS:
                return "IBM863";

            case Codepage.NORDIC_DOS:
                return "IBM865";

            case Codepage.PORTUGESE_DOS:
                return "IBM860";

            case Codepage.BALTIC:
                return "windows-1257";

            case Codepage.BALTIC_ISO:
                return "iso-8859-4";

            case Codepage.HEBREW:
                return "windows-1255";

            case Codepage.HEBREW_ISO:
                return "iso-8859-8";

            case Codepage.ARABIC:
                return "windows-1256";

            case Codepage.ARABIC_ISO:
                return "iso-8859-6";

            case Codepage.ARABIC_DOS:
                return "IBM864";

            case Codepage.VIETNAM:
                return "windows-1258";

            case Codepage.KOREAN:
                return "ks_c_5601-1987";

            case Codepage.KOREAN_JOHAB:
                return "Johab";

            case Codepage.KOREAN_JOHAB_WIN:
                return "Johab";

            case Codepage.THAI:
                return "windows-874";

            case Codepage.TRAD_CHINESE:
                return "big5";

            case Codepage.TRAD_CHINESE_BIG5:
                return "big5";

            case Codepage.DEFAULT:
                return "us-ascii";

            case Codepage.OEM_US:
                return "IBM437";

            case Codepage.MACINTOSH_ROMAN:
                return "macintosh";

            case Codepage.KOREAN_KSC5601:
                return "ks_c_5601-1987";

            case Codepage.UTF16:
                return "utf-16";

            case Codepage.UTF8:
                return "utf-8";

            case Codepage.GREEK_MODERN_DOS:
                return "IBM869";

            default:
                // This is reached for any int outside 0 to 45, for example -1 or 46.
                throw new ImagingException("Unknown code page");
        }
    }

    /**
     * Returns the numeric code page used to build an encoding. Each case pairs with the label from
     * toCodepageName: for example, CYRILLIC gives "windows-1251" there and 1251 here, and
     * CYRILLIC_ISO gives "iso-8859-5" there and 28595 here.
     */
    public static int toCodePageNumber(int codepage) {
        switch (codepage) {
            case Codepage.US_ASCII:
                return 20127;

            case Codepage.CYRILLIC:
                return 1251;

            case Codepage.CYRILLIC_ISO:
                return 28595;

            case Codepage.CYRILLIC_DOS866:
                return 866;

            case Codepage.CYRILLIC_DOS:
                return 855;

            case Codepage.GREEK:
                return 1253;

            case Codepage.GREEK_ISO:
                return 28597;

            case Codepage.JAPANESE:
                return 932;

            case Codepage.JAPANESE_DOS:
                return 932;

            case Codepage.SIMP_CHINESE:
                return 936;

            // This stays separate from SIMP_CHINESE's 936, so the two simplified Chinese entries
            // build different encodings.
            case Codepage.SIMP_CHINESE_OTHER_GB2312:
                return 20936;

            case Codepage.CENTRAL_EUROPE:
                return 1250;

            case Codepage.CENTRAL_EUROPEAN_ISO:
                return 28592;

            case Codepage.CENTRAL_EUROPEAN_DOS:
                return 852;

            case Codepage.TURKISH:
                return 1254;

            case Codepage.TURKISH_DOS:
                return 857;

            case Codepage.LATIN5_ISO:
                return 28599;

            case Codepage.ENGLISH:
                return 1252;

            case Codepage.LATIN3_ISO:
                return 28593;

            case Codepage.WESTERN_EUROPEAN_ISO:
                return 28591;

            case Codepage.WESTERN_EUROPEAN_DOS:
                return 850;

            case Codepage.ICELANDIC_DOS:
                return 861;

            case Codepage.FRENCH_CANADA_DOS:
                return 863;

            case Codepage.NORDIC_DOS:
                return 865;

            case Codepage.PORTUGESE_DOS:
                return 860;

            case Codepage.BALTIC:
                return 1257;

            case Codepage.BALTIC_ISO:
                return 28594;

            case Codepage.HEBREW:
                return 1255;

            case Codepage.HEBREW_ISO:
                return 28598;

            case Codepage.ARABIC:
                return 1256;

            case Codepage.ARABIC_ISO:
                return 28596;

            case Codepage.ARABIC_DOS:
                return 864;

            case Codepage.VIETNAM:
                return 1258;

            case Codepage.KOREAN:
                return 949;

            case Codepage.KOREAN_JOHAB:
                return 1361;

            case Codepage.KOREAN_JOHAB_WIN:
                return 1361;

            case Codepage.THAI:
                return 874;

            case Codepage.TRAD_CHINESE:
                return 950;

            case Codepage.TRAD_CHINESE_BIG5:
                return 950;

            // TextDecoder falls back to this case when uniCodepage, rtfDefaultCodepage and
            // oemCodepage are all 0, so such input is decoded with 20127, the same as US_ASCII.
            case Codepage.DEFAULT:
                return 20127;

            case Codepage.OEM_US:
                return 437;

            case Codepage.MACINTOSH_ROMAN:
                return 10000;

            case Codepage.KOREAN_KSC5601:
                return 949;

            case Codepage.UTF16:
                return 1200;

            case Codepage.UTF8:
                return 65001;

            case Codepage.GREEK_MODERN_DOS:
                return 869;

            default:
                // The same range rule applies as in toCodepageName: a Codepage constant added
                // without a case here fails at run time, not at compile time.
                throw new ImagingException("Unknown code page");
        }
    }

    /**
     * The class holds only static lookups and has no instances.
     */
    private CodepageLookup() {
    }
}
