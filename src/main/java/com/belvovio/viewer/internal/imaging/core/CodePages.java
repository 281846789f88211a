/*
 * Maps a numeric character set id to an encoding name or to a numeric code page, using two
 * parallel switches over ids 0 to 45. The code page number is what Encoding lookups elsewhere turn
 * into a decoder. The same id gives matching results in both methods; for example, id 8 gives
 * "windows-1252" and 1252. Several ids share a result, and any id outside the range ends in an
 * ImagingException.
 */
package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.shared.lib.imaging.internal.exceptions.ImagingException;

/**
 * Provides access to the code pages used.
 */
public final class CodePages {
    /**
     * Gets the code page name for the given character set id.
     */
    static public String getCodePageName(int charSetName) {
        // Some ids map to the same name: 0 and 24, 2 and 36, 4 and 39, 5 and 38, and 40 and 43.
        // Callers cannot tell these apart from the result.
        switch (charSetName) {
            case 0:
                return "us-ascii";
            case 1:
                return "windows-874";
            case 2:
                return "shift_jis";
            case 3:
                return "gb2312";
            case 4:
                return "ks_c_5601-1987";
            case 5:
                return "big5";
            case 6:
                return "windows-1250";
            case 7:
                return "windows-1251";
            case 8:
                return "windows-1252";
            case 9:
                return "windows-1253";
            case 10:
                return "windows-1254";
            case 11:
                return "windows-1255";
            case 12:
                return "windows-1256";
            case 13:
                return "windows-1257";
            case 14:
                return "windows-1258";
            case 15:
                return "iso-8859-1";
            case 16:
                return "iso-8859-2";
            case 17:
                return "iso-8859-3";
            case 18:
                return "iso-8859-4";
            case 19:
                return "iso-8859-5";
            case 20:
                return "iso-8859-6";
            case 21:
                return "iso-8859-7";
            case 22:
                return "iso-8859-8";
            case 23:
                return "iso-8859-9";
            case 24:
                return "us-ascii";
            case 25:
                return "IBM437";
            case 26:
                return "ibm850";
            case 27:
                return "ibm852";
            case 28:
                return "ibm855";
            case 29:
                return "ibm857";
            case 30:
                return "IBM860";
            case 31:
                return "ibm861";
            case 32:
                return "IBM863";
            case 33:
                return "IBM864";
            case 34:
                return "IBM865";
            case 35:
                return "IBM869";
            case 36:
                return "shift_jis";
            case 37:
                return "macintosh";
            case 38:
                return "big5";
            case 39:
                return "ks_c_5601-1987";
            case 40:
                return "Johab";
            case 41:
                return "cp866";
            case 42:
                return "x-cp20936";
            case 43:
                return "Johab";
            case 44:
                return "utf-16";
            case 45:
                return "utf-8";
        }

        // Reached only for an id outside 0 to 45, such as -1 or 46. The method declares no throws
        // clause, so this exception is unchecked, and callers that pass unvalidated ids get it at
        // run time.
        throw new ImagingException("Unknown code page");
    }

    /**
     * Gets the code page number for the given character set id.
     */
    static public int getCodePageNumber(int charSetName) {
        // The numbers follow Windows code page numbering and keep the same case order as
        // getCodePageName, so a new id must be added to both switches at the same value. For
        // instance, id 15 is "iso-8859-1" there and 28591 here, and id 45 is "utf-8" and 65001.
        switch (charSetName) {
            // Id 0 maps to 20127, US-ASCII. UnicodeEscapeDecoder treats id 0 as unset and reaches
            // this case only when every candidate id it was given is 0.
            case 0:
                return 20127;
            case 1:
                return 874;
            case 2:
                return 932;
            case 3:
                return 936;
            case 4:
                return 949;
            case 5:
                return 950;
            case 6:
                return 1250;
            case 7:
                return 1251;
            case 8:
                return 1252;
            case 9:
                return 1253;
            case 10:
                return 1254;
            case 11:
                return 1255;
            case 12:
                return 1256;
            case 13:
                return 1257;
            case 14:
                return 1258;
            case 15:
                return 28591;
            case 16:
                return 28592;
            case 17:
                return 28593;
            case 18:
                return 28594;
            case 19:
                return 28595;
            case 20:
                return 28596;
            case 21:
                return 28597;
            case 22:
                return 28598;
            case 23:
                return 28599;
            case 24:
                return 20127;
            case 25:
                return 437;
            case 26:
                return 850;
            case 27:
                return 852;
            case 28:
                return 855;
            case 29:
                return 857;
            case 30:
                return 860;
            case 31:
                return 861;
            case 32:
                return 863;
            case 33:
                return 864;
            case 34:
                return 865;
            case 35:
                return 869;
            case 36:
                return 932;
            case 37:
                return 10000;
            case 38:
                return 950;
            case 39:
                return 949;
            case 40:
                return 1361;
            case 41:
                return 866;
            case 42:
                return 20936;
            case 43:
                return 1361;
            // Ids 44 and 45 give 1200 and 65001, the Unicode code pages for UTF-16 and UTF-8,
            // matching "utf-16" and "utf-8" in the name switch.
            case 44:
                return 1200;
            case 45:
                return 65001;
        }

        // Same failure as in getCodePageName. UnicodeEscapeDecoder passes its resolved id straight
        // to this method, so an id outside 0 to 45 stops decoding with this exception.
        throw new ImagingException("Unknown code page");
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CodePages" /> class.
    /// </summary>
    private CodePages() {
    }
}
