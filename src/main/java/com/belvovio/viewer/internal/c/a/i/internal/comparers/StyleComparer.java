/*
 * Gives StyleSpec keys a field-by-field equality and a matching hash, so that equivalent stroke
 * specs act as the same key. Fill sources are compared and hashed through a nested PairComparer,
 * and dash arrays are compared by their contents.
 */
package com.belvovio.viewer.internal.c.a.i.internal.comparers;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.styles.StyleSpec;
import com.belvovio.viewer.internal.collections.dictionary.IEqualityComparer;

import java.util.Arrays;

public class StyleComparer implements IEqualityComparer {
    /**
     * Used for the fill-source part of both equality and hash, so two styles match when their fill
     * ColorRecords have equal index and value, even if they are different objects.
     */
    private final PairComparer pairComparer = new PairComparer();

    public final boolean equalStyles(StyleSpec first, StyleSpec second) {
        if (first == null && second == null)
            return true;
        // The doubles go through Double.compare rather than ==, so NaN matches NaN and 0.0 does
        // not match -0.0. A fill source must be null on both sides or equal under PairComparer.
        // Arrays.equals treats two null dash arrays as equal.
        if (first != null && second != null)
            return first.getKind() == second.getKind() && first.getWeight() == second.getWeight()
                    && first.getAlign() == second.getAlign()
                    && Double.compare(first.getLineWidth(), second.getLineWidth()) == 0
                    && Double.compare(first.getOpacity(), second.getOpacity()) == 0
                    && Double.compare(first.getRotation(), second.getRotation()) == 0
                    && (first.getFillSource() == null ? second.getFillSource() == null
                            : second.getFillSource() != null
                                    && pairComparer.equals(first.getFillSource(), second.getFillSource()))
                    && Arrays.equals(first.getDashes(), second.getDashes());
        return false;
    }

    public final int styleHash(StyleSpec style) {
        // Each field is folded in by multiplying the running value by 397 and then XOR-ing the
        // next field. Only the low 8 bits of kind are used, and a null fill source or null dash
        // array adds 0. Styles that are equal under equalStyles therefore always get the same
        // hash.
        return (((((((style.getKind() & 255) * 397 ^ style.getWeight()) * 397 ^ style.getAlign()) * 397
                ^ NumberParser.toHash(style.getLineWidth())) * 397 ^ NumberParser.toHash(style.getOpacity())) * 397
                ^ DoubleUtil.toHash(style.getRotation())) * 397
                ^ (style.getFillSource() != null ? pairComparer.hashCode(style.getFillSource()) : 0)) * 397
                ^ (style.getDashes() != null ? Arrays.hashCode(style.getDashes()) : 0);
    }

    @Override
    public boolean equals(Object x, Object y) {
        return equalStyles((StyleSpec) x, (StyleSpec) y);
    }

    @Override
    public int hashCode(Object obj) {
        return styleHash((StyleSpec) obj);
    }

    @Override
    public int hashCodeT(Object obj) {
        return styleHash((StyleSpec) obj);
    }

    @Override
    public boolean equalsT(Object x, Object y) {
        return equalStyles((StyleSpec) x, (StyleSpec) y);
    }
}
