/*
 * Translates between glyph names, string ids and glyph ids for a CffGlyphSource. String ids 0 to
 * 390 name entries of a built-in table of 391 names, and higher ids name strings stored in the
 * font's row index. getNameIndex builds one name-to-id map over both ranges, and lookup turns an
 * id or character code into a glyph id through the font's char code table. Both lazy tables are
 * published through volatile fields after a build under a lock, so concurrent callers see either
 * nothing or a complete table. The encoding cannot be changed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.handlers;

import com.belvovio.viewer.internal.vendor.engine.document.core.collections.ObjectStack;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.GlyphEncoding;
import com.belvovio.viewer.internal.render.model.IntProperties;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;

public class GlyphNames implements GlyphEncoding {
    private CffGlyphSource font;
    private String[] names;
    /**
     * Set only after the table is filled. Readers test this flag rather than names, because names
     * is assigned before it is filled.
     */
    private volatile boolean namesReady;
    /**
     * Built completely in a local map and only then assigned, so readers without the lock never
     * see a partly filled index.
     */
    private volatile IntProperties nameIndex;
    private ObjectStack buffer;

    //region Synchronization
    private Object namesLock;
    private Object indexLock;
    private Object spareLock;
    //endregion


    GlyphNames(CffGlyphSource font) {
        namesLock = new Object();
        indexLock = new Object();
        spareLock = new Object();
        buffer = new ObjectStack();
        this.font = font;
    }


    @Override
    public final void mapCode(int code, char unicode) {
        // The mapping is read-only, so every call fails.
        throw new NotSupportedException2();
    }


    @Override
    public final GlyphCode lookup(char unicode) {
        // The argument is used as an index into the char code table, and
        // CffGlyphSource.lookupGlyphId passes string ids here as well. Entries are read as
        // unsigned 16-bit values, and any value past the table's end maps to glyph 0.
        if (unicode < font.getFontFile().getMatrix().getCharCodes().length)
            return new NumericGlyphCode(font.getFontFile().getMatrix().getCharCodes()[unicode] & 0xffff);
        else
            return new NumericGlyphCode(0);
    }


    /**
     * Maps each name to its string id. The id range is read from the font's row index once and
     * then frozen, so the row index must be filled before the first call.
     */
    public final IntProperties getNameIndex() {
        if (nameIndex == null) {
            synchronized (indexLock) {
                // The second test inside indexLock keeps two threads that both saw null from
                // building the map twice.
                if (nameIndex == null) {
                    IntProperties index = new IntProperties();
                    int i = 0;
                    // Covers each id from 0 up to the row index count plus 390, that is count +
                    // 391 ids, in ascending order. With 5 strings in the row index, ids 0 to 395
                    // are added, and the last five come from row entries 0 to 4.
                    for (int length = font.getFontFile().getRowIndex().getCount() + 390 + 1; i < length; i++) {
                        String name = getName(i);
                        index.setInt(name, i);
                    }
                    nameIndex = index;
                }
            }
        }
        return nameIndex;
    }

    /**
     * Resolves one string id to its name. Ids 0 to 390 never touch the font data.
     */
    private String getName(int succ) {
        int ptr = 0;
        int len = 0;
        String result;
        int index;
        // ids above the predefined table are read from the font's own string index
        if (succ > 390) {
            // Id 391 reads row entry 0 and id 393 reads entry 2. locate fills the two arrays with
            // the values then passed to the standard charset as decode offset and length.
            int[] p0 = new int[]{ptr};
            int[] p1 = new int[]{len};
            font.getFontFile().getRowIndex().locate(succ - 390 - 1, p0, p1);
            index = p0[0];
            len = p1[0];
            result = Charsets.getStandard().decode(font.getFontFile().getRowIndex().getBuffer(), index, len);
        } else {
            // Ids 0 to 390 read the built-in table, which is filled on first use.
            result = getNames()[succ];
        }
        return result;
    }

    /**
     * Fills the table on first call. getName reads the names through this method, not through the
     * field.
     */
    protected final String[] getNames() {
        if (!namesReady) {
            synchronized (namesLock) {
                // names, not the flag, is retested under the lock, so a thread that waited while
                // another filled the table does not allocate a new array.
                if (names == null) {
                    // Size 391 must match the 390 cutoff in getName and the + 390 + 1 bound in
                    // getNameIndex. Changing one without the others sends ids to the wrong source.
                    this.names = new String[391];
                    loadNames();
                }
                namesReady = true;
            }
        }
        return names;
    }

    // Predefined names, indexed by string id
    private void loadNames() {
        // Slot 0 holds .notdef, and each slot from 0 to 390 is assigned exactly once, so no entry
        // of the array stays null.
        names[0] = ".notdef";
        // Slots 1 to 95 follow character codes 32 to 126 in order, so a slot equals the code minus
        // 31. 'A' (65) is slot 34, 'a' (97) is slot 66, and code 126 is slot 95.
        names[1] = "space";
        names[2] = "exclam";
        names[3] = "quotedbl";
        names[4] = "numbersign";
        names[5] = "dollar";
        names[6] = "percent";
        names[7] = "ampersand";
        // Slot 8 sits where code 39 falls and slot 65 where code 96 falls, yet they carry the
        // names quoteright and quoteleft.
        names[8] = "quoteright";
        names[9] = "parenleft";
        names[10] = "parenright";
        names[11] = "asterisk";
        names[12] = "plus";
        names[13] = "comma";
        names[14] = "hyphen";
        names[15] = "period";
        names[16] = "slash";
        // Digits zero to nine sit in slots 17 to 26, so a digit's slot is its value plus 17.
        names[17] = "zero";
        names[18] = "one";
        names[19] = "two";
        names[20] = "three";
        names[21] = "four";
        names[22] = "five";
        names[23] = "six";
        names[24] = "seven";
        names[25] = "eight";
        names[26] = "nine";
        names[27] = "colon";
        names[28] = "semicolon";
        names[29] = "less";
        names[30] = "equal";
        names[31] = "greater";
        names[32] = "question";
        names[33] = "at";
        // Uppercase letters run in slots 34 to 59 and lowercase in 66 to 91, so each lowercase
        // slot is its uppercase slot plus 32.
        names[34] = "A";
        names[35] = "B";
        names[36] = "C";
        names[37] = "D";
        names[38] = "E";
        names[39] = "F";
        names[40] = "G";
        names[41] = "H";
        names[42] = "I";
        names[43] = "J";
        names[44] = "K";
        names[45] = "L";
        names[46] = "M";
        names[47] = "N";
        names[48] = "O";
        names[49] = "P";
        names[50] = "Q";
        names[51] = "R";
        names[52] = "S";
        names[53] = "T";
        names[54] = "U";
        names[55] = "V";
        names[56] = "W";
        names[57] = "X";
        names[58] = "Y";
        names[59] = "Z";
        names[60] = "bracketleft";
        names[61] = "backslash";
        names[62] = "bracketright";
        names[63] = "asciicircum";
        names[64] = "underscore";
        names[65] = "quoteleft";
        names[66] = "a";
        names[67] = "b";
        names[68] = "c";
        names[69] = "d";
        names[70] = "e";
        names[71] = "f";
        names[72] = "g";
        names[73] = "h";
        names[74] = "i";
        names[75] = "j";
        names[76] = "k";
        names[77] = "l";
        names[78] = "m";
        names[79] = "n";
        names[80] = "o";
        names[81] = "p";
        names[82] = "q";
        names[83] = "r";
        names[84] = "s";
        names[85] = "t";
        names[86] = "u";
        names[87] = "v";
        names[88] = "w";
        names[89] = "x";
        names[90] = "y";
        names[91] = "z";
        names[92] = "braceleft";
        names[93] = "bar";
        names[94] = "braceright";
        names[95] = "asciitilde";
        // From slot 96 on, the order no longer follows a run of character codes, so positions must
        // be taken from this table, not computed.
        names[96] = "exclamdown";
        names[97] = "cent";
        names[98] = "sterling";
        names[99] = "fraction";
        names[100] = "yen";
        names[101] = "florin";
        names[102] = "section";
        names[103] = "currency";
        names[104] = "quotesingle";
        names[105] = "quotedblleft";
        names[106] = "guillemotleft";
        names[107] = "guilsinglleft";
        names[108] = "guilsinglright";
        names[109] = "fi";
        names[110] = "fl";
        names[111] = "endash";
        names[112] = "dagger";
        names[113] = "daggerdbl";
        names[114] = "periodcentered";
        names[115] = "paragraph";
        names[116] = "bullet";
        names[117] = "quotesinglbase";
        names[118] = "quotedblbase";
        names[119] = "quotedblright";
        names[120] = "guillemotright";
        names[121] = "ellipsis";
        names[122] = "perthousand";
        names[123] = "questiondown";
        names[124] = "grave";
        names[125] = "acute";
        names[126] = "circumflex";
        names[127] = "tilde";
        names[128] = "macron";
        names[129] = "breve";
        names[130] = "dotaccent";
        names[131] = "dieresis";
        names[132] = "ring";
        names[133] = "cedilla";
        names[134] = "hungarumlaut";
        names[135] = "ogonek";
        names[136] = "caron";
        names[137] = "emdash";
        names[138] = "AE";
        names[139] = "ordfeminine";
        names[140] = "Lslash";
        names[141] = "Oslash";
        names[142] = "OE";
        names[143] = "ordmasculine";
        names[144] = "ae";
        names[145] = "dotlessi";
        names[146] = "lslash";
        names[147] = "oslash";
        names[148] = "oe";
        names[149] = "germandbls";
        names[150] = "onesuperior";
        names[151] = "logicalnot";
        names[152] = "mu";
        names[153] = "trademark";
        names[154] = "Eth";
        names[155] = "onehalf";
        names[156] = "plusminus";
        names[157] = "Thorn";
        names[158] = "onequarter";
        names[159] = "divide";
        names[160] = "brokenbar";
        names[161] = "degree";
        names[162] = "thorn";
        names[163] = "threequarters";
        names[164] = "twosuperior";
        names[165] = "registered";
        names[166] = "minus";
        names[167] = "eth";
        names[168] = "multiply";
        names[169] = "threesuperior";
        names[170] = "copyright";
        // Accented capitals fill slots 171 to 199 and their lowercase forms 200 to 228 in the same
        // order. 'Aacute' at 171 pairs with 'aacute' at 200, 29 slots later, and 'Zcaron' at 199
        // pairs with 'zcaron' at 228.
        names[171] = "Aacute";
        names[172] = "Acircumflex";
        names[173] = "Adieresis";
        names[174] = "Agrave";
        names[175] = "Aring";
        names[176] = "Atilde";
        names[177] = "Ccedilla";
        names[178] = "Eacute";
        names[179] = "Ecircumflex";
        names[180] = "Edieresis";
        names[181] = "Egrave";
        names[182] = "Iacute";
        names[183] = "Icircumflex";
        names[184] = "Idieresis";
        names[185] = "Igrave";
        names[186] = "Ntilde";
        names[187] = "Oacute";
        names[188] = "Ocircumflex";
        names[189] = "Odieresis";
        names[190] = "Ograve";
        names[191] = "Otilde";
        names[192] = "Scaron";
        names[193] = "Uacute";
        names[194] = "Ucircumflex";
        names[195] = "Udieresis";
        names[196] = "Ugrave";
        names[197] = "Yacute";
        names[198] = "Ydieresis";
        names[199] = "Zcaron";
        names[200] = "aacute";
        names[201] = "acircumflex";
        names[202] = "adieresis";
        names[203] = "agrave";
        names[204] = "aring";
        names[205] = "atilde";
        names[206] = "ccedilla";
        names[207] = "eacute";
        names[208] = "ecircumflex";
        names[209] = "edieresis";
        names[210] = "egrave";
        names[211] = "iacute";
        names[212] = "icircumflex";
        names[213] = "idieresis";
        names[214] = "igrave";
        names[215] = "ntilde";
        names[216] = "oacute";
        names[217] = "ocircumflex";
        names[218] = "odieresis";
        names[219] = "ograve";
        names[220] = "otilde";
        names[221] = "scaron";
        names[222] = "uacute";
        names[223] = "ucircumflex";
        names[224] = "udieresis";
        names[225] = "ugrave";
        names[226] = "yacute";
        names[227] = "ydieresis";
        names[228] = "zcaron";
        // Slots 229 to 378 mostly hold small, superior, inferior and oldstyle variants.
        names[229] = "exclamsmall";
        names[230] = "Hungarumlautsmall";
        names[231] = "dollaroldstyle";
        names[232] = "dollarsuperior";
        names[233] = "ampersandsmall";
        names[234] = "Acutesmall";
        names[235] = "parenleftsuperior";
        names[236] = "parenrightsuperior";
        names[237] = "twodotenleader";
        names[238] = "onedotenleader";
        names[239] = "zerooldstyle";
        names[240] = "oneoldstyle";
        names[241] = "twooldstyle";
        names[242] = "threeoldstyle";
        names[243] = "fouroldstyle";
        names[244] = "fiveoldstyle";
        names[245] = "sixoldstyle";
        names[246] = "sevenoldstyle";
        names[247] = "eightoldstyle";
        names[248] = "nineoldstyle";
        names[249] = "commasuperior";
        names[250] = "threequartersemdash";
        names[251] = "periodsuperior";
        names[252] = "questionsmall";
        names[253] = "asuperior";
        names[254] = "bsuperior";
        names[255] = "centsuperior";
        names[256] = "dsuperior";
        names[257] = "esuperior";
        names[258] = "isuperior";
        names[259] = "lsuperior";
        names[260] = "msuperior";
        names[261] = "nsuperior";
        names[262] = "osuperior";
        names[263] = "rsuperior";
        names[264] = "ssuperior";
        names[265] = "tsuperior";
        // Slots 266 to 268 hold the ligature names ff, ffi and ffl, apart from fi and fl at 109
        // and 110.
        names[266] = "ff";
        names[267] = "ffi";
        names[268] = "ffl";
        names[269] = "parenleftinferior";
        names[270] = "parenrightinferior";
        names[271] = "Circumflexsmall";
        names[272] = "hyphensuperior";
        names[273] = "Gravesmall";
        // The small capitals Asmall to Zsmall run in slots 274 to 299 in alphabet order.
        names[274] = "Asmall";
        names[275] = "Bsmall";
        names[276] = "Csmall";
        names[277] = "Dsmall";
        names[278] = "Esmall";
        names[279] = "Fsmall";
        names[280] = "Gsmall";
        names[281] = "Hsmall";
        names[282] = "Ismall";
        names[283] = "Jsmall";
        names[284] = "Ksmall";
        names[285] = "Lsmall";
        names[286] = "Msmall";
        names[287] = "Nsmall";
        names[288] = "Osmall";
        names[289] = "Psmall";
        names[290] = "Qsmall";
        names[291] = "Rsmall";
        names[292] = "Ssmall";
        names[293] = "Tsmall";
        names[294] = "Usmall";
        names[295] = "Vsmall";
        names[296] = "Wsmall";
        names[297] = "Xsmall";
        names[298] = "Ysmall";
        names[299] = "Zsmall";
        names[300] = "colonmonetary";
        names[301] = "onefitted";
        names[302] = "rupiah";
        names[303] = "Tildesmall";
        names[304] = "exclamdownsmall";
        names[305] = "centoldstyle";
        names[306] = "Lslashsmall";
        names[307] = "Scaronsmall";
        names[308] = "Zcaronsmall";
        names[309] = "Dieresissmall";
        names[310] = "Brevesmall";
        names[311] = "Caronsmall";
        names[312] = "Dotaccentsmall";
        names[313] = "Macronsmall";
        names[314] = "figuredash";
        names[315] = "hypheninferior";
        names[316] = "Ogoneksmall";
        names[317] = "Ringsmall";
        names[318] = "Cedillasmall";
        names[319] = "questiondownsmall";
        names[320] = "oneeighth";
        names[321] = "threeeighths";
        names[322] = "fiveeighths";
        names[323] = "seveneighths";
        names[324] = "onethird";
        names[325] = "twothirds";
        names[326] = "zerosuperior";
        names[327] = "foursuperior";
        names[328] = "fivesuperior";
        names[329] = "sixsuperior";
        names[330] = "sevensuperior";
        names[331] = "eightsuperior";
        names[332] = "ninesuperior";
        names[333] = "zeroinferior";
        names[334] = "oneinferior";
        names[335] = "twoinferior";
        names[336] = "threeinferior";
        names[337] = "fourinferior";
        names[338] = "fiveinferior";
        names[339] = "sixinferior";
        names[340] = "seveninferior";
        names[341] = "eightinferior";
        names[342] = "nineinferior";
        names[343] = "centinferior";
        names[344] = "dollarinferior";
        names[345] = "periodinferior";
        names[346] = "commainferior";
        names[347] = "Agravesmall";
        names[348] = "Aacutesmall";
        names[349] = "Acircumflexsmall";
        names[350] = "Atildesmall";
        names[351] = "Adieresissmall";
        names[352] = "Aringsmall";
        names[353] = "AEsmall";
        names[354] = "Ccedillasmall";
        names[355] = "Egravesmall";
        names[356] = "Eacutesmall";
        names[357] = "Ecircumflexsmall";
        names[358] = "Edieresissmall";
        names[359] = "Igravesmall";
        names[360] = "Iacutesmall";
        names[361] = "Icircumflexsmall";
        names[362] = "Idieresissmall";
        names[363] = "Ethsmall";
        names[364] = "Ntildesmall";
        names[365] = "Ogravesmall";
        names[366] = "Oacutesmall";
        names[367] = "Ocircumflexsmall";
        names[368] = "Otildesmall";
        names[369] = "Odieresissmall";
        names[370] = "OEsmall";
        names[371] = "Oslashsmall";
        names[372] = "Ugravesmall";
        names[373] = "Uacutesmall";
        names[374] = "Ucircumflexsmall";
        names[375] = "Udieresissmall";
        names[376] = "Yacutesmall";
        names[377] = "Thornsmall";
        names[378] = "Ydieresissmall";
        // Slots 379 to 382 hold four numbered names of the form 001.00n, kept as plain strings
        // like any other slot.
        names[379] = "001.000";
        names[380] = "001.001";
        names[381] = "001.002";
        names[382] = "001.003";
        // The last eight slots, 383 to 390, hold style words from Black to Semibold. Slot 390 is
        // the highest id served from this table, and id 391 is the first read from the row index.
        names[383] = "Black";
        names[384] = "Bold";
        names[385] = "Book";
        names[386] = "Light";
        names[387] = "Medium";
        names[388] = "Regular";
        names[389] = "Roman";
        // Last assignment. The table has no slot 391, which matches the array size.
        names[390] = "Semibold";
    }


}
