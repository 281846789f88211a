package com.belvovio.viewer.internal.c.a.pd.internal.fonts3;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphs.GlyphList;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CustomEncoding implements Encoding2 {
    public static String NOTDEF_NAME = ".notdef";
    private char[] charByCode;
    private char[] codeToGlyph;
    private String[] glyphNames;
    private String name;
    private char notdefChar = '\u0000';
    private char[] sortedChars;
    private char[] sortedCodes;

    public CustomEncoding(String name, int[] table) {
        this(name, table, null);
    }

    public CustomEncoding(String name, int[] table, String[] glyphNames) {
        this.name = name;
        buildTables(table);
        if (glyphNames != null) {
            this.glyphNames = new String[256];
            for (int i = 0; i < 256; i++) {
                String s = glyphNames[i];
                if (s == null) {
                    this.glyphNames[i] = NOTDEF_NAME;
                } else {
                    this.glyphNames[i] = s;
                }
            }
        }
    }

    protected void buildTables(int[] table) {
        int miscCount = 0;
        this.charByCode = new char[256];
        this.codeToGlyph = new char[256];
        for (int i = 0; i < this.codeToGlyph.length; i++) {
            this.codeToGlyph[i] = 65535;
        }
        for (int i2 = 0; i2 < table.length; i2 += 2) {
            char ch = TypeHelper.castToChar(table[i2 + 1], 9);
            if (ch < 256) {
                if (this.charByCode[ch] == 0) {
                    this.charByCode[ch] = TypeHelper.castToChar(table[i2], 9);
                }
            } else {
                miscCount++;
            }
            if (this.codeToGlyph[table[i2]] == 65535) {
                this.codeToGlyph[table[i2]] = ch;
            }
        }
        // Characters above 0xFF are kept sorted for binary search in mapUnicode.
        this.sortedCodes = new char[miscCount];
        this.sortedChars = new char[miscCount];
        int miscCount2 = 0;
        for (int i4 = 0; i4 < table.length; i4 += 2) {
            char ch2 = TypeHelper.castToChar(table[i4 + 1], 9);
            if (ch2 >= 256) {
                miscCount2++;
                int j = miscCount2 - 1;
                while (true) {
                    if (j < 0) {
                        break;
                    } else if (j <= 0 || this.sortedCodes[j - 1] < ch2) {
                        this.sortedCodes[j] = ch2;
                        this.sortedChars[j] = TypeHelper.castToChar(table[i4], 9);
                        break;
                    } else {
                        this.sortedCodes[j] = this.sortedCodes[j - 1];
                        this.sortedChars[j] = this.sortedChars[j - 1];
                        j--;
                    }
                }
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public char mapUnicode(char unicode) {
        if (unicode < 256) {
            char ch = this.charByCode[unicode];
            if (ch > 0) {
                return ch;
            }
        }
        int lo = 0;
        int hi = this.sortedCodes.length - 1;
        while (hi >= lo) {
            int mid = (lo + hi) / 2;
            char c = this.sortedCodes[mid];
            if (unicode == c) {
                return this.sortedChars[mid];
            }
            if (unicode < c) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }
        return this.notdefChar;
    }

    public char getCharForCode(int code) {
        return this.codeToGlyph[code];
    }

    public char[] getGlyphTable() {
        char[] t = new char[this.codeToGlyph.length];
        ArrayUtil.copy(ArrayUtil.wrap(this.codeToGlyph), 0, ArrayUtil.wrap(t), 0, this.codeToGlyph.length);
        return t;
    }

    public short indexOfName(String name) {
        String[] names = this.glyphNames;
        if (names == null) {
            names = getGlyphNames();
        }
        short count = TypeHelper.castToShort(names.length, 9);
        for (short i = 0; i < count; i++) {
            if (StringHelper.areEqual(names[i], name)) {
                return i;
            }
        }
        return -1;
    }

    public String[] getGlyphNames() {
        if (this.glyphNames != null) {
            String[] names = new String[this.glyphNames.length];
            ArrayUtil.copy(ArrayUtil.wrap((Object) this.glyphNames), 0, ArrayUtil.wrap((Object) names), 0, this.glyphNames.length);
            return names;
        }
        String[] names2 = new String[256];
        for (int i = 0; i < names2.length; i++) {
            names2[i] = NOTDEF_NAME;
        }
        for (int i2 = 0; i2 < 256; i2++) {
            char c = getCharForCode(i2);
            if (c != 65535) {
                String str = GlyphList.lookupName(Char.asString(c));
                if (str.length() > 0) {
                    names2[i2] = str;
                }
            }
        }
        return names2;
    }

    @Override
    public String toString() {
        return getName();
    }
}
