/*
 * Turns a code page name read from a drawing into a CodePage constant. It lowercases the name,
 * finds its position in a fixed name table and switches on that position. The table and the switch
 * run in parallel, since each case number is the index of a name in codePageNames. Names not in
 * the table, and the three placeholder names at the start, fall back to CodePage.Default.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/// <summary>
/// Resolves code page string name (such as ANSI_1251) to system encoding.
/// </summary>
public final class CodePageResolver {
    /**
     * Entries are lowercase because the input is lowercased before lookup. Inserting a name
     * anywhere but the end shifts every later index and breaks the case mapping below.
     */
    private static final StringIndexMap codePageNames = new StringIndexMap
            ("undefined",
                    "dummy",
                    "default",
                    "ascii",
                    "iso8859-1",
                    "iso8859-2",
                    "iso8859-3",
                    "iso8859-4",
                    "iso8859-5",
                    "iso8859-6",
                    "iso8859-7",
                    "iso8859-8",
                    "iso8859-9",
                    "dos437",
                    "dos850",
                    "dos852",
                    "dos855",
                    "dos857",
                    "dos860",
                    "dos861",
                    "dos863",
                    "dos864",
                    "dos865",
                    "dos869",
                    "dos932",
                    "mac-roman",
                    "big5",
                    "ksc5601",
                    "johab",
                    "dos866",
                    "ansi_1250",
                    "ansi_1251",
                    "ansi_1252",
                    "gb2312",
                    "ansi_1253",
                    "ansi_1254",
                    "ansi_1255",
                    "ansi_1256",
                    "ansi_1257",
                    "ansi_874",
                    "ansi_932",
                    "ansi_936",
                    "ansi_949",
                    "ansi_950",
                    "ansi_1361",
                    "ansi_1200",
                    "ansi_1258");

    public static CodePage fromCodePage(String codePage) {
        // This makes matching case-insensitive. For example, "ANSI_1251" becomes "ansi_1251",
        // which is index 31 and resolves to CodePage.Cyrillic.
        String name = Strings.toLower(codePage);
        // Any result outside 0..46, such as the one for a name absent from the table, reaches the
        // default branch.
        switch (codePageNames.indexOf(name)) {
            // "undefined", "dummy" and "default" all resolve to the same fallback as an
            // unrecognised name.
            case 0:
            case 1:
            case 2:
                return CodePage.Default;
            case 3:
                return CodePage.UsAscii;
            case 4:
                return CodePage.WesternEuropeanIso;
            case 5:
                return CodePage.CentralEuropeanIso;
            case 6:
                return CodePage.Latin3Iso;
            case 7:
                return CodePage.BalticIso;
            case 8:
                return CodePage.CyrillicIso;
            case 9:
                return CodePage.ArabicIso;
            case 10:
                return CodePage.GreekIso;
            case 11:
                return CodePage.HebrewIso;
            case 12:
                return CodePage.Latin5Iso;
            case 13:
                return CodePage.OemUs;
            case 14:
                return CodePage.WesternEuropeanDos;
            case 15:
                return CodePage.CentralEuropeanDos;
            // dos855 maps here to CyrillicDos, while dos866 (case 29) maps to the separate
            // CyrillicDos866.
            case 16:
                return CodePage.CyrillicDos;
            case 17:
                return CodePage.TurkishDos;
            case 18:
                return CodePage.PortugeseDos;
            case 19:
                return CodePage.IcelandicDos;
            case 20:
                return CodePage.FrenchCanadaDos;
            case 21:
                return CodePage.ArabicDos;
            case 22:
                return CodePage.NordicDos;
            case 23:
                return CodePage.GreekModernDos;
            case 24:
                return CodePage.JapaneseDos;
            case 25:
                return CodePage.MacintoshRoman;
            case 26:
                return CodePage.TradChineseBig5;
            case 27:
                return CodePage.KoreanKsc5601;
            case 28:
                return CodePage.KoreanJohab;
            case 29:
                return CodePage.CyrillicDos866;
            // gb2312 sits at 33 in the middle of the ansi_ names, so ansi_1253 is case 34, not 33.
            // Keep this gap in mind when counting positions.
            case 30:
                return CodePage.CentralEurope;
            case 31:
                return CodePage.Cyrillic;
            case 32:
                return CodePage.English;
            case 33:
                return CodePage.SimpChineseOtherGb2312;
            case 34:
                return CodePage.Greek;
            case 35:
                return CodePage.Turkish;
            case 36:
                return CodePage.Hebrew;
            case 37:
                return CodePage.Arabic;
            case 38:
                return CodePage.Baltic;
            case 39:
                return CodePage.Thai;
            case 40:
                return CodePage.Japanese;
            case 41:
                return CodePage.SimpChinese;
            case 42:
                return CodePage.Korean;
            case 43:
                return CodePage.TradChinese;
            case 44:
                return CodePage.KoreanJohabWin;
            case 45:
                return CodePage.Utf16;
            case 46:
                return CodePage.Vietnam;
            default:
                return CodePage.Default;
        }
    }
}
