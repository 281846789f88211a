/*
 * Presents a Collection3 in ascending key order as a BufferIterable. The constructor turns
 * keySelector and comparer into sorter, which maps an element array to a comparator over array
 * positions. Each iterator call copies the source into a new array, builds that comparator, and
 * sorts (index, element) pairs through it. Elements with equal keys fall back to index order, so
 * they keep their source order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.enumerable;

import com.belvovio.viewer.internal.core.common.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.impl.internal.comparers.Comparer;
import com.belvovio.viewer.internal.core.common.impl.internal.comparison.ComparisonAdapter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ComparisonTask;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

import java.util.Arrays;
import java.util.Comparator;

public class OrderedEnumerable<TElement, TKey> implements BufferIterable<TElement>
{
	private final Class<TElement> elementType;
	private final Collection3<TElement> source;
	/**
	 * Given the element array and a tie-break comparator over positions, returns the comparator
	 * that decides the final order.
	 */
	private final Functions.Func2<TElement[], Comparator<Integer>, Comparator<Integer>> sorter;

	/**
	 * The identity sortFunc returns the key comparator unchanged, so a single key level orders the
	 * result.
	 */
	public OrderedEnumerable(final Class<TElement> elementType, final Class<TKey> keyType, Collection3<TElement> source, Functions.Func1<TElement, TKey> keySelector, Comparator<TKey> comparer)
	{
		this(elementType, keyType, source, new Functions.Func2<TElement[], Comparator<Integer>, Comparator<Integer>>()
		{
			@Override
			public Comparator<Integer> invoke(TElement[] array, Comparator<Integer> comparator)
			{
				return comparator;
			}
		}, keySelector, comparer);
	}

	@SuppressWarnings("unchecked")
	private OrderedEnumerable(final Class<TElement> elementType, final Class<TKey> keyType, Collection3<TElement> source, final Functions.Func2<TElement[], Comparator<Integer>, Comparator<Integer>> sortFunc, final Functions.Func1<TElement, TKey> keySelector, Comparator<TKey> comparer)
	{
		this.elementType = elementType;
		if (source == null)
		{
			throw new ArgumentNullException("source");
		}
		if (keySelector == null)
		{
			throw new ArgumentNullException("keySelector");
		}
		this.source = source;
		if (comparer == null)
		{
			// A null comparer is replaced by Comparer.getDefault().
			comparer = (Comparator<TKey>)Comparer.getDefault();
		}
		final Comparator<TKey> comparison = comparer;
		this.sorter = new Functions.Func2<TElement[], Comparator<Integer>, Comparator<Integer>>()
		{
			public Comparator<Integer> invoke(TElement[] array, final Comparator<Integer> next)
			{
				// Keys are computed once per iteration, with keys[i] belonging to array[i], so
				// keySelector is not called again for each comparison.
				final TKey[] keys = (TKey[])TypeHelper.newArray(keyType, new int[] { array.length });
				for (int i = 0; i < array.length; ++i)
				{
					keys[i] = keySelector.invoke(array[i]);
				}
				// compares indexes by their keys; equal keys are decided by the next comparer
				ComparisonAdapter<Integer> adapter = new ComparisonAdapter<Integer>(new ComparisonTask<Integer>()
				{
					@Override
					public int compare(Integer x, Integer y)
					{
						int result = comparison.compare(keys[x], keys[y]);
						// For example, keys [3,1,3] at positions 0,1,2 order the positions as 1,
						// 0, 2; the tie between 0 and 2 is settled by next.
						return result != 0 ? result : next.compare(x, y);
					}
				});
				return sortFunc.invoke(array, adapter);
			}
		};
	}

	@Override
	@SuppressWarnings("unchecked")
	public final Enumerator<TElement> iterator()
	{
		// A fresh array per call means the source is never reordered, and later changes to it show
		// up on the next iteration.
		TElement[] array = (TElement[])TypeHelper.newArray(elementType, new int[] { this.source.size() });
		this.source.copyToTArray(array, 0);
		ComparisonTask<Integer> indexComparison = new ComparisonTask<Integer>()
		{
			@Override
			public int compare(Integer x, Integer y)
			{
				return x.compareTo(y);
			}
		};
		// Plain ascending index order serves as the last tie-break for equal keys.
		Comparator<Integer> comparer = this.sorter.invoke(array, (Comparator)new ComparisonAdapter<Integer>((ComparisonTask<Integer>)indexComparison));
		// The pairs start with position i holding index i, which is what lets the comparator look
		// up keys[index].
		int[] indexs = new int[array.length];
		for (int i = 0; i < indexs.length; ++i)
		{
			indexs[i] = i;
		}
		sortPairs(indexs, array, comparer);
		// The array is now in sorted order and is iterated directly.
		return Array2.asList(array).iterator();
	}

	// sorts the indexes together with their elements, ordering the pairs by index through the comparer
	@SuppressWarnings("unchecked")
	public static <TElement> void sortPairs(int[] indexes, TElement[] elements, final Comparator<Integer> comparer)
	{
		if (indexes == null  || elements == null ||  indexes.length != elements.length)
		{
			// Null arrays or mismatched lengths are rejected before any pair is built.
			throw new ArrayIndexOutOfBoundsException("Keys and values must have the same length!");
		}
		IndexedElement<TElement>[] pairs = new IndexedElement[indexes.length];
		for (int i = 0; i < indexes.length; i++)
		{
			pairs[i] = new IndexedElement(indexes[i], elements[i]);
		}
		// Arrays.sort on objects is stable, and the comparator only sees indexes, so each element
		// moves with its index.
		Arrays.sort(pairs, new Comparator<IndexedElement<TElement>>()
		{
			public int compare(OrderedEnumerable.IndexedElement<TElement> left, OrderedEnumerable.IndexedElement<TElement> right)
			{
				return comparer.compare(Integer.valueOf(left.index), Integer.valueOf(right.index));
			}
		});
		// Writes the sorted order back into both caller arrays in place.
		for (int i = 0; i < pairs.length; i++)
		{
			indexes[i] = (pairs[i]).index;
			elements[i] = (TElement)(pairs[i]).element;
		}
	}
	
	/**
	 * Pairs an original position with its element so that sorting by position carries the element
	 * along.
	 */
	private static class IndexedElement<TElement>
	{
		int index;

		TElement element;

		IndexedElement(int index, TElement element)
		{
			this.index = index;
			this.element = element;
		}
	}
}
