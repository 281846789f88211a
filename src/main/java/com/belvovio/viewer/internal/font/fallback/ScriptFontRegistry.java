/*
 * Builds and holds, for each script block, a list of candidate font names and the AWT fonts that
 * stand for them, plus the Unicode ranges used to classify characters. getInstance creates the
 * single instance lazily. Its field initializers first build the name table, then load one font
 * row per ScriptBlock in ordinal order and a last row for the default family. Each row is made by
 * creating every candidate at 10 points; if none matches its name or covers the script's sample
 * characters, installed fonts that do cover them replace the row. FontFallback.chooseFallbackFont
 * reads these tables, ranges and scales to pick substitute fonts.
 */
package com.belvovio.viewer.internal.font.fallback;

import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.DefaultFontCollection;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.NativeFontResource;
import com.belvovio.viewer.internal.support.rendering.GlyphOutlineProvider;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptFontRegistry {

    /**
     * Source used to create every font the registry loads, both the named candidates and the
     * installed faces.
     */
    private static NativeFontResource fontSource = new DefaultFontCollection();
    /**
     * Set on the first getInstance call; later calls return the same object.
     */
    private static ScriptFontRegistry instance = null;
    /**
     * Consulted by getScale; a script with no entry gets a scale of 1.
     */
    private Map<ScriptBlock, Float> scaleByScript = new HashMap<ScriptBlock, Float>();
    /**
     * Must stay declared before fontsByScript. Initializers run in textual order, and initFonts
     * reads fontNames through loadFontsForScript, which would otherwise find it null.
     */
    private String[][] fontNames = initFontNames();
    private Font[][] fontsByScript = initFonts();

    /**
     * Private, so getInstance is the only way to obtain the registry.
     */
    private ScriptFontRegistry() {
    }

    public static ScriptFontRegistry getInstance() {
        if (instance == null) {
            instance = new ScriptFontRegistry();
        }
        return instance;
    }

    private String[][] initFontNames() {
        // Row k serves the script with ordinal k in loadFontsForScript, and the final row, group
        // 36, serves the default family, so this order must match ScriptBlock. The field is also
        // assigned here, so it is already set when the row loading begins.
        fontNames = new String[][]{getFamilyGroup2(), getFamilyGroup3(), getFamilyGroup4(), getFamilyGroup5(),
                getFamilyGroup6(), getFamilyGroup7(), getFamilyGroup8(), getFamilyGroup9(), getFamilyGroup10(),
                getFamilyGroup11(), getFamilyGroup12(), getFamilyGroup13(), getFamilyGroup14(), getFamilyGroup15(),
                getFamilyGroup16(), getFamilyGroup17(), getFamilyGroup18(), getFamilyGroup19(), getFamilyGroup20(),
                getFamilyGroup21(), getFamilyGroup22(), getFamilyGroup23(), getFamilyGroup24(), getFamilyGroup25(),
                getFamilyGroup26(), getFamilyGroup27(), getFamilyGroup28(), getFamilyGroup29(), getFamilyGroup30(),
                getFamilyGroup31(), getFamilyGroup32(), getFamilyGroup33(), getFamilyGroup34(), getFamilyGroup35(),
                getFamilyGroup36()};
        return fontNames;
    }

    private Font[][] initFonts() {
        // Rows follow ScriptBlock declaration order, so fontsByScript[script.ordinal()] is that
        // script's row. The null call appends the default-family row, leaving one more row than
        // there are scripts.
        return new Font[][]{loadFontsForScript(ScriptBlock.CJK), loadFontsForScript(ScriptBlock.ARABIC), loadFontsForScript(ScriptBlock.THAI),
                loadFontsForScript(ScriptBlock.HINDI), loadFontsForScript(ScriptBlock.TAMIL), loadFontsForScript(ScriptBlock.TELUGU),
                loadFontsForScript(ScriptBlock.TIBET), loadFontsForScript(ScriptBlock.MONGOL), loadFontsForScript(ScriptBlock.ETHIOPIC),
                loadFontsForScript(ScriptBlock.SYRIAC), loadFontsForScript(ScriptBlock.THAANA), loadFontsForScript(ScriptBlock.ARMENIAN),
                loadFontsForScript(ScriptBlock.GEORGIAN), loadFontsForScript(ScriptBlock.SUPERSCRIPT), loadFontsForScript(ScriptBlock.SUBSCRIPT),
                loadFontsForScript(ScriptBlock.LAO), loadFontsForScript(ScriptBlock.KHMER), loadFontsForScript(ScriptBlock.THAI_EXTRA),
                loadFontsForScript(ScriptBlock.HIRAGANA), loadFontsForScript(ScriptBlock.KATAKANA), loadFontsForScript(ScriptBlock.YI_SYLLABLES),
                loadFontsForScript(ScriptBlock.CHEROKEE), loadFontsForScript(ScriptBlock.CANADIAN_ABORIGINAL), loadFontsForScript(ScriptBlock.HANGUL_JAMO),
                loadFontsForScript(ScriptBlock.FULLWIDTH), loadFontsForScript(ScriptBlock.BENGALI), loadFontsForScript(ScriptBlock.GUJARATI),
                loadFontsForScript(ScriptBlock.KANNADA), loadFontsForScript(ScriptBlock.MALAYALAM), loadFontsForScript(ScriptBlock.ORIYA),
                loadFontsForScript(ScriptBlock.SINHALA), loadFontsForScript(ScriptBlock.HANGUL_SYLLABLES), loadFontsForScript(ScriptBlock.HIGH_AND_LOW_SURROGATES),
                loadFontsForScript(ScriptBlock.LATIN), loadFontsForScript(null) // last script block is default family
        };
    }

    /**
     * Returns the internal table itself; a caller that changes it changes what every later lookup
     * sees.
     */
    public String[][] getFontNames() {
        return fontNames;
    }

    public Font[][] getFonts() {
        return fontsByScript;
    }

    /**
     * Symbol fonts, whose characters are shifted into the private use area
     */
    public static String[] getFamilyGroup1() {
        // Each group getter returns a clone, so callers can modify the array without altering the
        // shared FontNameLists entry.
        return FontNameLists.symbolFonts.clone();
    }

    public static String[] getFamilyGroup2() {
        return FontNameLists.cjkGothicFonts.clone();
    }

    public static String[] getFamilyGroup3() {
        return FontNameLists.latinFonts.clone();
    }

    public static String[] getFamilyGroup4() {
        return FontNameLists.thaiFonts.clone();
    }

    public static String[] getFamilyGroup5() {
        return FontNameLists.devanagariFonts.clone();
    }

    public static String[] getFamilyGroup6() {
        return FontNameLists.tamilFonts.clone();
    }

    public static String[] getFamilyGroup7() {
        return FontNameLists.teluguFonts.clone();
    }

    public static String[] getFamilyGroup8() {
        return FontNameLists.himalayaFonts.clone();
    }

    public static String[] getFamilyGroup9() {
        return FontNameLists.mongolianFonts.clone();
    }

    public static String[] getFamilyGroup10() {
        return FontNameLists.nyalaFonts.clone();
    }

    public static String[] getFamilyGroup11() {
        return FontNameLists.syriacFonts.clone();
    }

    public static String[] getFamilyGroup12() {
        return FontNameLists.mvBoliFonts.clone();
    }

    public static String[] getFamilyGroup13() {
        return FontNameLists.sylfaenFonts.clone();
    }

    public static String[] getFamilyGroup14() {
        return FontNameLists.sylfaenAltFonts.clone();
    }

    public static String[] getFamilyGroup15() {
        return FontNameLists.modernLatinFonts.clone();
    }

    public static String[] getFamilyGroup16() {
        return FontNameLists.generalFonts.clone();
    }

    public static String[] getFamilyGroup17() {
        return FontNameLists.dokChampaFonts.clone();
    }

    public static String[] getFamilyGroup18() {
        return FontNameLists.khmerFonts.clone();
    }

    public static String[] getFamilyGroup19() {
        return FontNameLists.javaLogicalFonts.clone();
    }

    public static String[] getFamilyGroup20() {
        return FontNameLists.cjkFallbackFonts.clone();
    }

    public static String[] getFamilyGroup21() {
        return FontNameLists.cjkSimplifiedFonts.clone();
    }

    public static String[] getFamilyGroup22() {
        return FontNameLists.yiFonts.clone();
    }

    public static String[] getFamilyGroup23() {
        return FontNameLists.cherokeeFonts.clone();
    }

    public static String[] getFamilyGroup24() {
        return FontNameLists.euphemiaFonts.clone();
    }

    public static String[] getFamilyGroup25() {
        return FontNameLists.koreanFonts.clone();
    }

    public static String[] getFamilyGroup26() {
        return FontNameLists.japaneseFonts.clone();
    }

    public static String[] getFamilyGroup27() {
        return FontNameLists.vrindaFonts.clone();
    }

    public static String[] getFamilyGroup28() {
        return FontNameLists.shrutiFonts.clone();
    }

    public static String[] getFamilyGroup29() {
        return FontNameLists.tungaFonts.clone();
    }

    public static String[] getFamilyGroup30() {
        return FontNameLists.kartikaFonts.clone();
    }

    public static String[] getFamilyGroup31() {
        return FontNameLists.kalingaFonts.clone();
    }

    public static String[] getFamilyGroup32() {
        return FontNameLists.iskoolaPotaFonts.clone();
    }

    /**
     * High and Low Surrogates
     */
    public static String[] getFamilyGroup34() {
        return FontNameLists.extBFallbackFonts.clone();
    }

    /**
     * Hangul Syllables
     */
    public static String[] getFamilyGroup33() {
        return FontNameLists.fallbackKoreanFonts.clone();
    }

    /**
     * Latin
     */
    public static String[] getFamilyGroup35() {
        return FontNameLists.defaultSystemFonts.clone();
    }

    /**
     * Default fonts, also used when no script block is given
     */
    public static String[] getFamilyGroup36() {
        return FontNameLists.arialUnicodeFonts.clone();
    }

    /**
     * Unicode range, [ranges][start,end,sample character]
     */
    public static int[][] getUnicodeRanges(ScriptBlock block) {
        // Each row is {first, last, sample}. The first two bound an inclusive range that
        // chooseFallbackFont uses to classify characters; the third is the single character that
        // loadFontsForScript and loadInstalledFonts test for coverage. Every ScriptBlock has an
        // entry, so only null reaches the final branch and gets null.
        if (block == ScriptBlock.LATIN) {
            // The range starts just after the space character, which is why chooseFallbackFont
            // maps spaces to LATIN separately.
            return new int[][]{{0x21, 0x7f, 0x21}};
        } else if (block == ScriptBlock.CJK) {
            return new int[][]{{0x4e00, 0x9fcf, 0x4e00}, {0xf900, 0xfaff, 0xf900}};
        } else if (block == ScriptBlock.ARABIC) {
            return new int[][]{{0x600, 0x6ff, 0x600}, {0xfb50, 0xfdff, 0xfb50},
                    {0xfe70, 0xfeff, 0xfe70}};
        } else if (block == ScriptBlock.THAI) {
            // THAI leaves out 0xE31 through 0xE4E, which THAI_EXTRA covers, and both blocks test
            // the same sample character.
            return new int[][]{{0xe00, 0xe30, 0xe01}, {0xe4f, 0xe7f, 0xe01}};
        } else if (block == ScriptBlock.THAI_EXTRA) {
            return new int[][]{{0xe31, 0xe4e, 0xe01}};
        } else if (block == ScriptBlock.HINDI) {
            return new int[][]{{0x900, 0x97f, 0x904}, {0xa8e0, 0xa8ff, 0xa8e0}};
        } else if (block == ScriptBlock.TAMIL) {
            return new int[][]{{0xB80, 0xBFF, 0xB82}};
        } else if (block == ScriptBlock.TELUGU) {
            return new int[][]{{0xC00, 0xC7F, 0xC00}};
        } else if (block == ScriptBlock.TIBET) {
            return new int[][]{{0xF00, 0xFFF, 0xF00}};
        } else if (block == ScriptBlock.MONGOL) {
            return new int[][]{{0x1800, 0x18AF, 0x1800}};
        } else if (block == ScriptBlock.ETHIOPIC) {
            return new int[][]{{0x1200, 0x137F, 0x1200}};
        } else if (block == ScriptBlock.SYRIAC) {
            return new int[][]{{0x700, 0x74F, 0x710}};
        } else if (block == ScriptBlock.THAANA) {
            return new int[][]{{0x780, 0x7BF, 0x780}};
        } else if (block == ScriptBlock.ARMENIAN) {
            return new int[][]{{0x530, 0x58F, 0x531}, {0xFB13, 0xFB17, 0xFB13}};
        } else if (block == ScriptBlock.GEORGIAN) {
            return new int[][]{{0x10A0, 0x10FF, 0x10D0}};
        } else if (block == ScriptBlock.SUPERSCRIPT) {
            return new int[][]{{0x2070, 0x2071, 0x2070}, {0x2074, 0x207F, 0x2074}};
        } else if (block == ScriptBlock.SUBSCRIPT) {
            return new int[][]{{0x2080, 0x209F, 0x2080}};
        } else if (block == ScriptBlock.LAO) {
            return new int[][]{{0xe80, 0xeff, 0xe81}};
        } else if (block == ScriptBlock.KHMER) {
            return new int[][]{{0x1780, 0x17FF, 0x1780}};
        } else if (block == ScriptBlock.HIRAGANA) {
            return new int[][]{{0x3040, 0x309F, 0x3041}};
        } else if (block == ScriptBlock.KATAKANA) {
            return new int[][]{{0x30A0, 0x30FF, 0x30A1}};
        } else if (block == ScriptBlock.YI_SYLLABLES) {
            return new int[][]{{0xA000, 0xA48F, 0xA000}};
        } else if (block == ScriptBlock.CHEROKEE) {
            return new int[][]{{0x13A0, 0x13FF, 0x13A0,}};
        } else if (block == ScriptBlock.CANADIAN_ABORIGINAL) {
            return new int[][]{{0x1400, 0x167F, 0x1401}};
        } else if (block == ScriptBlock.HANGUL_JAMO) {
            return new int[][]{{0x1100, 0x11FF,0x1100}, {0x3130, 0x318E, 0x3131}};
        } else if (block == ScriptBlock.FULLWIDTH) {
            return new int[][]{{0xFF01, 0xFF5E, 0xFF01}, {0xFFE0, 0xFFE6, 0xFFE0}};
        } else if (block == ScriptBlock.BENGALI) {
            return new int[][]{{0x981, 0x9FA, 0x985}};
        } else if (block == ScriptBlock.GUJARATI) {
            return new int[][]{{0xA81, 0xAF1, 0xA85}};
        } else if (block == ScriptBlock.KANNADA) {
            return new int[][]{{0xC82, 0xCF2, 0xC85}};
        } else if (block == ScriptBlock.MALAYALAM) {
            return new int[][]{{0xD00, 0xD7F, 0xD05}};
        } else if (block == ScriptBlock.ORIYA) {
            return new int[][]{{0xB00, 0xB7F, 0xB05}};
        } else if (block == ScriptBlock.SINHALA) {
            return new int[][]{{0xD80, 0xDFF, 0xD85}};
        } else if (block == ScriptBlock.HANGUL_SYLLABLES) {
            return new int[][]{{0xAC00, 0xD7A3, 0xAC00}};
        } else if (block == ScriptBlock.HIGH_AND_LOW_SURROGATES) {
            // Because chooseFallbackFont compares single chars, both units of any surrogate pair
            // fall in this range.
            return new int[][]{{0xD800, 0xDFFF, 0xD800}};
        } else {
            return null;
        }
    }

    public float getScale(ScriptBlock block) {
        // Checking containsKey first avoids unboxing a null Float for scripts without an entry.
        if (scaleByScript.containsKey(block)) {
            return scaleByScript.get(block);
        } else {
            return 1.0f;
        }
    }

    /**
     * Loads the candidate fonts of a script, or the installed fonts that cover it when no candidate does.
     *
     * @param script the script block, or null for the default family
     * @return the array corresponding to the script
     */
    private Font[] loadFontsForScript(ScriptBlock script) {
        // The null script takes the last name row; any other script takes the row at its ordinal,
        // which relies on the order set in initFontNames.
        String[] candidateFonts = script == null ? fontNames[fontNames.length - 1] : fontNames[script.ordinal()];

        Font[] fonts = new Font[candidateFonts.length];
        boolean dedicated = false;
        int[][] uniRanges = getUnicodeRanges(script);

        // Check whether dedicated fonts exist for the script, and should be used directly
        for (int j = 0; j < fonts.length; j++) {
            // Fonts are created at 10 points here; chooseFallbackFont builds its own sized
            // TextFont and uses these only for coverage tests and family names.
            Font f = GlyphOutlineProvider.createFont(candidateFonts[j], 10.0f, fontSource);

            // A font that reports exactly the requested name counts as dedicated without a
            // coverage test.
            if (f.getName().equals(candidateFonts[j])) {
                dedicated = true;
            } else if (uniRanges != null) {
                // check that the candidate font contains the script range
                boolean contained = true;

                // Every sample of the script must be drawable for the candidate to count; one miss
                // is enough to reject it.
                for (int k = 0; k < uniRanges.length; k++) {
                    if (!f.canDisplay(uniRanges[k][2])) {
                        contained = false;
                    }
                }
                if (contained) {
                    dedicated = true;
                }
            }
            fonts[j] = f;
        }

        // check if the system supports the script
        if (!dedicated && uniRanges != null) {
            Font[] sysFonts = loadInstalledFonts(uniRanges, fontSource);
            if (sysFonts.length > 0) {
                return sysFonts;
            }
        }

        return fonts;
    }

    private Font[] loadInstalledFonts(int[][] uniRanges, NativeFontResource fontSource) {
        List<Font> sysFonts = new ArrayList<Font>();

        // Every face from the source is tried and created at 10 points by family name.
        FontFamily2[] fonts = fontSource.getFontFaces();

        for (FontFamily2 font : fonts) {
            Font sysFont = GlyphOutlineProvider.createFont(font.getFamilyName(), 10.0f, fontSource);

            boolean contained = true;

            for (int k = 0; k < uniRanges.length; k++) {
                if (!sysFont.canDisplay(uniRanges[k][2])) {
                    contained = false;
                }
            }
            if (contained) {
                sysFonts.add(sysFont);
            }
        }

        // Returns an empty array when no face covers all samples, which makes loadFontsForScript
        // keep its candidate row.
        return sysFonts.toArray(new Font[]{});
    }
}
