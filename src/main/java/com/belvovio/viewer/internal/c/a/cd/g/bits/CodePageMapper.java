/*
 * Converts a numeric code page index to a CodePage constant and back, using two switch statements
 * that must pair the same index with the same constant. Indexes 0 through 44 each map to one
 * constant, and the reverse switch returns that index, so for any i in that range
 * indexFromCodePage(codePageFromIndex(i)) equals i. Outside that range the first method yields
 * Default, and any constant without a case yields 0, which is Default's own index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.codepages.CodePage;

/**
 * Holds only static methods and is final, so it is used without subclassing, and nothing is stored
 * between calls.
 */
public final class CodePageMapper {
    /**
     * Get code page from index
     *
     * @param codePageNumber code page number
     * @return the matching code page, or Default for an unknown index
     */
    public static CodePage codePageFromIndex(short codePageNumber) {
        // Presetting result makes the switch total: -1 or 45 match no case and leave Default,
        // while 0 sets the same value explicitly.
        CodePage result = CodePage.Default;
        // The short is promoted to int for the switch. The cases run from 0 to 44 without gaps or
        // duplicates.
        switch (codePageNumber) {
            // Case 0 assigns the value already preset, so removing it would not change the result.
            case 0: {
                result = CodePage.Default;
                break;
            }
            // This pairing must match indexFromCodePage. If, say, 6 mapped to another constant
            // here, indexFromCodePage(codePageFromIndex(6)) would no longer return 6.
            case 1: {
                result = CodePage.UsAscii;
                break;
            }
            case 2: {
                result = CodePage.WesternEuropeanIso;
                break;
            }
            case 3: {
                result = CodePage.CentralEuropeanIso;
                break;
            }
            case 4: {
                result = CodePage.Latin3Iso;
                break;
            }
            case 5: {
                result = CodePage.BalticIso;
                break;
            }
            case 6: {
                result = CodePage.CyrillicIso;
                break;
            }
            case 7: {
                result = CodePage.ArabicIso;
                break;
            }
            case 8: {
                result = CodePage.GreekIso;
                break;
            }
            case 9: {
                result = CodePage.HebrewIso;
                break;
            }
            case 10: {
                result = CodePage.Latin5Iso;
                break;
            }
            // Index 11 starts the run of Dos-named constants that continues to 22, after the
            // ISO-named run from 2 to 10.
            case 11: {
                result = CodePage.OemUs;
                break;
            }
            case 12: {
                result = CodePage.WesternEuropeanDos;
                break;
            }
            case 13: {
                result = CodePage.CentralEuropeanDos;
                break;
            }
            case 14: {
                result = CodePage.CyrillicDos;
                break;
            }
            case 15: {
                result = CodePage.TurkishDos;
                break;
            }
            case 16: {
                result = CodePage.PortugeseDos;
                break;
            }
            case 17: {
                result = CodePage.IcelandicDos;
                break;
            }
            case 18: {
                result = CodePage.FrenchCanadaDos;
                break;
            }
            case 19: {
                result = CodePage.ArabicDos;
                break;
            }
            case 20: {
                result = CodePage.NordicDos;
                break;
            }
            case 21: {
                result = CodePage.GreekModernDos;
                break;
            }
            case 22: {
                result = CodePage.JapaneseDos;
                break;
            }
            case 23: {
                result = CodePage.MacintoshRoman;
                break;
            }
            case 24: {
                result = CodePage.TradChineseBig5;
                break;
            }
            case 25: {
                result = CodePage.KoreanKsc5601;
                break;
            }
            case 26: {
                result = CodePage.KoreanJohab;
                break;
            }
            // CyrillicDos866 at 27 is separate from CyrillicDos at 14, so the two constants keep
            // distinct indexes in both directions.
            case 27: {
                result = CodePage.CyrillicDos866;
                break;
            }
            case 28: {
                result = CodePage.CentralEurope;
                break;
            }
            case 29: {
                result = CodePage.Cyrillic;
                break;
            }
            case 30: {
                result = CodePage.English;
                break;
            }
            case 31: {
                result = CodePage.SimpChineseOtherGb2312;
                break;
            }
            case 32: {
                result = CodePage.Greek;
                break;
            }
            case 33: {
                result = CodePage.Turkish;
                break;
            }
            case 34: {
                result = CodePage.Hebrew;
                break;
            }
            // Arabic at 35, ArabicDos at 19 and ArabicIso at 7 are three distinct constants with
            // three indexes; none of them shares an index.
            case 35: {
                result = CodePage.Arabic;
                break;
            }
            case 36: {
                result = CodePage.Baltic;
                break;
            }
            case 37: {
                result = CodePage.Thai;
                break;
            }
            case 38: {
                result = CodePage.Japanese;
                break;
            }
            case 39: {
                result = CodePage.SimpChinese;
                break;
            }
            case 40: {
                result = CodePage.Korean;
                break;
            }
            case 41: {
                result = CodePage.TradChinese;
                break;
            }
            case 42: {
                result = CodePage.KoreanJohabWin;
                break;
            }
            case 43: {
                // Example: 43 yields Utf16 here, and indexFromCodePage(Utf16) gives 43 back.
                result = CodePage.Utf16;
                break;
            }
            case 44: {
                // 44 is the highest index with a case. Any larger value falls out of the switch
                // with Default still set.
                result = CodePage.Vietnam;
                break;
            }
        }
        // Never null, since every path ends with either a case constant or the preset Default.
        return result;
    }

