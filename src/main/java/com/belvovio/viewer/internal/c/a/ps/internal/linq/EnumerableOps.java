package com.belvovio.viewer.internal.c.a.ps.internal.linq;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions.Func1;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.enumerators.RangeEnumerator;
import com.belvovio.viewer.internal.shaded.core.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.core.ps.runtime.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.shaded.core.ps.runtime.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * Enumerable class provide simpliest LInQ operations such as aggregate.
 *
 */
public final class EnumerableOps
{
	/**
	 * Wraps the source enumerable for the specified type.
	 * 
	 * @param typeClass Type class instance
	 * @param enumerable Source enumerbale
	 * @return LinqEnumerable over the source values
	 * @param <T>
	 */
	public static <T> LinqEnumerable<T> ofType(java.lang.Class typeClass, IGenericArray<T> enumerable)
	{
		// The type class is stored with the source in the wrapper.
		return new LinqEnumerable<>(typeClass, enumerable);
	}

	/**
	 * Creates new range enumerable using specified start value and count.
	 * 
	 * @param begin Range start value
	 * @param count Range length
	 * @return LinqEnumerable new enumerable
	 */
	public static LinqEnumerable<Integer> range(int begin, int count)
	{
		// The range is produced by RangeEnumerator from begin and count.
		return new LinqEnumerable<>(Integer.class, new RangeEnumerator(begin, count));
	}


	/**
	 * The first.
	 * 
	 * @param enumerable Source enumerable
	 * @param func comparsion callback function
	 * @param <TSource>
	 * @return TSource first value or null if nothing found
	 */
	public static <TSource> TSource first(IGenericArray<TSource> enumerable, Func1<TSource, Boolean> func)
	{
		// A null result means either that no item matched or that the matching item was null. A
		// null Boolean from func throws on unboxing.
		Iterator<TSource> iterator = enumerable.iterator();

		try
		{
			while (iterator.hasNext())
			{
				TSource item = iterator.next();

				if (func.execute(item))
				{
					// Returning from inside try still runs the finally block, so the iterator is
					// disposed on an early match too.
					return item;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return null;
	}



	/**
	 * Projects each element of a sequence into a new form.
	 * 
	 * @param enumerable Source enumerable
	 * @param selector value selector function
	 * @param <TResult>
	 * @param <TSource>
	 * @return IGenericArray new enumerable
	 */
	public static <TSource, TResult> IGenericArray<TResult> select(IGenericArray<TSource> enumerable, Func1<TSource, TResult> selector)
	{
		// Projection is eager: the selector runs once per element, immediately, and the results
		// are stored in a new EntryIterable.
		EntryIterable<TResult> results = new EntryIterable<TResult>();

		Iterator<TSource> iterator = enumerable.iterator();
		{
			try
			{
				while (iterator.hasNext())
				{
					results.add(selector.execute(iterator.next()));
				}
			}
			finally
			{
				if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}

		return results;
	}
}
