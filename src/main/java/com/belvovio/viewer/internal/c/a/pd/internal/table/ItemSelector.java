/*
 * Chooses one of two GradientStopComparator entries by comparing their measures. selectNonEmpty
 * can drop entries with empty bounds before delegating to selectPreferred. selectPreferred ranks
 * the entries by kind 57, then kind 95, then weight, then the inherited compareKinds and
 * compareOrder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.layout7.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;

public class ItemSelector extends ColorBlend {
    @Override
    public GradientStopComparator selectNonEmpty(GradientStopComparator sp0, GradientStopComparator sp1,
            boolean ignoreEmpty) {
        LineMetrics2.Measure spAttr0 = sp0.getMeasure();
        LineMetrics2.Measure spAttr1 = sp1.getMeasure();
        if (ignoreEmpty) {
            if (spAttr0.getBounds().isEmpty()) {
                // When both bounds are empty, it returns a new entry built from
                // LineMetrics2.empty() with order 0 instead of either input.
                return (spAttr1.getBounds().isEmpty()) ? new GradientStopComparator(LineMetrics2.empty(), 0) : sp1;
            }
            if (spAttr1.getBounds().isEmpty())
                return sp0;
        }
        // With ignoreEmpty false, or neither side empty, empty bounds play no part in the choice.
        return selectPreferred(sp0, sp1);
    }

    @Override
    public GradientStopComparator selectPreferred(GradientStopComparator i1, GradientStopComparator i2) {
        LineMetrics2.Measure spAttr0 = i1.getMeasure();
        LineMetrics2.Measure spAttr1 = i2.getMeasure();
        // Kind 57 wins outright. i1 is checked first, so if both sides have kind 57, i1 is
        // returned.
        int type = spAttr0.getKind();
        if (type == 57)
            return i1;
        type = spAttr1.getKind();
        if (type == 57)
            return i2;
        // Kind 95 loses. i2 is tested before i1, so if both sides have kind 95, i1 is returned.
        type = spAttr1.getKind();
        if (type == 95)
            return i1;
        type = spAttr0.getKind();
        if (type == 95)
            return i2;
        // The heavier measure wins. For example, weights 3 and 1 give dif 1 and return i1, while 1
        // and 3 reach the else branch and return i2.
        int dif = Integer.compare(spAttr0.getWeight(), spAttr1.getWeight());
        if (dif > 0)
            return i1;
        if (dif == 0) {
            dif = compareKinds(spAttr0.getKind(), spAttr1.getKind());
            if (dif > 0)
                return i1;
            if (dif < 0)
                return i2;
            dif = compareOrder(i1.getOrder(), i2.getOrder());
            if (dif > 0)
                return i1;
            if (dif < 0)
                return i2;
        } else {
            return i2;
        }
        // Reached only when weight, kind and order all compare equal.
        return null;
    }
}