    /**
     * Returns the index for a constant, the inverse of codePageFromIndex: CyrillicIso gives 6, and
     * codePageFromIndex(6) gives CyrillicIso again.
     */
    public static short indexFromCodePage(CodePage codePage) {
        // Preset to 0, so a constant with no case returns 0, which codePageFromIndex turns into
        // Default. Such a constant therefore comes back as Default, not as itself.
        short result = 0;
        // Switching on a null codePage throws NullPointerException before any case is tested, so
        // callers must pass a non-null constant.
        switch (codePage) {
            case Default: {
                result = 0;
                break;
            }
            // Each case returns the same index that codePageFromIndex maps to this constant. A
            // constant added to one switch needs the matching entry in the other for the round
            // trip to hold.
            case UsAscii: {
                result = 1;
                break;
            }
            case WesternEuropeanIso: {
                result = 2;
                break;
            }
            case CentralEuropeanIso: {
                result = 3;
                break;
            }
            case Latin3Iso: {
                result = 4;
                break;
            }
            case BalticIso: {
                result = 5;
                break;
            }
            case CyrillicIso: {
                result = 6;
                break;
            }
            case ArabicIso: {
                result = 7;
                break;
            }
            case GreekIso: {
                result = 8;
                break;
            }
            case HebrewIso: {
                result = 9;
                break;
            }
            case Latin5Iso: {
                result = 10;
                break;
            }
            // OemUs gives 11, the start of the Dos-named run, matching case 11 above.
            case OemUs: {
                result = 11;
                break;
            }
            case WesternEuropeanDos: {
                result = 12;
                break;
            }
            case CentralEuropeanDos: {
                result = 13;
                break;
            }
            case CyrillicDos: {
                result = 14;
                break;
            }
            case TurkishDos: {
                result = 15;
                break;
            }
            case PortugeseDos: {
                result = 16;
                break;
            }
            case IcelandicDos: {
                result = 17;
                break;
            }
            case FrenchCanadaDos: {
                result = 18;
                break;
            }
            case ArabicDos: {
                result = 19;
                break;
            }
            case NordicDos: {
                result = 20;
                break;
            }
            case GreekModernDos: {
                result = 21;
                break;
            }
            case JapaneseDos: {
                result = 22;
                break;
            }
            case MacintoshRoman: {
                result = 23;
                break;
            }
            case TradChineseBig5: {
                result = 24;
                break;
            }
            case KoreanKsc5601: {
                result = 25;
                break;
            }
            case KoreanJohab: {
                result = 26;
                break;
            }
            case CyrillicDos866: {
                result = 27;
                break;
            }
            case CentralEurope: {
                result = 28;
                break;
            }
            case Cyrillic: {
                result = 29;
                break;
            }
            case English: {
                result = 30;
                break;
            }
            case SimpChineseOtherGb2312: {
                result = 31;
                break;
            }
            case Greek: {
                result = 32;
                break;
            }
            case Turkish: {
                result = 33;
                break;
            }
            case Hebrew: {
                result = 34;
                break;
            }
            case Arabic: {
                result = 35;
                break;
            }
            case Baltic: {
                result = 36;
                break;
            }
            case Thai: {
                result = 37;
                break;
            }
            case Japanese: {
                result = 38;
                break;
            }
            case SimpChinese: {
                result = 39;
                break;
            }
            case Korean: {
                result = 40;
                break;
            }
            case TradChinese: {
                result = 41;
                break;
            }
            case KoreanJohabWin: {
                result = 42;
                break;
            }
            case Utf16: {
                result = 43;
                break;
            }
            // Vietnam is the highest at 44, so every result lies in 0 to 44 and fits a short
            // without overflow.
            case Vietnam: {
                result = 44;
                break;
            }
        }
        // 0 is returned both for Default and for unlisted constants, so a result of 0 alone cannot
        // tell them apart.
        return result;
    }
}
