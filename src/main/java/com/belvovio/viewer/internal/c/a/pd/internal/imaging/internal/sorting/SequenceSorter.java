/*
 * Sorts a collection into a new ItemList by ordering the elements by themselves under a
 * comparator. The delegate overload checks its ComparisonOperation, wraps it in a
 * ComparisonAdapter, and defers to the Comparator overload, which does the work.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sorting;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adapters.ComparisonAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.OrderedEnumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ComparisonOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;

import java.util.Comparator;

/**
 * Creates sorted lists from collections.
 */
public final class SequenceSorter {
    /**
    * Creates sorted list
    * 
    * @param source Source list
    * @param comparison Comparison delegate
    * @return Sorted list
    */
    public static <T> ItemList<T> createSortedList(EffectCollection<T> source, ComparisonOperation<T> comparison) {
        // A null delegate is rejected before wrapping; source is checked by the other overload.
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }
        return createSortedList(source, new ComparisonAdapter(comparison));
    }

    /**
    * Creates sorted list
    * 
    * @param source Source collection
    * @param comparator Comparer
    * @return Sorted list
    */
    public static <T> ItemList<T> createSortedList(EffectCollection<T> source, Comparator<T> comparator) {
        // Only source is checked here; comparator is passed on as given.
        if (source == null) {
            throw new ArgumentNullException("source");
        }

        // Identity key selector, so elements are compared directly rather than through a derived
        // key.
        final CalculatorFunctions.Predicate<T, T> identity = new CalculatorFunctions.Predicate<T, T>() {
            @Override
            public T apply(T value) {
                return value;
            }
        };
        // Element and key types both come from the first item's runtime class, so the source must
        // hold at least one item.
        OrderedEnumerable ordered = new OrderedEnumerable<>(source.get_Item(0).getClass(), source.get_Item(0).getClass(), source, identity, comparator);
        return new ItemList<T>(ordered);
    }

    private SequenceSorter() {
    }
}
