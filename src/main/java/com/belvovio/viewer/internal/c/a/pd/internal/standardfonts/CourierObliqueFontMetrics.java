/*
 * Supplies fixed metrics for one standard Type1 font that has no embedded font data: static name
 * strings, vertical metrics, a 256-entry width table filled once when the class loads, and an
 * encoding looked up by name for each instance. Each scaling method multiplies a resolution passed
 * in by the caller with one stored metric, so results are in font units times that resolution.
 * getCharWidths copies the slice of the table from FirstChar to LastChar. encodeChar calls
 * prepareEncoding and then maps through the encoding; when the mapping gives zero, it reports the
 * character and returns the undefined glyph.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.standardfonts;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontType;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.SpecialChars;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Provides metrics for the Courier font with Oblique style.
 *
 */
public class CourierObliqueFontMetrics extends FontMetrics2 {
    private static String FontName = "Courier-Oblique";
    private static String FullName = "Courier Oblique";
    /**
     * Filled with a single entry in the static initializer; getAliases hands back this same list
     * object, so anything a caller adds or removes is seen by every instance.
     */
    private static GenericList<String> aliases;
    private static String EncodingName = "WinAnsiEncoding";
    private static int CapHeight = 562;
    private static int XHeight = 426;
    private static int Ascender = 629;
    private static int Descender = -157;
    /**
     * FirstChar and LastChar bound the slice that getCharWidths returns, so 224 entries starting
     * at code 32.
     */
    private static int FirstChar = 32;
    private static int LastChar = 255;
    /**
     * Used only by scaleBox, and StemScale only by scaleStem, each as a plain multiplier.
     */
    private static int BoxScale = 865;
    private static int StemScale = 285;

    /**
     * Indexed directly by single-byte character code. Codes 0 to 31 and any other slot the static
     * block does not assign stay zero, so those codes report a width of zero.
     */
    private static int[] charWidths = new int[256];

    /**
     * Resolved per instance when the object is built, from the static encoding name; encodeChar
     * and canEncode both look characters up through it.
     */
    private FontEncoding encoding = FontEncoding.forName(EncodingName);

