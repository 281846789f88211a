/*
 * Glyph code identified by an int, equal only to another NumericGlyphCode holding the same value.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class NumericGlyphCode extends GlyphCode {

    private int code;

    public NumericGlyphCode(int value) {
        this.code = value;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Text form and hash both come from IntFormatter rather than from Integer's own methods.
     */
    @Override
    public String toString() {
        return IntFormatter.format(code);
    }

    @Override
    public boolean equals(Object other) {
        NumericGlyphCode another = TypeHelper.as(other, NumericGlyphCode.class);
        if (another != null)
            return this.code == another.code;

        return false;
    }

    @Override
    public int hashCode() {
        return IntFormatter.hash(code);
    }

    /**
     * Shared code 0, used as the encoding of FontBoundsCalculator.FontDataInfo.DEFAULT.
     */
    public static NumericGlyphCode ZERO = new NumericGlyphCode(0);
}
