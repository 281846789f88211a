/*
 * Identifies a glyph by two long ids, a char code and a list of glyph codes, and also carries the
 * font it came from plus a mutable mapping and a boolean flag. Two keys are equal only when their
 * code lists, both ids and the char code all match. Hashing uses the first id alone, so keys
 * sharing that id land in the same hash bucket and are told apart by equals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;

public class GlyphKey {
    private final long firstId;
    private final long secondId;
    private final GenericList<Integer> codes;
    private final FontFaceInfo font;
    /**
     * Starts null and is set only through setMapping; it plays no part in equals or hashCode.
     */
    private Paint2 mapping;
    /**
     * Unlike the ids this can change after construction, and it takes part in equals.
     */
    private char code;
    private boolean flag = false;

    public GlyphKey(long originFirstId, long originSecondId, char symbol, GenericList<Integer> glyphCodes, FontFaceInfo font) {
        this.firstId = originFirstId;
        this.secondId = originSecondId;
        this.code = symbol;
        this.codes = glyphCodes;
        this.font = font;
    }

    public long getFirstId() {
        return this.firstId;
    }

    public long getSecondId() {
        return this.secondId;
    }

    public char getCode() {
        return this.code;
    }

    public Integer[] getCodes() {
        return this.codes.toArray(new Integer[0]);
    }

    public final void setCode(char value) {
        this.code = value;
    }

    public Paint2 getMapping() {
        return this.mapping;
    }

    public void setMapping(Paint2 value) {
        this.mapping = value;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setFlag(boolean value) {
        this.flag = value;
    }

    public FontFaceInfo getFont() {
        return this.font;
    }

    @Override
    public boolean equals(Object obj) {
        // A null result here, which covers a null argument, makes the method return false.
        GlyphKey _obj = TypeHelper.castTo(obj, GlyphKey.class);
        if (_obj == null)
            return false;
        // Comparing sizes first rejects lists of different length before the element-by-element
        // comparison below.
        if (_obj.codes.size() != this.codes.size())
            return false;
        if (!this.codes.equals(_obj.codes)) {
            return false;
        }

        return ((TypeHelper.toUnsigned(Long.valueOf(this.firstId), 10) == TypeHelper.toUnsigned(Long.valueOf(_obj.firstId), 10)) && (TypeHelper.toUnsigned(Long.valueOf(this.secondId), 10) == TypeHelper.toUnsigned(Long.valueOf(_obj.secondId), 10)) && (this.code == _obj.code));
    }

    @Override
    public int hashCode() {
        // Only firstId feeds the hash, so changing the code or mapping never changes which bucket
        // the key sits in.
        return Int64Formatter.hashOf(this.firstId);
    }
}
