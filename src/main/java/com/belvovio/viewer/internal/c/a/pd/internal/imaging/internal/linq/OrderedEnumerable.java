/*
 * A read-only sequence that sorts the source elements by a selected key each time iterator() is
 * called. The constructor wraps the key selector and key comparator in an OrderedSelector, which
 * becomes the orderer. On iteration the source is copied into a new array, and the orderer turns
 * an index-comparing tie-breaker into a comparator that compares indexes by key. The array is then
 * sorted and enumerated. Equal keys keep their source order because ties fall back to the original
 * index, and the source is read again on every iteration.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq;

import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.adapters.ComparerAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ComparisonOperation;
import com.belvovio.viewer.internal.core.lib.pdf.internal.collections.Enumerator;
import com.belvovio.viewer.internal.core.lib.pdf.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.core.lib.pdf.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.collections2.Comparer;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Represents a sorted sequence.
 */
public class OrderedEnumerable<TElement, TKey> implements ReadOnlyList<TElement> {
    /**
     * Pairs an element with its original position, so sorting can use the position to look up the
     * precomputed key.
     */
    private static class IndexedElement<TElement> {
        int index;
        TElement value;

        IndexedElement(int i, TElement elem) {
            index = i;
            value = elem;
        }
    }

    private final Class<TElement> elementType;
    private final EffectCollection<TElement> source;
    /**
     * Receives the elements and an index comparator and returns the comparator used for sorting;
     * after construction it is always an OrderedSelector.
     */
    private final CalculatorFunctions.ByteSampleFunction<TElement[], Comparator<Integer>, Comparator<Integer>> orderer;

    public OrderedEnumerable(Class<TElement> elementType, Class<TKey> keyType, EffectCollection<TElement> src, CalculatorFunctions.Predicate<TElement, TKey> keySelector, Comparator<TKey> comparer) {
        // The public constructor passes an identity orderer that returns the comparator it
        // receives unchanged, so OrderedSelector's key-based comparator is used as is.
        this(elementType, keyType, src, new CalculatorFunctions.ByteSampleFunction<TElement[], Comparator<Integer>, Comparator<Integer>>() {
            @Override
            public Comparator<Integer> apply(TElement[] elements, Comparator<Integer> integerComparer) {
                return integerComparer;
            }
        }, keySelector, comparer);
    }

    private OrderedEnumerable(Class<TElement> elementType, Class<TKey> keyType,
                              EffectCollection<TElement> src,
                              CalculatorFunctions.ByteSampleFunction<TElement[], Comparator<Integer>,
                              Comparator<Integer>> orderer,
                              CalculatorFunctions.Predicate<TElement, TKey> keySelector,
                              Comparator<TKey> comparer) {
        this.elementType = elementType;
        if (src == null) {
            throw new ArgumentNullException("source");
        }
        if (keySelector == null) {
            throw new ArgumentNullException("keySelector");
        }
        source = src;
        // A null comparer falls back to Comparer.getDefault() for the keys.
        if (comparer == null) {
            comparer = Comparer.getDefault();
        }
        // Both the source and keySelector have been validated at this point, so OrderedSelector
        // receives non-null arguments.
        this.orderer = new OrderedSelector(this, keyType, keySelector, comparer, orderer);

    }

    @Override
    public final Enumerator<TElement> iterator() {
        // A fresh array sized to the current source is built on every call, so later changes to
        // the source appear in the next iteration.
        TElement[] elements = (TElement[]) TypeHelper.newArray(elementType, new int[]{source.size()});
        source.copyToTArray(elements, 0);
        // The natural Integer order on original indexes, used only to break key ties and keep the
        // sort stable.
        ComparerAdapter intComparer = new ComparerAdapter<>(new ComparisonOperation<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                return x.compareTo(y);
            }
        });
        // The result compares two indexes by keys[index], the keys having been computed once here
        // for this snapshot, and uses the index order above to break ties.
        Comparator elementsComparer = orderer.apply(elements, intComparer);
        int[] elementsIdx = new int[elements.length];
        for (int i = 0; i < elementsIdx.length; i++) {
            elementsIdx[i] = i;
        }
        // elementsIdx holds 0..n-1 in order, so each index is also the position of its key in the
        // selector's keys array.
        sortByKeys(elementsIdx, elements, elementsComparer);
        return ArrayUtils.toEnumerator(elements).iterator();
    }

    /**
     * Sorts keys and values together by passing each pair's key, here an original index, to
     * comparer. Both arrays are then rewritten in sorted order. Null arrays or arrays of different
     * lengths throw ArrayIndexOutOfBoundsException.
     */
    public static <TElement> void sortByKeys(int[] keys, TElement[] values, final Comparator<Integer> comparer) {
        if (keys == null || values == null || keys.length != values.length) {
            throw new ArrayIndexOutOfBoundsException("Keys and values must have the same length!");
        }
        IndexedElement<TElement>[] pairs = new IndexedElement[keys.length];
        int i;
        for (i = 0; i < keys.length; i++) {
            pairs[i] = new IndexedElement<TElement>(keys[i], values[i]);
        }
        // Arrays.sort on objects is a stable merge sort, and the index tie-break in the comparer
        // also gives a total order.
        Arrays.sort(pairs, new Comparator<IndexedElement<TElement>>() {
            @Override
            public int compare(IndexedElement<TElement> v1, IndexedElement<TElement> v2) {
                return comparer.compare(v1.index, v2.index);
            }
        });
        // Both arrays are written back in place, so the caller's elements array ends up sorted.
        for (i = 0; i < pairs.length; i++) {
            keys[i] = pairs[i].index;
            values[i] = (TElement) pairs[i].value;
        }
    }
}
