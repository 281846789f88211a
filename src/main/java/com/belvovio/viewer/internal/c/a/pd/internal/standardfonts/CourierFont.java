/*
 * Provides fixed Type 1 metrics to the FontMetrics2 framework for a font whose every assigned
 * glyph width is 600 units. Names, vertical metrics and a 256-entry width table live in static
 * fields that a single static block completes at class load, and all instances share them. Scaled
 * getters multiply a stored metric by the caller's factor, and getWidths copies out the range 32
 * to 255. Encoding uses a WinAnsiEncoding lookup held by each instance, and a character with no
 * mapping is reported and swapped for the shared default character.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.standardfonts;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.AbstractFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Courier Standard Font Type 1 Metrics
 */
public class CourierFont extends FontMetrics2 {
    /**
     * getName returns this, and getFontName reaches it through getName; it is the same for all
     * instances.
     */
    private static String fontName = "Courier";
    private static String displayName = "Courier";
    /**
     * One static list for the whole class, filled by the static block. getAlternateNames returns
     * it directly, so additions made through that getter are visible to every instance.
     */
    private static GenericList<String> alternateNames = new GenericList();

    /**
     * Used when each instance initializes its encoding field, and returned as is by
     * getEncodingName.
     */
    private static String encodingName = "WinAnsiEncoding";
    /**
     * Vertical metrics share the units of the width table, and each scaled getter multiplies one
     * of them by its argument.
     */
    private static int capHeight = 562;
    private static int xHeight = 426;
    private static int ascent = 629;
    /**
     * Negative, so for a positive scale the scaled descent stays on the opposite side of zero from
     * the ascent.
     */
    private static int descent = -157;
    /**
     * The inclusive range getWidths copies is 32 to 255, which is 224 codes.
     */
    private static int firstChar = 32;
    private static int lastChar = 255;
    private static int stemVertical = 865;
    private static int stemHorizontal = 285;

    /**
     * The character code is the index, 0 to 255. Any slot not written in the static block, such as
     * 0 to 31, 127 or 129, stays 0. The field is declared above the static block because static
     * initializers run top to bottom, and an initializer placed after the block would swap in a
     * fresh array of zeros.
     */
    private static int[] charWidths = new int[256];

    /**
     * Each instance looks up its own encoding from encodingName at construction. encodeChar and
     * hasGlyph consult it.
     */
    private FontEncoding encoding = FontEncoding.getByName(encodingName);

    static {
        // Every assignment stores 600, so the order in which slots are written does not change the
        // resulting table.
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
        // Executed once at class initialization, so the shared list holds just this name, which
        // equals fontName itself.
        alternateNames.addItem("Courier");
    }

    /**
     * Forwards to the constructor taking a flag, and that constructor does nothing with it. The
     * encoding field initializer is the only per-instance work.
     */
    public CourierFont() {
        this(false);
    }

    public CourierFont(boolean dummy) {
    }

    @Override
    public String getEncodingName() {
        return encodingName;
    }

    @Override
    public String getName() {
        return fontName;
    }

    @Override
    public String getFontName() {
        // Calls getName instead of reading fontName, so overriding getName in a subclass changes
        // this result as well.
        return getName();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public GenericList<String> getAlternateNames() {
        return alternateNames;
    }

    @Override
    public FontType getFontType() {
        return FontType.Type1;
    }

    @Override
    public int getAscent(int scale) {
        // This is unchecked int multiplication. Scale 10 gives 6290, and once scale passes about
        // 2.48 million, stemVertical at 865 is the first metric to overflow and wrap.
        return scale * ascent;
    }

    @Override
    public int getCapHeight(int scale) {
        return scale * capHeight;
    }

    @Override
    public int getDescent(int scale) {
        // With descent at -157, scale 2 returns -314, and a negative scale would make the result
        // positive.
        return scale * descent;
    }

    @Override
    public int getXHeight(int scale) {
        return scale * xHeight;
    }

    @Override
    public int getStemHorizontal(int scale) {
        return scale * stemHorizontal;
    }

    @Override
    public int getStemVertical(int scale) {
        return scale * stemVertical;
    }

    /**
     * Not an override. getWidths obtains its range from this getter and from getLastChar.
     */
    public int getFirstChar() {
        return firstChar;
    }

    public int getLastChar() {
        return lastChar;
    }

    @Override
    public int getCharWidth(int ch, int scale) {
        // A direct table read: getCharWidth(65, 10) gives 6000, any unset code gives 0 for every
        // scale, and a code outside 0 to 255 throws ArrayIndexOutOfBoundsException because nothing
        // checks the range first.
        return scale * charWidths[ch];
    }

    @Override
    public int[] getWidths() {
        // 255 - 32 + 1 = 224 slots, one for each code from firstChar through lastChar.
        int[] widths = new int[getLastChar() - getFirstChar() + 1];
        // Moves charWidths[32..255] into positions 0..223, so the width of code c sits at widths[c
        // - 32]. The target array is new on every call, so callers can alter it without changing
        // the static table.
        ArrayUtil.copy(ArrayUtil.wrap(charWidths), getFirstChar(),
                ArrayUtil.wrap(widths), 0, getLastChar() - getFirstChar() + 1);
        return widths;
    }

    @Override
    public boolean isSymbolic() {
        return false;
    }

    @Override
    public Dictionary3<Integer, Dictionary3<Integer, Integer>> getKerningPairs() {
        // Each call builds a fresh, empty dictionary, so no kerning is reported and changes a
        // caller makes to it stay private to that caller.
        return new Dictionary3<>();
    }

    @Override
    public char encodeChar(char ch) {
        // The inherited initialization step runs before any lookup; hasGlyph skips it.
        ensureInitialized();
        char encoded = encoding.encode(ch);
        // '\0' from the encoding is treated as "not mapped"; every other result passes straight
        // back to the caller.
        if (encoded != '\0') {
            return encoded;
        }
        // Misses alone are reported, and the caller gets AbstractFont.DEFAULT_CHAR as a substitute
        // instead of an exception.
        reportMissingChar(ch);
        return AbstractFont.DEFAULT_CHAR;
    }

    @Override
    public boolean hasGlyph(char ch) {
        // Because char is unsigned, > '\0' matches the != '\0' check in encodeChar. This method
        // neither initializes nor reports, so probing a character changes nothing.
        return encoding.encode(ch) > '\0';
    }
}
