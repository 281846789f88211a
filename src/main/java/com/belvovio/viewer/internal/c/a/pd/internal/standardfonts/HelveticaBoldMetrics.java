/*
 * Supplies fixed metrics for the font named Helvetica-Bold: a 256-slot glyph width table and a
 * nested kerning table, both filled once in the static initializer and shared by every instance,
 * plus vertical measures, names and one alias held in static fields. The size-dependent getters
 * multiply a stored value by the caller's fontSize and do no other scaling, so getAscent(12)
 * returns 12 * 718 = 8616. Character translation goes through a per-instance encoder built for
 * WinAnsiEncoding. A character that encoder cannot map is reported through reportMissingChar and
 * replaced by AbstractFont.defaultChar. The symbolic flag is fixed at construction and is only
 * reported back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.standardfonts;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.AbstractFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ly;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;

/**
 * Overrides the FontMetrics2 getters. Every table, measure and name lives in static state, so
 * instances differ only in their symbolic flag and in owning separate encoder objects.
 */
public class HelveticaBoldMetrics extends FontMetrics2 {
    /**
     * Returned by getFontName. getBaseFontName delegates to getFontName, so both report this
     * string unless a subclass overrides getFontName.
     */
    private static String fontName = "Helvetica-Bold";
    private static String fullName = "Helvetica Bold";
    /**
     * Declared without a value and filled at the very end of the static block. getFontAliases
     * hands out this same object, so anything added through it is seen by every instance.
     */
    private static l0t<String> fontAliases;
    /**
     * Only reported by getEncodingName. The encoder field is built from its own literal with the
     * same text, so editing one string does not change the other.
     */
    private static String encodingName = "WinAnsiEncoding";
    /**
     * Like xHeight, capHeight, descent, spaceWidth and stemWidth below, this is stored unscaled
     * and multiplied by fontSize in its getter.
     */
    private static int ascent = 718;
    private static int xHeight = 532;
    private static int capHeight = 718;
    private static int descent = -207;
    /**
     * Together with lastChar this bounds the span that getWidths returns: 255 - 32 + 1 = 224
     * entries.
     */
    private static int firstChar = 32;
    private static int lastChar = 255;
    private static int stemWidth = 500;
    private static int spaceWidth = 250;
    /**
     * Indexed directly by character code 0..255. Slots the static block never assigns, including
     * every code below firstChar, keep Java's default of 0. The array is created by this field
     * initializer, which runs before the static block because static initializers execute in
     * textual order; the block's writes depend on that order.
     */
    private static int[] glyphWidths = new int[256];
    /**
     * Created for each instance rather than shared. translateChar and containsChar both query it,
     * and both treat a result of 0 from encode as a character with no mapping.
     */
    private FontEncoding encoder = FontEncoding.forName("WinAnsiEncoding");
    // first character code -> (second character code -> kerning adjustment)
    private static lf<Integer, lf<Integer, Integer>> kerningPairs;
    /**
     * Set only by the constructors and returned by isSymbolic. None of the lookups in this class
     * read it, so widths, kerning and encoding are the same whichever value it holds.
     */
    private boolean symbolic = false;


