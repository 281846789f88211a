/*
 * Immutable glyph-index key. Two GlyphIds are equal exactly when their indexes match, and hashCode
 * is derived from the index, so equal keys hash alike. toString formats the index with the
 * invariant culture, so the text does not vary with locale.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

public class GlyphId extends FontObject {
    public static final GlyphId ZERO = new GlyphId(0);
    private final int index;
    public GlyphId(int value) {
        index = value;
    }
    public final int getIndex() {
        return index;
    }
    @Override
    public String toString() {
        return IntUtils.toStringWith(index, CultureInfo2.getInvariantCulture());
    }


    @Override
    public boolean equals(Object other) {
        GlyphId g = TypeUtil.cast(other, GlyphId.class);
        if (g != null) {
            return index == g.index;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return IntUtils.identity(index);
    }
}