    static {
        // Every assignment in this block stores 600, so every character with a width has the same
        // advance. The assignment order does not matter because each index is written at most
        // once.
        charWidths[65] = 600;
        charWidths[198] = 600;
        charWidths[193] = 600;
        charWidths[194] = 600;
        charWidths[196] = 600;
        charWidths[192] = 600;
        charWidths[197] = 600;
        charWidths[195] = 600;
        charWidths[66] = 600;
        charWidths[67] = 600;
        charWidths[199] = 600;
        charWidths[68] = 600;
        charWidths[69] = 600;
        charWidths[201] = 600;
        charWidths[202] = 600;
        charWidths[203] = 600;
        charWidths[200] = 600;
        charWidths[208] = 600;
        charWidths[128] = 600;
        charWidths[70] = 600;
        charWidths[71] = 600;
        charWidths[72] = 600;
        charWidths[73] = 600;
        charWidths[205] = 600;
        charWidths[206] = 600;
        charWidths[207] = 600;
        charWidths[204] = 600;
        charWidths[74] = 600;
        charWidths[75] = 600;
        charWidths[76] = 600;
        charWidths[77] = 600;
        charWidths[78] = 600;
        charWidths[209] = 600;
        charWidths[79] = 600;
        charWidths[140] = 600;
        charWidths[211] = 600;
        charWidths[212] = 600;
        charWidths[214] = 600;
        charWidths[210] = 600;
        charWidths[216] = 600;
        charWidths[213] = 600;
        charWidths[80] = 600;
        charWidths[81] = 600;
        charWidths[82] = 600;
        charWidths[83] = 600;
        charWidths[138] = 600;
        charWidths[84] = 600;
        charWidths[222] = 600;
        charWidths[85] = 600;
        charWidths[218] = 600;
        charWidths[219] = 600;
        charWidths[220] = 600;
        charWidths[217] = 600;
        charWidths[86] = 600;
        charWidths[87] = 600;
        charWidths[88] = 600;
        charWidths[89] = 600;
        charWidths[221] = 600;
        charWidths[159] = 600;
        charWidths[90] = 600;
        charWidths[142] = 600;
        charWidths[97] = 600;
        charWidths[225] = 600;
        charWidths[226] = 600;
        charWidths[180] = 600;
        charWidths[228] = 600;
        charWidths[230] = 600;
        charWidths[224] = 600;
        charWidths[38] = 600;
        charWidths[229] = 600;
        charWidths[94] = 600;
        charWidths[126] = 600;
        charWidths[42] = 600;
        charWidths[64] = 600;
        charWidths[227] = 600;
        charWidths[98] = 600;
        charWidths[92] = 600;
        charWidths[124] = 600;
        charWidths[123] = 600;
        charWidths[125] = 600;
        charWidths[91] = 600;
        charWidths[93] = 600;
        charWidths[166] = 600;
        charWidths[149] = 600;
        charWidths[99] = 600;
        charWidths[231] = 600;
        charWidths[184] = 600;
        charWidths[162] = 600;
        charWidths[136] = 600;
        charWidths[58] = 600;
        charWidths[44] = 600;
        charWidths[169] = 600;
        charWidths[164] = 600;
        charWidths[100] = 600;
        charWidths[134] = 600;
        charWidths[135] = 600;
        charWidths[176] = 600;
        charWidths[168] = 600;
        charWidths[247] = 600;
        charWidths[36] = 600;
        charWidths[101] = 600;
        charWidths[233] = 600;
        charWidths[234] = 600;
        charWidths[235] = 600;
        charWidths[232] = 600;
        charWidths[56] = 600;
        charWidths[133] = 600;
        charWidths[151] = 600;
        charWidths[150] = 600;
        charWidths[61] = 600;
        charWidths[240] = 600;
        charWidths[33] = 600;
        charWidths[161] = 600;
        charWidths[102] = 600;
        charWidths[53] = 600;
        charWidths[131] = 600;
        charWidths[52] = 600;
        charWidths[103] = 600;
        charWidths[223] = 600;
        charWidths[96] = 600;
        charWidths[62] = 600;
        charWidths[171] = 600;
        charWidths[187] = 600;
        charWidths[139] = 600;
        charWidths[155] = 600;
        charWidths[104] = 600;
        charWidths[45] = 600;
        charWidths[105] = 600;
        charWidths[237] = 600;
        charWidths[238] = 600;
        charWidths[239] = 600;
        charWidths[236] = 600;
        charWidths[106] = 600;
        charWidths[107] = 600;
        charWidths[108] = 600;
        charWidths[60] = 600;
        charWidths[172] = 600;
        charWidths[109] = 600;
        charWidths[175] = 600;
        charWidths[181] = 600;
        charWidths[215] = 600;
        charWidths[110] = 600;
        charWidths[57] = 600;
        charWidths[241] = 600;
        charWidths[35] = 600;
        charWidths[111] = 600;
        charWidths[243] = 600;
        charWidths[244] = 600;
        charWidths[246] = 600;
        charWidths[156] = 600;
        charWidths[242] = 600;
        charWidths[49] = 600;
        charWidths[189] = 600;
        charWidths[188] = 600;
        charWidths[185] = 600;
        charWidths[170] = 600;
        charWidths[186] = 600;
        charWidths[248] = 600;
        charWidths[245] = 600;
        charWidths[112] = 600;
        charWidths[182] = 600;
        charWidths[40] = 600;
        charWidths[41] = 600;
        charWidths[37] = 600;
        charWidths[46] = 600;
        charWidths[183] = 600;
        charWidths[137] = 600;
        charWidths[43] = 600;
        charWidths[177] = 600;
        charWidths[113] = 600;
        charWidths[63] = 600;
        charWidths[191] = 600;
        charWidths[34] = 600;
        charWidths[132] = 600;
        charWidths[147] = 600;
        charWidths[148] = 600;
        charWidths[145] = 600;
        charWidths[146] = 600;
        charWidths[130] = 600;
        charWidths[39] = 600;
        charWidths[114] = 600;
        charWidths[174] = 600;
        charWidths[115] = 600;
        charWidths[154] = 600;
        charWidths[167] = 600;
        charWidths[59] = 600;
        charWidths[55] = 600;
        charWidths[54] = 600;
        charWidths[47] = 600;
        charWidths[32] = 600;
        charWidths[163] = 600;
        charWidths[116] = 600;
        charWidths[254] = 600;
        charWidths[51] = 600;
        charWidths[190] = 600;
        charWidths[179] = 600;
        charWidths[152] = 600;
        charWidths[153] = 600;
        charWidths[50] = 600;
        charWidths[178] = 600;
        charWidths[117] = 600;
        charWidths[250] = 600;
        charWidths[251] = 600;
        charWidths[252] = 600;
        charWidths[249] = 600;
        charWidths[95] = 600;
        charWidths[118] = 600;
        charWidths[119] = 600;
        charWidths[120] = 600;
        charWidths[121] = 600;
        charWidths[253] = 600;
        charWidths[255] = 600;
        charWidths[165] = 600;
        charWidths[122] = 600;
        charWidths[158] = 600;
        charWidths[48] = 600;

        // Created here, once per class load, which is what getAliases returns.
        aliases = new GenericList<String>();
        aliases.addItem("Courier");
    }