    static {
        // Each assignment fills one slot keyed by character code, so the order of these lines has
        // no effect; if a code were assigned twice, the later line would win. The largest width
        // here is 1000, so getCharWidth(198, 10) yields 10000.
        glyphWidths[65] = 722;
        glyphWidths[198] = 1000;
        glyphWidths[193] = 722;
        glyphWidths[194] = 722;
        glyphWidths[196] = 722;
        glyphWidths[192] = 722;
        glyphWidths[197] = 722;
        glyphWidths[195] = 722;
        glyphWidths[66] = 722;
        glyphWidths[67] = 722;
        glyphWidths[199] = 722;
        glyphWidths[68] = 722;
        glyphWidths[69] = 667;
        glyphWidths[201] = 667;
        glyphWidths[202] = 667;
        glyphWidths[203] = 667;
        glyphWidths[200] = 667;
        glyphWidths[208] = 722;
        glyphWidths[128] = 556;
        glyphWidths[70] = 611;
        glyphWidths[71] = 778;
        glyphWidths[72] = 722;
        glyphWidths[73] = 278;
        glyphWidths[205] = 278;
        glyphWidths[206] = 278;
        glyphWidths[207] = 278;
        glyphWidths[204] = 278;
        glyphWidths[74] = 556;
        glyphWidths[75] = 722;
        glyphWidths[76] = 611;
        glyphWidths[77] = 833;
        glyphWidths[78] = 722;
        glyphWidths[209] = 722;
        glyphWidths[79] = 778;
        glyphWidths[140] = 1000;
        glyphWidths[211] = 778;
        glyphWidths[212] = 778;
        glyphWidths[214] = 778;
        glyphWidths[210] = 778;
        glyphWidths[216] = 778;
        glyphWidths[213] = 778;
        glyphWidths[80] = 667;
        glyphWidths[81] = 778;
        glyphWidths[82] = 722;
        glyphWidths[83] = 667;
        glyphWidths[138] = 667;
        glyphWidths[84] = 611;
        glyphWidths[222] = 667;
        glyphWidths[85] = 722;
        glyphWidths[218] = 722;
        glyphWidths[219] = 722;
        glyphWidths[220] = 722;
        glyphWidths[217] = 722;
        glyphWidths[86] = 667;
        glyphWidths[87] = 944;
        glyphWidths[88] = 667;
        glyphWidths[89] = 667;
        glyphWidths[221] = 667;
        glyphWidths[159] = 667;
        glyphWidths[90] = 611;
        glyphWidths[142] = 611;
        glyphWidths[97] = 556;
        glyphWidths[225] = 556;
        glyphWidths[226] = 556;
        glyphWidths[180] = 333;
        glyphWidths[228] = 556;
        glyphWidths[230] = 889;
        glyphWidths[224] = 556;
        glyphWidths[38] = 722;
        glyphWidths[229] = 556;
        glyphWidths[94] = 584;
        glyphWidths[126] = 584;
        glyphWidths[42] = 389;
        glyphWidths[64] = 975;
        glyphWidths[227] = 556;
        glyphWidths[98] = 611;
        glyphWidths[92] = 278;
        glyphWidths[124] = 280;
        glyphWidths[123] = 389;
        glyphWidths[125] = 389;
        glyphWidths[91] = 333;
        glyphWidths[93] = 333;
        glyphWidths[166] = 280;
        glyphWidths[149] = 350;
        glyphWidths[99] = 556;
        glyphWidths[231] = 556;
        glyphWidths[184] = 333;
        glyphWidths[162] = 556;
        glyphWidths[136] = 333;
        glyphWidths[58] = 333;
        glyphWidths[44] = 278;
        glyphWidths[169] = 737;
        glyphWidths[164] = 556;
        glyphWidths[100] = 611;
        glyphWidths[134] = 556;
        glyphWidths[135] = 556;
        glyphWidths[176] = 400;
        glyphWidths[168] = 333;
        glyphWidths[247] = 584;
        glyphWidths[36] = 556;
        glyphWidths[101] = 556;
        glyphWidths[233] = 556;
        glyphWidths[234] = 556;
        glyphWidths[235] = 556;
        glyphWidths[232] = 556;
        glyphWidths[56] = 556;
        glyphWidths[133] = 1000;
        glyphWidths[151] = 1000;
        glyphWidths[150] = 556;
        glyphWidths[61] = 584;
        glyphWidths[240] = 611;
        glyphWidths[33] = 333;
        glyphWidths[161] = 333;
        glyphWidths[102] = 333;
        glyphWidths[53] = 556;
        glyphWidths[131] = 556;
        glyphWidths[52] = 556;
        glyphWidths[103] = 611;
        glyphWidths[223] = 611;
        glyphWidths[96] = 333;
        glyphWidths[62] = 584;
        glyphWidths[171] = 556;
        glyphWidths[187] = 556;
        glyphWidths[139] = 333;
        glyphWidths[155] = 333;
        glyphWidths[104] = 611;
        glyphWidths[45] = 333;
        glyphWidths[105] = 278;
        glyphWidths[237] = 278;
        glyphWidths[238] = 278;
        glyphWidths[239] = 278;
        glyphWidths[236] = 278;
        glyphWidths[106] = 278;
        glyphWidths[107] = 556;
        glyphWidths[108] = 278;
        glyphWidths[60] = 584;
        glyphWidths[172] = 584;
        glyphWidths[109] = 889;
        glyphWidths[175] = 333;
        glyphWidths[181] = 611;
        glyphWidths[215] = 584;
        glyphWidths[110] = 611;
        glyphWidths[57] = 556;
        glyphWidths[241] = 611;
        glyphWidths[35] = 556;
        glyphWidths[111] = 611;
        glyphWidths[243] = 611;
        glyphWidths[244] = 611;
        glyphWidths[246] = 611;
        glyphWidths[156] = 944;
        glyphWidths[242] = 611;
        glyphWidths[49] = 556;
        glyphWidths[189] = 834;
        glyphWidths[188] = 834;
        glyphWidths[185] = 333;
        glyphWidths[170] = 370;
        glyphWidths[186] = 365;
        glyphWidths[248] = 611;
        glyphWidths[245] = 611;
        glyphWidths[112] = 611;
        glyphWidths[182] = 556;
        glyphWidths[40] = 333;
        glyphWidths[41] = 333;
        glyphWidths[37] = 889;
        glyphWidths[46] = 278;
        glyphWidths[183] = 278;
        glyphWidths[137] = 1000;
        glyphWidths[43] = 584;
        glyphWidths[177] = 584;
        glyphWidths[113] = 611;
        glyphWidths[63] = 611;
        glyphWidths[191] = 611;
        glyphWidths[34] = 474;
        glyphWidths[132] = 500;
        glyphWidths[147] = 500;
        glyphWidths[148] = 500;
        glyphWidths[145] = 278;
        glyphWidths[146] = 278;
        glyphWidths[130] = 278;
        glyphWidths[39] = 238;
        glyphWidths[114] = 389;
        glyphWidths[174] = 737;
        glyphWidths[115] = 556;
        glyphWidths[154] = 556;
        glyphWidths[167] = 556;
        glyphWidths[59] = 333;
        glyphWidths[55] = 556;
        glyphWidths[54] = 556;
        glyphWidths[47] = 278;
        glyphWidths[32] = 278;
        glyphWidths[163] = 556;
        glyphWidths[116] = 333;
        glyphWidths[254] = 611;
        glyphWidths[51] = 556;
        glyphWidths[190] = 834;
        glyphWidths[179] = 333;
        glyphWidths[152] = 333;
        glyphWidths[153] = 1000;
        glyphWidths[50] = 556;
        glyphWidths[178] = 333;
        glyphWidths[117] = 611;
        glyphWidths[250] = 611;
        glyphWidths[251] = 611;
        glyphWidths[252] = 611;
        glyphWidths[249] = 611;
        glyphWidths[95] = 556;
        glyphWidths[118] = 556;
        glyphWidths[119] = 778;
        glyphWidths[120] = 556;
        glyphWidths[121] = 556;
        glyphWidths[253] = 556;
        glyphWidths[255] = 556;
        glyphWidths[165] = 556;
        glyphWidths[122] = 500;
        glyphWidths[158] = 500;
        glyphWidths[48] = 556;
        // Created only after the width table is complete and then filled by the blocks below.
        // getKerningPairs returns this very object, so all instances share the entries.
        kerningPairs = new lf();


        {
            // Every block below repeats one pattern: it makes sure an inner table exists for the
            // first code, then adds adjustments keyed by the following code. The local is scoped
            // to the braces, so each block declares it afresh.
            lf<Integer, Integer> pairs = null;
            // Testing containsKey before addItem keeps a repeated first code from replacing an
            // inner table that was already built. A second block for the same code would add
            // entries to the existing table instead.
            if (!kerningPairs.containsKey(107)) {
                pairs = new lf();
                kerningPairs.addItem(107, pairs);
            }
            // pairs is only assigned inside the if when a new inner table is made, so it stays
            // null when the first code already had an entry. This read is what makes it non-null
            // in both cases, and removing it would break the addItem calls below.
            pairs = kerningPairs.get_Item(107);
            pairs.addItem(111, -15);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(79)) {
                pairs = new lf();
                kerningPairs.addItem(79, pairs);
            }
            pairs = kerningPairs.get_Item(79);
            // One first code can carry many following codes; this inner table receives eight
            // adjustments, all negative.
            pairs.addItem(65, -50);
            pairs.addItem(87, -50);
            pairs.addItem(89, -70);
            pairs.addItem(84, -40);
            pairs.addItem(46, -40);
            pairs.addItem(86, -50);
            pairs.addItem(88, -50);
            pairs.addItem(44, -40);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(104)) {
                pairs = new lf();
                kerningPairs.addItem(104, pairs);
            }
            pairs = kerningPairs.get_Item(104);
            pairs.addItem(121, -20);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(99)) {
                pairs = new lf();
                kerningPairs.addItem(99, pairs);
            }
            pairs = kerningPairs.get_Item(99);
            pairs.addItem(107, -20);
            pairs.addItem(104, -10);
            pairs.addItem(121, -10);
            pairs.addItem(108, -20);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(87)) {
                pairs = new lf();
                kerningPairs.addItem(87, pairs);
            }
            pairs = kerningPairs.get_Item(87);
            pairs.addItem(111, -60);
            pairs.addItem(45, -40);
            pairs.addItem(79, -20);
            pairs.addItem(58, -10);
            pairs.addItem(97, -40);
            pairs.addItem(65, -60);
            pairs.addItem(117, -45);
            pairs.addItem(121, -20);
            pairs.addItem(46, -80);
            pairs.addItem(101, -35);
            pairs.addItem(59, -10);
            pairs.addItem(44, -80);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(112)) {
                pairs = new lf();
                kerningPairs.addItem(112, pairs);
            }
            pairs = kerningPairs.get_Item(112);
            pairs.addItem(121, -15);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(80)) {
                pairs = new lf();
                kerningPairs.addItem(80, pairs);
            }
            pairs = kerningPairs.get_Item(80);
            pairs.addItem(111, -40);
            pairs.addItem(97, -30);
            pairs.addItem(65, -100);
            // Values in one inner table can differ widely, from -30 to -120 here, and each one is
            // looked up separately by its following code.
            pairs.addItem(46, -120);
            pairs.addItem(101, -30);
            pairs.addItem(44, -120);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(86)) {
                pairs = new lf();
                kerningPairs.addItem(86, pairs);
            }
            pairs = kerningPairs.get_Item(86);
            pairs.addItem(111, -90);
            pairs.addItem(45, -80);
            pairs.addItem(79, -50);
            pairs.addItem(58, -40);
            pairs.addItem(97, -60);
            pairs.addItem(65, -80);
            pairs.addItem(117, -60);
            pairs.addItem(46, -120);
            pairs.addItem(71, -50);
            pairs.addItem(101, -50);
            pairs.addItem(59, -40);
            pairs.addItem(44, -120);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(59)) {
                pairs = new lf();
                kerningPairs.addItem(59, pairs);
            }
            pairs = kerningPairs.get_Item(59);
            // A following code may equal firstChar (32), so pairs are not limited to codes above
            // the start of the width span.
            pairs.addItem(32, -40);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(118)) {
                pairs = new lf();
                kerningPairs.addItem(118, pairs);
            }
            pairs = kerningPairs.get_Item(118);
            pairs.addItem(111, -30);
            pairs.addItem(97, -20);
            pairs.addItem(46, -80);
            pairs.addItem(44, -80);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(32)) {
                pairs = new lf();
                kerningPairs.addItem(32, pairs);
            }
            pairs = kerningPairs.get_Item(32);
            pairs.addItem(87, -80);
            pairs.addItem(147, -80);
            // Code 32 is also used as a first code, and its inner table reaches into the upper
            // half of the code range with 145 and 147.
            pairs.addItem(89, -120);
            pairs.addItem(84, -100);
            pairs.addItem(145, -60);
            pairs.addItem(86, -80);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(97)) {
                pairs = new lf();
                kerningPairs.addItem(97, pairs);
            }
            pairs = kerningPairs.get_Item(97);
            pairs.addItem(119, -15);
            pairs.addItem(121, -20);
            pairs.addItem(103, -10);
            pairs.addItem(118, -15);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(65)) {
                pairs = new lf();
                kerningPairs.addItem(65, pairs);
            }
            pairs = kerningPairs.get_Item(65);
            pairs.addItem(79, -40);
            pairs.addItem(119, -30);
            pairs.addItem(87, -60);
            pairs.addItem(67, -40);
            pairs.addItem(81, -40);
            pairs.addItem(71, -50);
            pairs.addItem(86, -80);
            pairs.addItem(118, -40);
            pairs.addItem(85, -50);
            pairs.addItem(117, -30);
            pairs.addItem(89, -110);
            pairs.addItem(84, -90);
            pairs.addItem(121, -30);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(70)) {
                pairs = new lf();
                kerningPairs.addItem(70, pairs);
            }
            pairs = kerningPairs.get_Item(70);
            pairs.addItem(97, -20);
            pairs.addItem(65, -80);
            pairs.addItem(46, -100);
            pairs.addItem(44, -100);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(85)) {
                pairs = new lf();
                kerningPairs.addItem(85, pairs);
            }
            pairs = kerningPairs.get_Item(85);
            pairs.addItem(65, -50);
            pairs.addItem(46, -30);
            pairs.addItem(44, -30);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(115)) {
                pairs = new lf();
                kerningPairs.addItem(115, pairs);
            }
            pairs = kerningPairs.get_Item(115);
            pairs.addItem(119, -15);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(111)) {
                pairs = new lf();
                kerningPairs.addItem(111, pairs);
            }
            pairs = kerningPairs.get_Item(111);
            pairs.addItem(119, -15);
            pairs.addItem(121, -20);
            pairs.addItem(120, -30);
            pairs.addItem(118, -20);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(122)) {
                pairs = new lf();
                kerningPairs.addItem(122, pairs);
            }
            pairs = kerningPairs.get_Item(122);
            // Not every adjustment is negative: this one is +10, so code that applies kerning
            // values has to keep their sign.
            pairs.addItem(101, 10);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(100)) {
                pairs = new lf();
                kerningPairs.addItem(100, pairs);
            }
            pairs = kerningPairs.get_Item(100);
            // A code may be paired with itself, as here, where 100 followed by 100 gets -10.
            pairs.addItem(100, -10);
            pairs.addItem(119, -15);
            pairs.addItem(121, -15);
            pairs.addItem(118, -15);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(68)) {
                pairs = new lf();
                kerningPairs.addItem(68, pairs);
            }
            pairs = kerningPairs.get_Item(68);
            pairs.addItem(65, -40);
            pairs.addItem(87, -40);
            pairs.addItem(89, -70);
            pairs.addItem(46, -30);
            pairs.addItem(86, -40);
            pairs.addItem(44, -30);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(146)) {
                pairs = new lf();
                kerningPairs.addItem(146, pairs);
            }
            pairs = kerningPairs.get_Item(146);
            pairs.addItem(100, -80);
            pairs.addItem(32, -80);
            // Code 146 is both the first code of this block and one of the following codes in its
            // own inner table, with -46.
            pairs.addItem(146, -46);
            pairs.addItem(114, -40);
            pairs.addItem(108, -20);
            pairs.addItem(115, -60);
            pairs.addItem(118, -20);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(82)) {
                pairs = new lf();
                kerningPairs.addItem(82, pairs);
            }
            pairs = kerningPairs.get_Item(82);
            pairs.addItem(79, -20);
            pairs.addItem(87, -40);
            pairs.addItem(85, -20);
            pairs.addItem(89, -50);
            pairs.addItem(84, -20);
            pairs.addItem(86, -50);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(75)) {
                pairs = new lf();
                kerningPairs.addItem(75, pairs);
            }
            pairs = kerningPairs.get_Item(75);
            pairs.addItem(111, -35);
            pairs.addItem(79, -30);
            pairs.addItem(117, -30);
            pairs.addItem(121, -40);
            pairs.addItem(101, -15);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(58)) {
                pairs = new lf();
                kerningPairs.addItem(58, pairs);
            }
            pairs = kerningPairs.get_Item(58);
            pairs.addItem(32, -40);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(119)) {
                pairs = new lf();
                kerningPairs.addItem(119, pairs);
            }
            pairs = kerningPairs.get_Item(119);
            pairs.addItem(111, -20);
            pairs.addItem(46, -40);
            pairs.addItem(44, -40);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(114)) {
                pairs = new lf();
                kerningPairs.addItem(114, pairs);
            }
            pairs = kerningPairs.get_Item(114);
            pairs.addItem(111, -20);
            pairs.addItem(100, -20);
            pairs.addItem(45, -20);
            pairs.addItem(99, -20);
            // This inner table mixes signs: 116 gets +20, and 121 and 118 get +10, while the other
            // entries are negative.
            pairs.addItem(116, 20);
            pairs.addItem(121, 10);
            pairs.addItem(46, -60);
            pairs.addItem(103, -15);
            pairs.addItem(113, -20);
            pairs.addItem(115, -15);
            pairs.addItem(118, 10);
            pairs.addItem(44, -60);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(145)) {
                pairs = new lf();
                kerningPairs.addItem(145, pairs);
            }
            pairs = kerningPairs.get_Item(145);
            // The only entry for first code 145 pairs it with itself, at the same -46 used for 146
            // followed by 146.
            pairs.addItem(145, -46);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(108)) {
                pairs = new lf();
                kerningPairs.addItem(108, pairs);
            }
            pairs = kerningPairs.get_Item(108);
            pairs.addItem(119, -15);
            pairs.addItem(121, -15);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(103)) {
                pairs = new lf();
                kerningPairs.addItem(103, pairs);
            }
            pairs = kerningPairs.get_Item(103);
            pairs.addItem(103, -10);
            pairs.addItem(101, 10);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(66)) {
                pairs = new lf();
                kerningPairs.addItem(66, pairs);
            }
            pairs = kerningPairs.get_Item(66);
            pairs.addItem(65, -30);
            pairs.addItem(85, -10);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(98)) {
                pairs = new lf();
                kerningPairs.addItem(98, pairs);
            }
            pairs = kerningPairs.get_Item(98);
            pairs.addItem(117, -20);
            pairs.addItem(121, -20);
            pairs.addItem(108, -10);
            pairs.addItem(118, -20);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(76)) {
                pairs = new lf();
                kerningPairs.addItem(76, pairs);
            }
            pairs = kerningPairs.get_Item(76);
            // These two -140 values are the most negative adjustments in the table.
            pairs.addItem(148, -140);
            pairs.addItem(146, -140);
            pairs.addItem(87, -80);
            pairs.addItem(89, -120);
            pairs.addItem(121, -30);
            pairs.addItem(84, -90);
            pairs.addItem(86, -110);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(81)) {
                pairs = new lf();
                kerningPairs.addItem(81, pairs);
            }
            pairs = kerningPairs.get_Item(81);
            pairs.addItem(85, -10);
            // After code 81, the following codes 46 and 44 get +20, while most other first codes
            // give those same following codes negative values.
            pairs.addItem(46, 20);
            pairs.addItem(44, 20);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(44)) {
                pairs = new lf();
                kerningPairs.addItem(44, pairs);
            }
            pairs = kerningPairs.get_Item(44);
            // The following codes 148 and 146 get -120 here, and the block for first code 46 below
            // repeats the same three values.
            pairs.addItem(148, -120);
            pairs.addItem(32, -40);
            pairs.addItem(146, -120);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(148)) {
                pairs = new lf();
                kerningPairs.addItem(148, pairs);
            }
            pairs = kerningPairs.get_Item(148);
            pairs.addItem(32, -80);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(109)) {
                pairs = new lf();
                kerningPairs.addItem(109, pairs);
            }
            pairs = kerningPairs.get_Item(109);
            pairs.addItem(117, -20);
            pairs.addItem(121, -30);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(102)) {
                pairs = new lf();
                kerningPairs.addItem(102, pairs);
            }
            pairs = kerningPairs.get_Item(102);
            // First code 102 gives +30 to the following codes 148 and 146 and small negative
            // values to the rest.
            pairs.addItem(148, 30);
            pairs.addItem(111, -20);
            pairs.addItem(146, 30);
            pairs.addItem(46, -10);
            pairs.addItem(101, -10);
            pairs.addItem(44, -10);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(74)) {
                pairs = new lf();
                kerningPairs.addItem(74, pairs);
            }
            pairs = kerningPairs.get_Item(74);
            pairs.addItem(65, -20);
            pairs.addItem(117, -20);
            pairs.addItem(46, -20);
            pairs.addItem(44, -20);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(89)) {
                pairs = new lf();
                kerningPairs.addItem(89, pairs);
            }
            pairs = kerningPairs.get_Item(89);
            pairs.addItem(111, -100);
            pairs.addItem(79, -70);
            pairs.addItem(58, -50);
            pairs.addItem(97, -90);
            pairs.addItem(65, -110);
            pairs.addItem(117, -100);
            pairs.addItem(46, -100);
            pairs.addItem(101, -80);
            pairs.addItem(59, -50);
            pairs.addItem(44, -100);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(84)) {
                pairs = new lf();
                kerningPairs.addItem(84, pairs);
            }
            pairs = kerningPairs.get_Item(84);
            pairs.addItem(111, -80);
            pairs.addItem(79, -40);
            pairs.addItem(58, -40);
            pairs.addItem(119, -60);
            pairs.addItem(114, -80);
            pairs.addItem(44, -80);
            pairs.addItem(59, -40);
            pairs.addItem(45, -120);
            pairs.addItem(65, -90);
            pairs.addItem(97, -80);
            pairs.addItem(117, -90);
            pairs.addItem(121, -60);
            pairs.addItem(46, -80);
            pairs.addItem(101, -60);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(121)) {
                pairs = new lf();
                kerningPairs.addItem(121, pairs);
            }
            pairs = kerningPairs.get_Item(121);
            pairs.addItem(111, -25);
            pairs.addItem(97, -30);
            pairs.addItem(46, -80);
            pairs.addItem(101, -10);
            pairs.addItem(44, -80);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(46)) {
                pairs = new lf();
                kerningPairs.addItem(46, pairs);
            }
            pairs = kerningPairs.get_Item(46);
            pairs.addItem(148, -120);
            pairs.addItem(32, -40);
            pairs.addItem(146, -120);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(110)) {
                pairs = new lf();
                kerningPairs.addItem(110, pairs);
            }
            pairs = kerningPairs.get_Item(110);
            pairs.addItem(117, -10);
            pairs.addItem(121, -20);
            pairs.addItem(118, -40);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(120)) {
                pairs = new lf();
                kerningPairs.addItem(120, pairs);
            }
            pairs = kerningPairs.get_Item(120);
            pairs.addItem(101, -10);
        }


        {
            lf<Integer, Integer> pairs = null;
            if (!kerningPairs.containsKey(101)) {
                pairs = new lf();
                kerningPairs.addItem(101, pairs);
            }
            pairs = kerningPairs.get_Item(101);
            pairs.addItem(119, -15);
            pairs.addItem(121, -15);
            pairs.addItem(46, 20);
            pairs.addItem(120, -15);
            pairs.addItem(118, -15);
            pairs.addItem(44, 10);
        }


        // Filled last, after all kerning blocks, with the single alias "Helvetica".
        fontAliases = new l0t();
        fontAliases.addItem("Helvetica");
    }

    /**
     * Delegates with false, so a default instance reports isSymbolic() as false.
     */
    public HelveticaBoldMetrics() {
        this(false);
    }

    /**
     * Only the flag is stored here. Every table and name comes from the shared static state, which
     * the class initializer has already filled before any constructor runs.
     */
    public HelveticaBoldMetrics(boolean symbolic) {
        this.symbolic = symbolic;
    }

    @Override
    public String getEncodingName() {
        return encodingName;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    /**
     * Delegates to getFontName rather than reading fontName, so a subclass that overrides
     * getFontName changes both results.
     */
    @Override
    public String getBaseFontName() {
        return getFontName();
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    /**
     * Returns the shared static collection itself; no copy is made here.
     */
    @Override
    public l0t<String> getFontAliases() {
        return fontAliases;
    }

    /**
     * Always Type1, whatever value the symbolic flag holds.
     */
    @Override
    public FontType getFontType() {
        return com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontType.Type1;
    }

    /**
     * No division is applied: with capHeight 718, a fontSize of 12 returns 8616. The product is
     * plain int arithmetic, so it wraps once fontSize exceeds Integer.MAX_VALUE / 718, about 2.99
     * million.
     */
    @Override
    public int getCapHeight(int fontSize) {
        return fontSize * capHeight;
    }

    @Override
    public int getAscent(int fontSize) {
        return fontSize * ascent;
    }

    /**
     * descent is negative, so a positive size yields a negative result, for example 10 * -207 =
     * -2070.
     */
    @Override
    public int getDescent(int fontSize) {
        return fontSize * descent;
    }

    @Override
    public int getXHeight(int fontSize) {
        return fontSize * xHeight;
    }

    /**
     * Reads spaceWidth (250), not the width-table slot for code 32 (278), so getSpaceWidth(1) is
     * 250 while getCharWidth(32, 1) is 278.
     */
    @Override
    public int getSpaceWidth(int fontSize) {
        return fontSize * spaceWidth;
    }

    /**
     * Scales the fixed 500, so a size of 2 gives 1000.
     */
    @Override
    public int getStemWidth(int fontSize) {
        return fontSize * stemWidth;
    }

    /**
     * Fixed at 32. getWidths uses it both in the size of the returned array and as one of the
     * arguments passed alongside it.
     */
    public int getFirstChar() {
        return firstChar;
    }

    public int getLastChar() {
        return lastChar;
    }

    /**
     * Looks up the raw table value and scales it: getCharWidth(65, 12) = 12 * 722 = 8664. A code
     * with no assigned width returns 0 for any size, and a code outside 0..255 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getCharWidth(int charCode, int fontSize) {
        return fontSize * glyphWidths[charCode];
    }

    @Override
    public int[] getWidths() {
        // A new array is made on each call, sized 255 - 32 + 1 = 224, so callers never receive
        // glyphWidths itself. Unlike getCharWidth, no fontSize is involved.
        int[] widthValues = new int[getLastChar() - getFirstChar() + 1];
        // glyphWidths and the new array are passed to ly.lf together with getFirstChar(), 0 and
        // the same count of 224 used to size the result.
        ly.lf(ly.lI(glyphWidths), getFirstChar(), ly.lI(widthValues), 0, getLastChar() - getFirstChar() + 1);
        return widthValues;
    }

    @Override
    public boolean isSymbolic() {
        // Reflects the constructor argument and nothing else.
        return symbolic;
    }

    @Override
    public lf<Integer, lf<Integer, Integer>> getKerningPairs() {
        // Returns the shared nested table itself. The outer key is the first code of a pair and
        // the inner key is the code that follows it. A first code with no block in the static
        // initializer has no inner table at all.
        return kerningPairs;
    }

    @Override
    public char translateChar(char unicode) {
        // Runs before the encoder is asked, so any setup it does is in place when encode is
        // called.
        prepareCharTranslation();
        char translatedChar = encoder.encode(unicode);
        // A result of 0 means the encoder has no code for this character; any other value is
        // returned as the translated code.
        if (translatedChar != 0) {
            return translatedChar;
        } else {
            // The character is reported first and then replaced by AbstractFont.defaultChar, so
            // callers always get a character back rather than 0 from the encoder.
            reportMissingChar(unicode);
            return AbstractFont.defaultChar;
        }
    }

    @Override
    public boolean containsChar(char unicode) {
        // Uses > 0 where translateChar tests != 0. Because char is unsigned, the two tests agree.
        // This query goes to the encoder without calling prepareCharTranslation first.
        return encoder.encode(unicode) > 0;
    }
}
