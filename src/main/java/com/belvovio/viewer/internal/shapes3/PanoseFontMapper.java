/*
 * Picks an ordered list of fallback font names from a charset byte, a packed pitch-and-family
 * value, an optional panose byte array and a culture name. The static block fills a 256-entry
 * array, indexed by unsigned charset, of 6 by 3 grids of family and pitch. It then gives each
 * charset either the charset 0 grid or that grid's cells wherever its own are unset, so every cell
 * holds a list. getFallbackFonts maps family values above 5 and unusual pitch values to 0, then
 * either looks a cell up or chooses from the panose bytes. parsePanose reads the panose array from
 * hex text and formatPanose turns an array back into text.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.exceptions.ArgumentException;
import com.belvovio.viewer.internal.chart.area.render.system.globalization.CultureInfo;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

class PanoseFontMapper {
    /**
     * Indexed [charset & 0xFF][family 0-5][pitch 0-2]. Many cells hold the same array object, so a
     * list changed through one cell changes in all of them.
     */
    private static final String[][][][] fallbackTable;
    /**
     * Fills every cell of the charset 0 grid before the overrides, and is returned directly for a
     * panose first byte outside 2 to 5.
     */
    private static final String[] latinFallbacks;
    private static final String[] courierFallbacks;
    private static final String[] timesFallbacks;
    private static final String[] sansFallbacks;
    private static final String[] handwritingFallbacks;
    private static final String[] decorativeFallbacks;
    private static final String[] symbolFallbacks;
    private static final String[] thaiSerifFallbacks;
    private static final String[] thaiSerifAltFallbacks;
    private static final String[] gabrielaFallbacks;
    private static final String[] traditionalFallbacks;
    private static final String[] mingLiuFallbacks;
    private static final String[] jhengHeiFallbacks;
    private static final String[] simplifiedFallbacks;
    private static final String[] simSunCourierFallbacks;
    private static final String[] yaHeiFallbacks;
    private static final String[] gulimFallbacks;
    private static final String[] gulimCheFallbacks;
    private static final String[] batangFallbacks;
    private static final String[] batangCheFallbacks;
    private static final String[] pGothicFallbacks;
    private static final String[] gothicCourierFallbacks;
    private static final String[] pMinchoFallbacks;
    private static final String[] minchoCourierFallbacks;
    /**
     * Built from the single key zh-CN; localeFallback treats index 0 as the match for it.
     */
    private static final StringIndexMap cultureResolver;

    /**
     * When panose is non-null it needs at least ten bytes, because hasPanose reads indexes 0 to 9.
     * Apart from the locale list for index 0, the result is one of the shared static arrays, not a
     * copy.
     */
    public static String[] getFallbackFonts(final byte charset, int pitchAndFamily, final byte[] panose, final String culture) {
        // upper nibble holds the font family, lower nibble the pitch
        final int rawFamily = pitchAndFamily >> 4;
        // Family values above 5 fall back to row 0, so 0x22 yields family 2 and 0x72 yields family
        // 0.
        final int family = (rawFamily <= 5) ? rawFamily : 0;
        pitchAndFamily = (pitchAndFamily & 0xF);
        // Pitch 0 to 2 is kept, 8 becomes 1 and every other nibble becomes 0, so 0x18 gives pitch
        // 1 and 0x13 gives pitch 0.
        final int pitch = (pitchAndFamily <= 2) ? pitchAndFamily : ((pitchAndFamily == 8) ? 1 : 0);
        // There are three outcomes. No usable panose (null, or ten zero bytes) uses the grid or
        // the culture. A first byte of 2 or more goes to the switch. A non-zero byte with a first
        // byte of 0 or 1 skips both and returns courierFallbacks.
        if (!hasPanose(panose) || (panose[0] & 0xFF) >= 2) {
            if (panose == null || (panose[0] & 0xFF) < 2) {
                // Only charset 1 with family 0 and pitch 0 reaches the culture-based choice.
                if (charset != 1 || family != 0 || pitch != 0) {
                    // Masking turns a negative charset byte into its unsigned index, so -128
                    // selects the grid built for 128.
                    return lookupFallback(charset & 0xFF, family, pitch);
                }
                return localeFallback(culture);
            }
            else {
                // panose[0] is switched as a signed byte, so first bytes 128 to 255 arrive
                // negative and, like 6 to 127, take the default branch.
                switch (panose[0]) {
                    case 2: {
                        // A fourth byte of 9 takes priority over the second-byte tests and uses
                        // family 0, pitch 1 of the charset's grid.
                        if ((panose[3] & 0xFF) == 0x9) {
                            return lookupFallback(charset & 0xFF, 0, 1);
                        }
                        // Byte 1 below 11 maps to family 1 with pitch 2. Only values of 11 and up
                        // reach the charset checks below.
                        if ((panose[1] & 0xFF) < 11) {
                            return lookupFallback(charset & 0xFF, 1, 2);
                        }
                        if (charset == 0) {
                            // For charset 0 the (2, 2) cell holds only what fillAll stored. So a
                            // second byte of exactly 11 with a fifth byte above 2 yields
                            // latinFallbacks, and other second bytes of 11 or more yield
                            // sansFallbacks.
                            return ((panose[1] & 0xFF) == 11 && (panose[4] & 0xFF) > 2) ? lookupFallback(charset & 0xFF, 2, 2) : PanoseFontMapper.sansFallbacks;
                        }
                        // Charset 1 defers to the culture here too; other charsets read their own
                        // (2, 2) cell.
                        return (charset == 1) ? localeFallback(culture) : lookupFallback(charset & 0xFF, 2, 2);
                    }
                    case 3: {
                        // Charset 0 gets the fixed list; other charsets read their family 1, pitch
                        // 2 cell.
                        return (charset == 0) ? PanoseFontMapper.handwritingFallbacks : lookupFallback(charset & 0xFF, 1, 2);
                    }
                    case 4: {
                        // Charset 0 gets the fixed list; other charsets read their family 5, pitch
                        // 0 cell.
                        return (charset == 0) ? PanoseFontMapper.decorativeFallbacks : lookupFallback(charset & 0xFF, 5, 0);
                    }
                    case 5: {
                        // A first byte of 5 ignores charset, family, pitch and culture.
                        return PanoseFontMapper.symbolFallbacks;
                    }
                    default: {
                        return PanoseFontMapper.latinFallbacks;
                    }
                }
            }
        }
        return PanoseFontMapper.courierFallbacks;
    }

    /**
     * A 20-character string gives 10 bytes, with byte i taken from characters 2i and 2i+1. An
     * empty string yields null, which getFallbackFonts treats as no panose.
     */
    public static byte[] parsePanose(final String panose) {
        if (StringUtil.isEmpty(panose)) {
            return null;
        }
        if (panose.length() % 2 == 1) {
            throw new ArgumentException("Panose must have an even number of characters", "panose");
        }
        final byte[] bytes = new byte[panose.length() / 2];
        // each byte is written as two hex digits
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = ByteHelper.parse(StringUtil.substring(panose, i * 2, 2), 515, CultureInfo.getInvariantCulture());
        }
        return bytes;
    }

    public static String formatPanose(final byte[] panose) {
        if (panose == null) {
            return null;
        }
        return StringUtil.replace(BinaryConverter.toHexString(panose), "-", StringUtil.DEFAULT_FONT);
    }

    /**
     * All 18 cells receive the same array reference; later fillColumn or fillCell calls replace
     * single cells and leave the rest.
     */
    private static void fillAll(final String[][][] table, final String[] fonts) {
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 3; ++j) {
                table[i][j] = fonts;
            }
        }
    }

    /**
     * Sets one pitch in all six family rows, over whatever fillAll put there.
     */
    private static void fillColumn(final String[][][] table, final int pitch, final String[] fonts) {
        for (int i = 0; i < 6; ++i) {
            table[i][pitch] = fonts;
        }
    }

    private static void fillCell(final String[][][] table, final int family, final int pitch, final String[] fonts) {
        table[family][pitch] = fonts;
    }

    /**
     * Creates the charset's grid on the first call, with every cell null, and returns the same
     * grid afterwards. This lets successive fills in the static block layer onto one grid.
     */
    private static String[][][] getOrCreateTable(final int charset) {
        String[][][] table = PanoseFontMapper.fallbackTable[charset];
        if (table == null) {
            table = new String[6][3][];
            PanoseFontMapper.fallbackTable[charset] = table;
        }
        return table;
    }

    /**
     * charset must be 0 to 255, family 0 to 5 and pitch 0 to 2, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] lookupFallback(final int charset, final int family, final int pitch) {
        String[][][] table = PanoseFontMapper.fallbackTable[charset];
        if (table == null) {
            table = PanoseFontMapper.fallbackTable[0];
        }
        return table[family][pitch];
    }

    /**
     * A culture at index 0 gets a new array on each call. Every other culture reads charset 1,
     * family 0, pitch 0. Charset 1 has no grid of its own, so the static block points it at the
     * charset 0 grid and the result is latinFallbacks.
     */
    private static String[] localeFallback(final String culture) {
        switch (cultureResolver.indexOf(culture)) {
            case 0: {
                return new String[] { "MS Gothic", "Microsoft JhengHei", "Arial Unicode" };
            }
            default: {
                return PanoseFontMapper.fallbackTable[1][0][0];
            }
        }
    }

    /**
     * Only the first ten bytes are checked, so this is true when the array is non-null and any of
     * them is non-zero. An array shorter than ten throws ArrayIndexOutOfBoundsException.
     */
    private static boolean hasPanose(final byte[] panose) {
        return panose != null && ((panose[0] & 0xFF) | (panose[1] & 0xFF) | (panose[2] & 0xFF) | (panose[3] & 0xFF) | (panose[4] & 0xFF) | (panose[5] & 0xFF) | (panose[6] & 0xFF) | (panose[7] & 0xFF) | (panose[8] & 0xFF) | (panose[9] & 0xFF)) != 0x0;
    }

    static {
        // The outer array must exist before any getOrCreateTable call, and each named list must be
        // assigned before a fill below stores it.
        fallbackTable = new String[256][][][];
        latinFallbacks = new String[] { "Arial", "Cambria Math", "MS Gothic", "Gulim", "Arial Unicode", "SimSun", "Segoe UI Symbol", "DejaVu Sans", "Liberation Serif", "FreeSans" };
        courierFallbacks = new String[] { "Courier", "Courier New", "MS Mincho", "Batang", "Arial Unicode" };
        timesFallbacks = new String[] { "Times New Roman", "MS Mincho", "Batang", "Arial Unicode" };
        sansFallbacks = new String[] { "Calibri", "Microsoft YaHei", "Tahoma", "Verdana", "Arial", "MS Gothic" };
        handwritingFallbacks = new String[] { "Vivaldi", "Segoe Marker", "Vladimir Script", "Viner Hand ITC", "Informal Roman", "Parchment" };
        decorativeFallbacks = new String[] { "Jokerman", "Juice ITC", "Niagara Engraved", "Harrington", "Playbill", "Colonna MT", "Bodoni MT Poster Compressed" };
        symbolFallbacks = new String[] { "Wingdings" };
        thaiSerifFallbacks = new String[] { "DaunPenh", "Cambria", "Arial", "MS Mincho" };
        thaiSerifAltFallbacks = new String[] { "DaunPenh", "Cambria", "Times New Roman", "MS Mincho" };
        gabrielaFallbacks = new String[] { "Gabriola", "Times New Roman", "MS Mincho" };
        traditionalFallbacks = new String[] { "PMingLiU", "Times New Roman" };
        mingLiuFallbacks = new String[] { "MingLiU", "Courier New" };
        jhengHeiFallbacks = new String[] { "Microsoft JhengHei", "Calibri", "Arial" };
        simplifiedFallbacks = new String[] { "SimSun", "Times New Roman" };
        simSunCourierFallbacks = new String[] { "SimSun", "Courier New" };
        yaHeiFallbacks = new String[] { "Microsoft YaHei", "Arial" };
        gulimFallbacks = new String[] { "Gulim", "Arial" };
        gulimCheFallbacks = new String[] { "GulimChe", "Courier New" };
        batangFallbacks = new String[] { "Batang", "Times New Roman" };
        batangCheFallbacks = new String[] { "BatangChe", "Courier New" };
        pGothicFallbacks = new String[] { "MS PGothic", "Arial" };
        gothicCourierFallbacks = new String[] { "MS Gothic", "Courier New" };
        pMinchoFallbacks = new String[] { "MS PMincho", "Times New Roman" };
        minchoCourierFallbacks = new String[] { "MS Mincho", "Courier New" };
        // Charset 0 is built first and complete: fillAll covers all 18 cells, then eight fillCell
        // calls override single cells, so the final loop can copy from it.
        final String[][][] defaultTable = getOrCreateTable(0);
        fillAll(defaultTable, PanoseFontMapper.latinFallbacks);
        fillCell(defaultTable, 0, 2, PanoseFontMapper.thaiSerifFallbacks);
        fillCell(defaultTable, 1, 2, new String[] { "Times New Roman", "MS Mincho" });
        fillCell(defaultTable, 2, 1, new String[] { "Franklin Gothic Medium Cond", "Arial", "MS Gothic", "Gulim", "Arial Unicode" });
        fillCell(defaultTable, 3, 1, new String[] { "Courier New", "MS Mincho" });
        fillCell(defaultTable, 3, 2, new String[] { "OCR A Extended", "Calibri", "Courier New", "MS Mincho" });
        fillCell(defaultTable, 4, 1, new String[] { "DFKai-SB", "Cambria", "Courier New" });
        fillCell(defaultTable, 4, 2, new String[] { "Estrangelo Edessa", "Cambria", "Arabic Typesetting", "Times New Roman", "MS Mincho" });
        fillCell(defaultTable, 5, 2, PanoseFontMapper.gabrielaFallbacks);
        fillAll(getOrCreateTable(2), new String[] { "Wingdings", "OpenSymbol" });
        // Later fills win. Every pitch 1 cell except family 1 ends as gothicCourierFallbacks,
        // family 1 uses the Mincho lists, and untouched cells keep pGothicFallbacks.
        final String[][][] shiftJisTable = getOrCreateTable(128);
        fillAll(shiftJisTable, PanoseFontMapper.pGothicFallbacks);
        fillCell(shiftJisTable, 0, 1, PanoseFontMapper.gothicCourierFallbacks);
        fillCell(shiftJisTable, 1, 0, PanoseFontMapper.pMinchoFallbacks);
        fillCell(shiftJisTable, 1, 1, PanoseFontMapper.minchoCourierFallbacks);
        fillCell(shiftJisTable, 1, 2, PanoseFontMapper.pMinchoFallbacks);
        fillCell(shiftJisTable, 2, 1, PanoseFontMapper.gothicCourierFallbacks);
        fillCell(shiftJisTable, 3, 0, PanoseFontMapper.gothicCourierFallbacks);
        fillCell(shiftJisTable, 3, 1, PanoseFontMapper.gothicCourierFallbacks);
        fillCell(shiftJisTable, 4, 1, PanoseFontMapper.gothicCourierFallbacks);
        fillCell(shiftJisTable, 5, 1, PanoseFontMapper.gothicCourierFallbacks);
        // Layer order sets priority. fillColumn makes every pitch 1 cell gulimChe, then single
        // cells override it, so (1, 1) ends as batangChe, (2, 1) stays gulimChe and (2, 0) keeps
        // gulim.
        final String[][][] hangulTable = getOrCreateTable(129);
        fillAll(hangulTable, PanoseFontMapper.gulimFallbacks);
        fillColumn(hangulTable, 1, PanoseFontMapper.gulimCheFallbacks);
        fillCell(hangulTable, 1, 0, PanoseFontMapper.batangFallbacks);
        fillCell(hangulTable, 1, 1, PanoseFontMapper.batangCheFallbacks);
        fillCell(hangulTable, 1, 2, PanoseFontMapper.batangFallbacks);
        fillCell(hangulTable, 3, 0, PanoseFontMapper.gulimCheFallbacks);
        fillAll(getOrCreateTable(130), new String[] { "Arial Unicode MS" });
        // This uses the same layering as the hangul grid. All three family 1 pitches and (2, 2)
        // end as yaHei, (3, 0) and the rest of the pitch 1 column as simSunCourier, and everything
        // else as simplifiedFallbacks.
        final String[][][] gb2312Table = getOrCreateTable(134);
        fillAll(gb2312Table, PanoseFontMapper.simplifiedFallbacks);
        fillColumn(gb2312Table, 1, PanoseFontMapper.simSunCourierFallbacks);
        fillCell(gb2312Table, 1, 0, PanoseFontMapper.yaHeiFallbacks);
        fillCell(gb2312Table, 1, 1, PanoseFontMapper.yaHeiFallbacks);
        fillCell(gb2312Table, 1, 2, PanoseFontMapper.yaHeiFallbacks);
        fillCell(gb2312Table, 2, 2, PanoseFontMapper.yaHeiFallbacks);
        fillCell(gb2312Table, 3, 0, PanoseFontMapper.simSunCourierFallbacks);
        // After the layers, (1, 0), (1, 1) and (2, 2) hold jhengHei. (3, 0) and the pitch 1 column
        // hold mingLiu, except (1, 1) and (4, 1). All other cells hold traditionalFallbacks.
        final String[][][] big5Table = getOrCreateTable(136);
        fillAll(big5Table, PanoseFontMapper.traditionalFallbacks);
        fillColumn(big5Table, 1, PanoseFontMapper.mingLiuFallbacks);
        fillCell(big5Table, 1, 0, PanoseFontMapper.jhengHeiFallbacks);
        fillCell(big5Table, 1, 1, PanoseFontMapper.jhengHeiFallbacks);
        fillCell(big5Table, 1, 2, PanoseFontMapper.traditionalFallbacks);
        fillCell(big5Table, 2, 2, PanoseFontMapper.jhengHeiFallbacks);
        fillCell(big5Table, 3, 0, PanoseFontMapper.mingLiuFallbacks);
        fillCell(big5Table, 4, 1, new String[] { "DFKai-SB", "Cambria", "Courier New" });
        // Only five cells are set here; the final loop copies the other thirteen from charset 0,
        // so (1, 2), for example, becomes the Times New Roman and MS Mincho list.
        final String[][][] greekTable = getOrCreateTable(161);
        fillCell(greekTable, 0, 2, new String[] { "Segoe Print", "Arial", "MS Mincho" });
        fillCell(greekTable, 3, 2, PanoseFontMapper.latinFallbacks);
        fillCell(greekTable, 4, 1, PanoseFontMapper.latinFallbacks);
        fillCell(greekTable, 4, 2, new String[] { "Comic Sans MS", "Arabic Typesetting", "Times New Roman", "MS Mincho" });
        fillCell(greekTable, 5, 2, PanoseFontMapper.gabrielaFallbacks);
        final String[][][] turkishTable = getOrCreateTable(162);
        fillCell(turkishTable, 0, 2, new String[] { "Nyala", "Cambria", "Arial", "MS Mincho" });
        fillCell(turkishTable, 3, 2, PanoseFontMapper.latinFallbacks);
        fillCell(turkishTable, 4, 1, PanoseFontMapper.latinFallbacks);
        fillCell(turkishTable, 4, 2, PanoseFontMapper.thaiSerifAltFallbacks);
        fillCell(turkishTable, 5, 2, PanoseFontMapper.gabrielaFallbacks);
        // All four cells set here hold latinFallbacks, replacing the different charset 0 entries
        // at (0, 2), (3, 2), (4, 1) and (5, 2); the rest are copied from charset 0.
        final String[][][] vietnameseTable = getOrCreateTable(163);
        fillCell(vietnameseTable, 0, 2, PanoseFontMapper.latinFallbacks);
        fillCell(vietnameseTable, 3, 2, PanoseFontMapper.latinFallbacks);
        fillCell(vietnameseTable, 4, 1, PanoseFontMapper.latinFallbacks);
        fillCell(vietnameseTable, 5, 2, PanoseFontMapper.latinFallbacks);
        // (4, 2) is left unset here, so the final loop gives it the Estrangelo Edessa list from
        // charset 0.
        final String[][][] hebrewTable = getOrCreateTable(177);
        fillCell(hebrewTable, 0, 2, new String[] { "Aharoni", "Cambria", "Arial", "MS Mincho" });
        fillCell(hebrewTable, 3, 2, PanoseFontMapper.latinFallbacks);
        fillCell(hebrewTable, 4, 1, PanoseFontMapper.latinFallbacks);
        fillCell(hebrewTable, 5, 2, PanoseFontMapper.latinFallbacks);
        final String[][][] arabicTable = getOrCreateTable(178);
        fillCell(arabicTable, 0, 2, new String[] { "Microsoft Uighur", "Sakkal Majalla", "Cambria", "Arial", "MS Mincho" });
        fillCell(arabicTable, 3, 2, PanoseFontMapper.latinFallbacks);
        fillCell(arabicTable, 4, 1, PanoseFontMapper.latinFallbacks);
        fillCell(arabicTable, 4, 2, PanoseFontMapper.thaiSerifAltFallbacks);
        fillCell(arabicTable, 5, 2, PanoseFontMapper.latinFallbacks);
        final String[][][] balticTable = getOrCreateTable(186);
        fillCell(balticTable, 0, 2, new String[] { "Nyala", "Cambria", "Arial", "MS Mincho" });
        fillCell(balticTable, 3, 2, PanoseFontMapper.latinFallbacks);
        fillCell(balticTable, 4, 1, PanoseFontMapper.latinFallbacks);
        fillCell(balticTable, 4, 2, PanoseFontMapper.thaiSerifAltFallbacks);
        fillCell(balticTable, 5, 2, PanoseFontMapper.gabrielaFallbacks);
        final String[][][] russianTable = getOrCreateTable(204);
        fillCell(russianTable, 0, 2, new String[] { "Segoe Print", "Arial", "MS Mincho" });
        fillCell(russianTable, 3, 2, PanoseFontMapper.latinFallbacks);
        fillCell(russianTable, 4, 1, PanoseFontMapper.latinFallbacks);
        fillCell(russianTable, 4, 2, new String[] { "Comic Sans MS", "Arabic Typesetting", "Times New Roman", "MS Mincho" });
        fillCell(russianTable, 5, 2, PanoseFontMapper.gabrielaFallbacks);
        // fillAll leaves no cell null, so the final loop copies nothing into this grid.
        final String[][][] thaiTable = getOrCreateTable(222);
        fillAll(thaiTable, new String[] { "DokChampa", "Arial", "MS Gothic" });
        fillCell(thaiTable, 1, 2, new String[] { "Angsana New", "Cambria", "Times New Roman", "MS Mincho" });
        final String[][][] easternEuropeTable = getOrCreateTable(238);
        fillCell(easternEuropeTable, 0, 2, new String[] { "Nyala", "Cambria", "Arial", "MS Mincho" });
        fillCell(easternEuropeTable, 3, 2, PanoseFontMapper.latinFallbacks);
        fillCell(easternEuropeTable, 4, 1, PanoseFontMapper.latinFallbacks);
        fillCell(easternEuropeTable, 4, 2, PanoseFontMapper.thaiSerifAltFallbacks);
        fillCell(easternEuropeTable, 5, 2, PanoseFontMapper.gabrielaFallbacks);
        // charsets without a table share the default one; missing cells are taken from it
        final String[][][] baseTable = PanoseFontMapper.fallbackTable[0];
        // Starting at 1 skips the source grid itself. A charset with no grid receives the charset
        // 0 grid object, not a copy. After the loop all 256 entries and all their cells are
        // non-null.
        for (int i = 1; i < 256; ++i) {
            if (PanoseFontMapper.fallbackTable[i] == null) {
                PanoseFontMapper.fallbackTable[i] = baseTable;
            }
            else {
                final String[][][] charsetTable = PanoseFontMapper.fallbackTable[i];
                for (int j = 0; j < 6; ++j) {
                    for (int k = 0; k < 3; ++k) {
                        if (charsetTable[j][k] == null) {
                            charsetTable[j][k] = baseTable[j][k];
                        }
                    }
                }
            }
        }
        cultureResolver = new StringIndexMap("zh-CN");
    }
}
