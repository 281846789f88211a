/*
 * Serves as OrderedEnumerable's orderer. Given the element array, it computes each element's key
 * once into an array of keyType. It then wraps a KeyIndexComparer over those keys and the incoming
 * tie-break comparator. Finally it passes that comparator on to the next orderer, whose return
 * value becomes the sort comparator. The untyped two-argument apply only casts its arguments and
 * delegates to the typed one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq;

import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.adapters.ComparerAdapter;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.reflection.TypeHelper;

import java.util.Comparator;

class OrderedSelector implements CalculatorFunctions.ByteSampleFunction {
    final Comparator comparator;
    final CalculatorFunctions.Predicate keySelector;
    final Class keyType;
    final OrderedEnumerable owner;
    final CalculatorFunctions.ByteSampleFunction orderer;

    OrderedSelector(OrderedEnumerable owner, Class keyType, CalculatorFunctions.Predicate keySelector, Comparator comparer, CalculatorFunctions.ByteSampleFunction orderer) {
        this.owner = owner;
        this.keyType = keyType;
        this.keySelector = keySelector;
        comparator = comparer;
        this.orderer = orderer;
    }

    /**
     * keySelector runs once per element per call, not once per comparison, so a selector with side
     * effects runs n times for each iteration.
     */
    public Comparator apply(Object[] elements, Comparator comparer) {
        Object[] keys = (Object[]) TypeHelper.newArray(keyType, new int[]{elements.length});
        for (int i = 0; i < elements.length; ++i) {
            keys[i] = this.keySelector.apply(elements[i]);
        }
        ComparerAdapter keyComparer = new ComparerAdapter<>(
                new KeyIndexComparer(this, keys, comparer));
        // The inner orderer gets the last word; with the identity orderer from OrderedEnumerable's
        // public constructor, the key comparer is returned unchanged.
        return (Comparator) this.orderer.apply(elements, keyComparer);
    }

    @Override
    public Object apply(Object elements, Object comparer) {
        return apply((Object[]) elements, (Comparator) comparer);
    }
}
