/*
 * Maps between character codes, glyph names and glyph ids for one font face. Names come from
 * string ids: ids 0 to 390 use a built-in table of 391 standard names, and higher ids read the
 * face's own string index. Two maps are built lazily on top. One maps name to code from the face's
 * 256-entry encoding table, which getFirstMap consults when choosing a glyph name for a Unicode
 * character through the shared glyph list; the other maps name to id across all ids. getSecondMap
 * instead reads a glyph id straight from the face's code-to-glyph map, and setChar is unsupported.
 * Each lazy table is built once under its own lock and published through a volatile field.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.lib.port.exceptions.FontFormatException2;

public class TextString implements CharMapper2
{

	/**
	 * Each lazily built table has its own monitor, so building one never waits on building
	 * another.
	 */
	private Object nameLock = new Object();
	private Object glyphIndexLock = new Object();
	private Object unicodeMapLock = new Object();
	private FontFace fontFace;
	/**
	 * Volatile so the double-checked lookups publish a fully built map: the field is assigned only
	 * after the local map has been filled.
	 */
	private volatile NamedIntMap unicodeNameMap;
	private volatile NamedIntMap glyphIndexMap;
	/**
	 * Stays null until first use; once filled it holds exactly 391 names indexed by standard
	 * string id.
	 */
	private String[] standardNames;
	/**
	 * Set only after standardNames is filled inside nameLock, so a thread that reads it as true
	 * also sees the filled array.
	 */
	private volatile boolean standardNamesReady;
	private ItemList<TextString> glyphIndexCache = new ItemList<TextString>();

	public TextString(FontFace fontFace)
	{
		this.fontFace = fontFace;
	}

	/**
	 * Only a GlyphName argument has a character, looked up by name in the shared glyph list; where
	 * the cast gives null, as for a GlyphId, the result is char 0.
	 */
	@Override
	public final char charAt(FontObject index)
	{
		GlyphName name = TypeUtil.cast(index, GlyphName.class);
		if (name != null)
		{
			return Encodings.GLYPH_LIST.toChar(name.getName());
		}

		return 0;
	}

	/**
	 * The mapping is read-only: every call throws FontFormatException2.
	 */
	@Override
	public final void setChar(int key, char value)
	{
		throw new FontFormatException2();
	}

	@Override
	public final FontObject getFirstMap(int index)
	{
		// Only the low 16 bits of index are used, so 0x10041 is looked up as 0x0041.
		int bucketNameCount = Encodings.GLYPH_LIST.getNameCount((char) (index & 0xFFFF));

		for (int j = 0; j < bucketNameCount; j++)
		{
			String bucketName = Encodings.GLYPH_LIST.getName((char) (index & 0xFFFF), j);
			// Candidates are tried in glyph-list order, and the first one the font encodes wins. A
			// name whose recorded code is 0 is passed over, including a name first found at code 0
			// and again later, since only its first code is stored.
			if (getUnicodeNameMap().containsKey(bucketName) && (getUnicodeNameMap().getInt(bucketName) != 0))
			{
				return new GlyphName(bucketName);
			}
		}

		// A char with no listed names, or none encoded at a nonzero code, yields NOTDEF.
		return GlyphName.NOTDEF;
	}

	@Override
	public final FontObject getSecondMap(int key)
	{
		// Keys at or past the length of the glyph id array get glyph 0 instead of an exception.
		if (key < this.fontFace.getMetrics().getCodeToGlyphMap().getGlyphIds().length)
		{
			// The stored id is masked to its low 16 bits and read as unsigned, so an entry of -1
			// becomes glyph 65535.
			return new GlyphId(this.fontFace.getMetrics().getCodeToGlyphMap().getGlyphIds()[(char) (key & 0xFFFF)] & 0xFFFF);
		}

		return new GlyphId(0);
	}

	/**
	 * Builds, once, a map from glyph name to the lowest character code from 0 to 255 whose
	 * encoding entry names it, using double-checked locking on unicodeMapLock.
	 */
	public final NamedIntMap getUnicodeNameMap()
	{
		if (this.unicodeNameMap == null)
		{
			synchronized (this.unicodeMapLock)
			{
				if (this.unicodeNameMap == null)
				{
					NamedIntMap map = new NamedIntMap();
					String name;
					for (int i = 0; i < 256; i++)
					{
						// The encoding table must hold at least 256 string ids; each is read as
						// unsigned 16-bit and turned into a name by glyphName.
						name = this.glyphName(this.fontFace.getMetrics().getEncodingTable().stringIds[i] & 0xFFFF);
						// Only the first code is kept: if codes 65 and 200 both name "A", the map
						// holds A to 65.
						if (!map.containsKey(name))
						{
							map.addInt(name, i);
						}
					}
					// Assigned only after the loop, so other threads never see a half-filled map.
					this.unicodeNameMap = map;
				}
			}
		}

		return this.unicodeNameMap;
	}

	/**
	 * Builds, once, a map from glyph name to string id covering the 391 standard ids plus every
	 * entry of the font's string index.
	 */
	public final NamedIntMap getGlyphIndexMap()
	{
		if (this.glyphIndexMap == null)
		{
			synchronized (this.glyphIndexLock)
			{
				if (this.glyphIndexMap == null)
				{
					NamedIntMap map = new NamedIntMap();
					String name;

					// The bound is inclusive: with a string index of 3 entries, ids 0 through 393
					// are visited, and 391 to 393 are entries 0 to 2.
					for (int i = 0; i <= 390 + this.fontFace.getMetrics().getStringIndex().getCount(); i++)
					{
						name = this.glyphName(i);
						// Unlike the unicode map, no containsKey guard applies here, so a name
						// appearing at several ids is passed to setInt each time.
						map.setInt(name, i);
					}
					this.glyphIndexMap = map;
				}
			}
		}

		return this.glyphIndexMap;
	}

	/**
	 * Turns a string id into a name; the id must lie between 0 and 390 plus the string index
	 * count, and a negative id fails the array lookup.
	 */
	private String glyphName(int glyphIndex)
	{
		// One-element arrays act as out parameters, which getItemRange fills with the entry's
		// position and length within the index data.
		int[] position = new int[] {0};
		int[] length = new int[] {0};
		String name;

		if (glyphIndex > 390)
		{
			// Identifiers past the 391 standard strings point into the font's own string index
			this.fontFace.getMetrics().getStringIndex().getItemRange(glyphIndex - 390 - 1, position, length);
			int pos = position[0];
			int len = length[0];

			// The entry's bytes are decoded with the default Encoding3; for id 400 this is string
			// index entry 9.
			name = Encoding3.getDefault().getString(this.fontFace.getMetrics().getStringIndex().getData(), pos, len);
		}
		else
		{
			// Ids 0 through 390 come from the built-in table, so id 1 gives "space".
			name = this.getStandardNames()[glyphIndex];
		}

		return name;
	}

	/**
	 * Returns this instance's table of 391 standard names and fills it on first use under
	 * nameLock; each TextString builds its own copy.
	 */
	protected final String[] getStandardNames()
	{
		if (!this.standardNamesReady)
		{
			synchronized (this.nameLock)
			{
				// The null check stops a second thread that waited on the lock from filling the
				// array again.
				if (standardNames == null)
				{
					standardNames = new String[391];
					this.initStandardNames();
				}
				// Set after initStandardNames returns, so this volatile write publishes the filled
				// array to threads that then skip the lock.
				this.standardNamesReady = true;
			}
		}

		return this.standardNames;
	}

	/**
	 * Fills each of the 391 slots with a fixed name. It must run after the array is allocated,
	 * which getStandardNames does just before calling it.
	 */
	private void initStandardNames()
	{
		// Id 0 is ".notdef", so any encoding entry holding 0 is recorded in the unicode name map
		// under ".notdef".
		standardNames[0] = ".notdef";
		standardNames[1] = "space";
		standardNames[2] = "exclam";
		standardNames[3] = "quotedbl";
		standardNames[4] = "numbersign";
		standardNames[5] = "dollar";
		standardNames[6] = "percent";
		standardNames[7] = "ampersand";
		standardNames[8] = "quoteright";
		standardNames[9] = "parenleft";
		standardNames[10] = "parenright";
		standardNames[11] = "asterisk";
		standardNames[12] = "plus";
		standardNames[13] = "comma";
		standardNames[14] = "hyphen";
		standardNames[15] = "period";
		standardNames[16] = "slash";
		standardNames[17] = "zero";
		standardNames[18] = "one";
		standardNames[19] = "two";
		standardNames[20] = "three";
		standardNames[21] = "four";
		standardNames[22] = "five";
		standardNames[23] = "six";
		standardNames[24] = "seven";
		standardNames[25] = "eight";
		standardNames[26] = "nine";
		standardNames[27] = "colon";
		standardNames[28] = "semicolon";
		standardNames[29] = "less";
		standardNames[30] = "equal";
		standardNames[31] = "greater";
		standardNames[32] = "question";
		standardNames[33] = "at";
		// Ids 34 to 59 hold "A" to "Z" in order, so a capital letter's id is 33 plus its alphabet
		// position.
		standardNames[34] = "A";
		standardNames[35] = "B";
		standardNames[36] = "C";
		standardNames[37] = "D";
		standardNames[38] = "E";
		standardNames[39] = "F";
		standardNames[40] = "G";
		standardNames[41] = "H";
		standardNames[42] = "I";
		standardNames[43] = "J";
		standardNames[44] = "K";
		standardNames[45] = "L";
		standardNames[46] = "M";
		standardNames[47] = "N";
		standardNames[48] = "O";
		standardNames[49] = "P";
		standardNames[50] = "Q";
		standardNames[51] = "R";
		standardNames[52] = "S";
		standardNames[53] = "T";
		standardNames[54] = "U";
		standardNames[55] = "V";
		standardNames[56] = "W";
		standardNames[57] = "X";
		standardNames[58] = "Y";
		standardNames[59] = "Z";
		standardNames[60] = "bracketleft";
		standardNames[61] = "backslash";
		standardNames[62] = "bracketright";
		standardNames[63] = "asciicircum";
		standardNames[64] = "underscore";
		standardNames[65] = "quoteleft";
		// Lowercase "a" to "z" sit at ids 66 to 91, 32 above their capitals.
		standardNames[66] = "a";
		standardNames[67] = "b";
		standardNames[68] = "c";
		standardNames[69] = "d";
		standardNames[70] = "e";
		standardNames[71] = "f";
		standardNames[72] = "g";
		standardNames[73] = "h";
		standardNames[74] = "i";
		standardNames[75] = "j";
		standardNames[76] = "k";
		standardNames[77] = "l";
		standardNames[78] = "m";
		standardNames[79] = "n";
		standardNames[80] = "o";
		standardNames[81] = "p";
		standardNames[82] = "q";
		standardNames[83] = "r";
		standardNames[84] = "s";
		standardNames[85] = "t";
		standardNames[86] = "u";
		standardNames[87] = "v";
		standardNames[88] = "w";
		standardNames[89] = "x";
		standardNames[90] = "y";
		standardNames[91] = "z";
		standardNames[92] = "braceleft";
		standardNames[93] = "bar";
		standardNames[94] = "braceright";
		standardNames[95] = "asciitilde";
		standardNames[96] = "exclamdown";
		standardNames[97] = "cent";
		standardNames[98] = "sterling";
		standardNames[99] = "fraction";
		standardNames[100] = "yen";
		standardNames[101] = "florin";
		standardNames[102] = "section";
		standardNames[103] = "currency";
		standardNames[104] = "quotesingle";
		standardNames[105] = "quotedblleft";
		standardNames[106] = "guillemotleft";
		standardNames[107] = "guilsinglleft";
		standardNames[108] = "guilsinglright";
		standardNames[109] = "fi";
		standardNames[110] = "fl";
		standardNames[111] = "endash";
		standardNames[112] = "dagger";
		standardNames[113] = "daggerdbl";
		standardNames[114] = "periodcentered";
		standardNames[115] = "paragraph";
		standardNames[116] = "bullet";
		standardNames[117] = "quotesinglbase";
		standardNames[118] = "quotedblbase";
		standardNames[119] = "quotedblright";
		standardNames[120] = "guillemotright";
		standardNames[121] = "ellipsis";
		standardNames[122] = "perthousand";
		standardNames[123] = "questiondown";
		standardNames[124] = "grave";
		standardNames[125] = "acute";
		standardNames[126] = "circumflex";
		standardNames[127] = "tilde";
		standardNames[128] = "macron";
		standardNames[129] = "breve";
		standardNames[130] = "dotaccent";
		standardNames[131] = "dieresis";
		standardNames[132] = "ring";
		standardNames[133] = "cedilla";
		standardNames[134] = "hungarumlaut";
		standardNames[135] = "ogonek";
		standardNames[136] = "caron";
		standardNames[137] = "emdash";
		standardNames[138] = "AE";
		standardNames[139] = "ordfeminine";
		standardNames[140] = "Lslash";
		standardNames[141] = "Oslash";
		standardNames[142] = "OE";
		standardNames[143] = "ordmasculine";
		standardNames[144] = "ae";
		standardNames[145] = "dotlessi";
		standardNames[146] = "lslash";
		standardNames[147] = "oslash";
		standardNames[148] = "oe";
		standardNames[149] = "germandbls";
		standardNames[150] = "onesuperior";
		standardNames[151] = "logicalnot";
		standardNames[152] = "mu";
		standardNames[153] = "trademark";
		standardNames[154] = "Eth";
		standardNames[155] = "onehalf";
		standardNames[156] = "plusminus";
		standardNames[157] = "Thorn";
		standardNames[158] = "onequarter";
		standardNames[159] = "divide";
		standardNames[160] = "brokenbar";
		standardNames[161] = "degree";
		standardNames[162] = "thorn";
		standardNames[163] = "threequarters";
		standardNames[164] = "twosuperior";
		standardNames[165] = "registered";
		standardNames[166] = "minus";
		standardNames[167] = "eth";
		standardNames[168] = "multiply";
		standardNames[169] = "threesuperior";
		standardNames[170] = "copyright";
		// Ids 171 to 228 hold the accented Latin letters, capitals first.
		standardNames[171] = "Aacute";
		standardNames[172] = "Acircumflex";
		standardNames[173] = "Adieresis";
		standardNames[174] = "Agrave";
		standardNames[175] = "Aring";
		standardNames[176] = "Atilde";
		standardNames[177] = "Ccedilla";
		standardNames[178] = "Eacute";
		standardNames[179] = "Ecircumflex";
		standardNames[180] = "Edieresis";
		standardNames[181] = "Egrave";
		standardNames[182] = "Iacute";
		standardNames[183] = "Icircumflex";
		standardNames[184] = "Idieresis";
		standardNames[185] = "Igrave";
		standardNames[186] = "Ntilde";
		standardNames[187] = "Oacute";
		standardNames[188] = "Ocircumflex";
		standardNames[189] = "Odieresis";
		standardNames[190] = "Ograve";
		standardNames[191] = "Otilde";
		standardNames[192] = "Scaron";
		standardNames[193] = "Uacute";
		standardNames[194] = "Ucircumflex";
		standardNames[195] = "Udieresis";
		standardNames[196] = "Ugrave";
		standardNames[197] = "Yacute";
		standardNames[198] = "Ydieresis";
		standardNames[199] = "Zcaron";
		standardNames[200] = "aacute";
		standardNames[201] = "acircumflex";
		standardNames[202] = "adieresis";
		standardNames[203] = "agrave";
		standardNames[204] = "aring";
		standardNames[205] = "atilde";
		standardNames[206] = "ccedilla";
		standardNames[207] = "eacute";
		standardNames[208] = "ecircumflex";
		standardNames[209] = "edieresis";
		standardNames[210] = "egrave";
		standardNames[211] = "iacute";
		standardNames[212] = "icircumflex";
		standardNames[213] = "idieresis";
		standardNames[214] = "igrave";
		standardNames[215] = "ntilde";
		standardNames[216] = "oacute";
		standardNames[217] = "ocircumflex";
		standardNames[218] = "odieresis";
		standardNames[219] = "ograve";
		standardNames[220] = "otilde";
		standardNames[221] = "scaron";
		standardNames[222] = "uacute";
		standardNames[223] = "ucircumflex";
		standardNames[224] = "udieresis";
		standardNames[225] = "ugrave";
		standardNames[226] = "yacute";
		standardNames[227] = "ydieresis";
		standardNames[228] = "zcaron";
		// From id 229 to 378 the table holds small-cap, old-style, superior and inferior variants.
		standardNames[229] = "exclamsmall";
		standardNames[230] = "Hungarumlautsmall";
		standardNames[231] = "dollaroldstyle";
		standardNames[232] = "dollarsuperior";
		standardNames[233] = "ampersandsmall";
		standardNames[234] = "Acutesmall";
		standardNames[235] = "parenleftsuperior";
		standardNames[236] = "parenrightsuperior";
		standardNames[237] = "twodotenleader";
		standardNames[238] = "onedotenleader";
		standardNames[239] = "zerooldstyle";
		standardNames[240] = "oneoldstyle";
		standardNames[241] = "twooldstyle";
		standardNames[242] = "threeoldstyle";
		standardNames[243] = "fouroldstyle";
		standardNames[244] = "fiveoldstyle";
		standardNames[245] = "sixoldstyle";
		standardNames[246] = "sevenoldstyle";
		standardNames[247] = "eightoldstyle";
		standardNames[248] = "nineoldstyle";
		standardNames[249] = "commasuperior";
		standardNames[250] = "threequartersemdash";
		standardNames[251] = "periodsuperior";
		standardNames[252] = "questionsmall";
		standardNames[253] = "asuperior";
		standardNames[254] = "bsuperior";
		standardNames[255] = "centsuperior";
		standardNames[256] = "dsuperior";
		standardNames[257] = "esuperior";
		standardNames[258] = "isuperior";
		standardNames[259] = "lsuperior";
		standardNames[260] = "msuperior";
		standardNames[261] = "nsuperior";
		standardNames[262] = "osuperior";
		standardNames[263] = "rsuperior";
		standardNames[264] = "ssuperior";
		standardNames[265] = "tsuperior";
		standardNames[266] = "ff";
		standardNames[267] = "ffi";
		standardNames[268] = "ffl";
		standardNames[269] = "parenleftinferior";
		standardNames[270] = "parenrightinferior";
		standardNames[271] = "Circumflexsmall";
		standardNames[272] = "hyphensuperior";
		standardNames[273] = "Gravesmall";
		standardNames[274] = "Asmall";
		standardNames[275] = "Bsmall";
		standardNames[276] = "Csmall";
		standardNames[277] = "Dsmall";
		standardNames[278] = "Esmall";
		standardNames[279] = "Fsmall";
		standardNames[280] = "Gsmall";
		standardNames[281] = "Hsmall";
		standardNames[282] = "Ismall";
		standardNames[283] = "Jsmall";
		standardNames[284] = "Ksmall";
		standardNames[285] = "Lsmall";
		standardNames[286] = "Msmall";
		standardNames[287] = "Nsmall";
		standardNames[288] = "Osmall";
		standardNames[289] = "Psmall";
		standardNames[290] = "Qsmall";
		standardNames[291] = "Rsmall";
		standardNames[292] = "Ssmall";
		standardNames[293] = "Tsmall";
		standardNames[294] = "Usmall";
		standardNames[295] = "Vsmall";
		standardNames[296] = "Wsmall";
		standardNames[297] = "Xsmall";
		standardNames[298] = "Ysmall";
		standardNames[299] = "Zsmall";
		standardNames[300] = "colonmonetary";
		standardNames[301] = "onefitted";
		standardNames[302] = "rupiah";
		standardNames[303] = "Tildesmall";
		standardNames[304] = "exclamdownsmall";
		standardNames[305] = "centoldstyle";
		standardNames[306] = "Lslashsmall";
		standardNames[307] = "Scaronsmall";
		standardNames[308] = "Zcaronsmall";
		standardNames[309] = "Dieresissmall";
		standardNames[310] = "Brevesmall";
		standardNames[311] = "Caronsmall";
		standardNames[312] = "Dotaccentsmall";
		standardNames[313] = "Macronsmall";
		standardNames[314] = "figuredash";
		standardNames[315] = "hypheninferior";
		standardNames[316] = "Ogoneksmall";
		standardNames[317] = "Ringsmall";
		standardNames[318] = "Cedillasmall";
		standardNames[319] = "questiondownsmall";
		standardNames[320] = "oneeighth";
		standardNames[321] = "threeeighths";
		standardNames[322] = "fiveeighths";
		standardNames[323] = "seveneighths";
		standardNames[324] = "onethird";
		standardNames[325] = "twothirds";
		standardNames[326] = "zerosuperior";
		standardNames[327] = "foursuperior";
		standardNames[328] = "fivesuperior";
		standardNames[329] = "sixsuperior";
		standardNames[330] = "sevensuperior";
		standardNames[331] = "eightsuperior";
		standardNames[332] = "ninesuperior";
		standardNames[333] = "zeroinferior";
		standardNames[334] = "oneinferior";
		standardNames[335] = "twoinferior";
		standardNames[336] = "threeinferior";
		standardNames[337] = "fourinferior";
		standardNames[338] = "fiveinferior";
		standardNames[339] = "sixinferior";
		standardNames[340] = "seveninferior";
		standardNames[341] = "eightinferior";
		standardNames[342] = "nineinferior";
		standardNames[343] = "centinferior";
		standardNames[344] = "dollarinferior";
		standardNames[345] = "periodinferior";
		standardNames[346] = "commainferior";
		standardNames[347] = "Agravesmall";
		standardNames[348] = "Aacutesmall";
		standardNames[349] = "Acircumflexsmall";
		standardNames[350] = "Atildesmall";
		standardNames[351] = "Adieresissmall";
		standardNames[352] = "Aringsmall";
		standardNames[353] = "AEsmall";
		standardNames[354] = "Ccedillasmall";
		standardNames[355] = "Egravesmall";
		standardNames[356] = "Eacutesmall";
		standardNames[357] = "Ecircumflexsmall";
		standardNames[358] = "Edieresissmall";
		standardNames[359] = "Igravesmall";
		standardNames[360] = "Iacutesmall";
		standardNames[361] = "Icircumflexsmall";
		standardNames[362] = "Idieresissmall";
		standardNames[363] = "Ethsmall";
		standardNames[364] = "Ntildesmall";
		standardNames[365] = "Ogravesmall";
		standardNames[366] = "Oacutesmall";
		standardNames[367] = "Ocircumflexsmall";
		standardNames[368] = "Otildesmall";
		standardNames[369] = "Odieresissmall";
		standardNames[370] = "OEsmall";
		standardNames[371] = "Oslashsmall";
		standardNames[372] = "Ugravesmall";
		standardNames[373] = "Uacutesmall";
		standardNames[374] = "Ucircumflexsmall";
		standardNames[375] = "Udieresissmall";
		standardNames[376] = "Yacutesmall";
		standardNames[377] = "Thornsmall";
		standardNames[378] = "Ydieresissmall";
		// Ids 379 to 382 are these numbered names rather than glyph names.
		standardNames[379] = "001.000";
		standardNames[380] = "001.001";
		standardNames[381] = "001.002";
		standardNames[382] = "001.003";
		// The last eight ids, 383 to 390, are weight words. 390 is the highest standard id, which
		// is why glyphName sends 391 and above to the string index.
		standardNames[383] = "Black";
		standardNames[384] = "Bold";
		standardNames[385] = "Book";
		standardNames[386] = "Light";
		standardNames[387] = "Medium";
		standardNames[388] = "Regular";
		standardNames[389] = "Roman";
		standardNames[390] = "Semibold";
	}

}