    public CourierObliqueFontMetrics() {
        // The no-argument form passes false, so both constructors leave the same static state and
        // the same per-instance encoding.
        this(false);
    }

    public CourierObliqueFontMetrics(boolean mode) {

    }

    /// <summary>
    /// Gets the name of the encoding associated with these metrics.
    /// </summary>
    @Override
    public String getEncodingName() {
        return EncodingName;
    }

    /// <summary>
    /// Gets the name of the font associated with these metrics.
    /// </summary>
    @Override
    public String getFontName() {
        return FontName;
    }

    /// <summary>
    /// Gets the name of the font associated with these metrics.
    /// </summary>
    @Override
    public String getName() {
        // Delegates rather than reading FontName, so a subclass that overrides getFontName changes
        // this result too.
        return getFontName();
    }

    /// <summary>
    /// Gets the full name of the font associated with these metrics.
    /// </summary>
    @Override
    public String getFullName() {
        return FullName;
    }

    @Override
    public GenericList<String> getAliases() {
        return aliases;
    }

    @Override
    public FontType getType() {
        // Always reports Type1, whatever encoding or mode the instance was built with.
        return FontType.Type1;
    }

    @Override
    public int scaleAscender(int res) {
        // Example: res 10 gives 10 * 629 = 6290. The other scale methods follow the same pattern.
        return res * Ascender;
    }

    @Override
    public int scaleCapHeight(int res) {
        return res * CapHeight;
    }

    @Override
    public int scaleDescender(int res) {
        // Descender is negative, so the result is below the baseline: res 10 gives -1570.
        return res * Descender;
    }

    @Override
    public int scaleXHeight(int res) {
        return res * XHeight;
    }

    @Override
    public int scaleStem(int res) {
        return res * StemScale;
    }

    @Override
    public int scaleBox(int res) {
        return res * BoxScale;
    }

    public int getFirstChar() {
        return FirstChar;
    }

    public int getLastChar() {
        return LastChar;
    }

    /// <summary>
    /// Gets the width of a character, scaled by the given resolution.
    /// </summary>
    @Override
    public int getCharWidth(int charCode, int res) {
        // charCode must lie in 0 to 255 or the array access throws ArrayIndexOutOfBoundsException.
        // Example: code 65 at res 2 gives 1200, while code 10 gives 0 because that slot was never
        // set. No encoding is applied here, so the caller passes an already encoded code.
        return res * charWidths[charCode];
    }

    @Override
    public int[] getCharWidths() {
        // Length is 255 - 32 + 1 = 224. The copy starts at source index 32, so widths[0] is the
        // width of code 32 and widths[223] is the width of code 255. A new array is built on every
        // call, so callers can change it without touching the shared table.
        int[] widths = new int[getLastChar() - getFirstChar() + 1];
        ArrayUtil.copy(ArrayUtil.wrap(charWidths), getFirstChar(), ArrayUtil.wrap(widths), 0, getLastChar() - getFirstChar() + 1);
        return widths;
    }

    @Override
    public boolean isSymbolic() {
        // Always false, so callers treat these glyphs as selected through the named text encoding.
        return false;
    }

    @Override
    public Dictionary3<Integer, Dictionary3<Integer, Integer>> getKerningPairs() {
        // Returns a new, empty map on every call, so no kerning pair ever adjusts spacing, and
        // filling the returned map has no effect on later calls.
        return new Dictionary3<Integer, Dictionary3<Integer, Integer>>();
    }

    @Override
    public char encodeChar(char charCode) {
        // prepareEncoding runs before each lookup, so any setup it performs is in place before
        // encode is called.
        prepareEncoding();
        char code = encoding.encode(charCode);
        // A zero result from encode means the encoding has no mapping for the character.
        if (code != 0) {
            return code;
        } else {
            // No mapping in the encoding: report it and fall back to the undefined glyph
            reportUnencodableChar(charCode);
            // The caller always gets a usable code back instead of zero, so text layout continues
            // with the undefined glyph in place of the character.
            return SpecialChars.UNDEFINED;
        }
    }

    @Override
    public boolean canEncode(char charCode) {
        // Unlike encodeChar, this neither calls prepareEncoding nor reports anything. Because char
        // is unsigned, the greater-than-zero test accepts exactly the nonzero results that
        // encodeChar would return unchanged.
        return encoding.encode(charCode) > 0;
    }
}
