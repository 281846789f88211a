/*
 * Static aggregation helpers over BufferIterable sequences: a general fold, minimum and maximum
 * per numeric type or by comparator, sums, averages and medians. Most of them walk the Enumerator
 * inside try/finally and call dispose on it afterwards when it implements Disposable, so the
 * enumerator is released even if an element or callback throws. Empty input is handled differently
 * per helper. The min helpers return their starting value, the max helpers and minBy/maxBy throw,
 * and the averages return zero.
 */
package com.belvovio.viewer.internal.c.a.i.internal.enumerable;

import com.belvovio.viewer.internal.core.common.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.impl.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.common.impl.internal.comparers.Comparer;
import com.belvovio.viewer.internal.util2.TypeDefaults;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.core.common.impl.internal.lists.DoubleList;
import com.belvovio.viewer.internal.core.common.impl.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Decimal;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

import java.util.Comparator;
import java.util.Iterator;

public final class Enumerable
{
	private Enumerable()
	{
	}

	/**
	 * Folds with func, starting from TypeDefaults' default for clazz. For example, with a summing
	 * func and a default of 0, the input [1,2,3] gives ((0+1)+2)+3 = 6.
	 */
	public static <TSource> TSource aggregate(Class<TSource> clazz, BufferIterable<TSource> enumerable, final Functions.Func2<TSource, TSource, TSource> func)
	{
		return aggregateSeeded(enumerable, TypeDefaults.<TSource>getDefaultValue(clazz), func);
	}

	/**
	 * Same fold as aggregateWithResult, with an identity result selector, so the final accumulator
	 * is returned unchanged.
	 */
	public static <TSource, TAccumulate> TAccumulate aggregateSeeded(BufferIterable<TSource> source, TAccumulate seed, final Functions.Func2<TAccumulate, TSource, TAccumulate> func)
	{
		return aggregateWithResult(source, seed, func, new Functions.Func1<TAccumulate, TAccumulate>()
		{
			@Override
			public TAccumulate invoke(TAccumulate result)
			{
				return result;
			}
		});
	}

	/**
	 * All three arguments are checked before iteration starts, but seed may be null. Empty input
	 * returns resultSelector applied to seed.
	 */
	public static <TSource, TAccumulate, TResult> TResult aggregateWithResult(BufferIterable<TSource> enumerable, TAccumulate seed,
                                                                              Functions.Func2<TAccumulate, TSource, TAccumulate> func,
                                                                              Functions.Func1<TAccumulate, TResult> resultSelector)
	{
		if (enumerable == null)
		{
			throw new ArgumentNullException("enumerable", "enumerable is null.");
		}
		if (func == null)
		{
			throw new ArgumentNullException("func", "func is null.");
		}
		if (resultSelector == null)
		{
			throw new ArgumentNullException("resultSelector", "resultSelector is null.");
		}
		TAccumulate result = seed;
		Enumerator<TSource> e = enumerable.iterator();
		try
		{
			while (e.hasNext())
			{
				// Each step feeds the previous accumulator back in, so elements are applied
				// strictly in enumeration order.
				result = func.invoke(result, e.next());
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		// The selector runs once, after disposal, on the final accumulator only.
		return resultSelector.invoke(result);
	}

	public static int minInt(BufferIterable<Integer> enumerable)
	{
		// Integer.MAX_VALUE doubles as the result for empty input, so it cannot be told apart from
		// a sequence whose minimum really is MAX_VALUE.
		int min = Integer.MAX_VALUE;
		Enumerator<Integer> e = enumerable.iterator();
		try
		{
			while (e.hasNext())
			{
				// Unboxing a null element throws NullPointerException; the finally block still
				// disposes the enumerator.
				int i = (int)e.next();
				if (i < min)
				{
					min = i;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return min;
	}

	public static long minLong(BufferIterable<Long> enumerable)
	{
		long min = Long.MAX_VALUE;
		Enumerator<Long> e = enumerable.iterator();
		try
		{
			while (e.hasNext())
			{
				long i = e.next();
				if (i < min)
				{
					min = i;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return min;
	}

	public static float minFloat(BufferIterable<Float> enumerable)
	{
		// NaN elements never compare less, so they are skipped; empty or all-NaN input returns
		// Float.MAX_VALUE.
		float min = Float.MAX_VALUE;
		Enumerator<Float> e = enumerable.iterator();
		try
		{
			while (e.hasNext())
			{
				float f = e.next();
				if (f < min)
				{
					min = f;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return min;
	}

	public static double minDouble(BufferIterable<Double> enumerable)
	{
		double min = Double.MAX_VALUE;
		Enumerator<Double> e = enumerable.iterator();
		try
		{
			while (e.hasNext())
			{
				double f = (double)e.next();
				if (f < min)
				{
					min = f;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return min;
	}

	@SuppressWarnings("unchecked")
	public static <T> T minBy(Class<?> clazz, BufferIterable<T> source, Comparer<T> comparer)
	{
		// The typed default is only a placeholder: the first element always replaces it, and empty
		// input throws before it could be returned.
		T min = (T)TypeHelper.defaultOf(clazz);
		boolean hasItems = false;
		Enumerator<T> e = source.iterator();
		try
		{
			while (e.hasNext())
			{
				T element = e.next();
				if (!hasItems)
				{
					hasItems = true;
					min = element;
				}
				else if (comparer.compare(element, min) < 0)
				{
					min = element;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}

		if (!hasItems)
		{
			// The check runs after the finally block, so the enumerator is disposed before this
			// throws.
			throw new com.belvovio.viewer.internal.core.common.impl.internal.Exceptions.Exception("Enumerable is empty");
		}

		return min;
	}

	public static Decimal minimumX(BufferIterable<Decimal> d)
	{
		// Starts from a copy of Decimal.MAX_VALUE, which is also what empty input returns.
		Decimal min = Decimal.MAX_VALUE.copy();
		Enumerator<Decimal> e = d.iterator();
		try
		{
			while (e.hasNext())
			{
				Decimal f = e.next();
				if (Decimal.lessThan(f, min))
				{
					min = f;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return min;
	}

	@SuppressWarnings("unchecked")
	public static <T> T maxBy(Class<?> clazz, BufferIterable<T> source, Comparator<T> comparer)
	{
		boolean isFirst = true;
		T max = (T)TypeHelper.defaultOf(clazz);
		Enumerator<T> iEnumerator = source.iterator();
		try
		{
			while (iEnumerator.hasNext())
			{
				T element = iEnumerator.next();
				if (isFirst)
				{
					isFirst = false;
					max = element;
					continue;
				}
				if (comparer.compare(element, max) > 0)
					max = element;
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iEnumerator, Disposable.class))
				((Disposable)iEnumerator).dispose();
		}
		if (isFirst)
			throwEmptyCollection();
		return max;
	}

	public static Integer sumInt(BufferIterable<Integer> enumerable)
	{
		int sum = 0;
		Enumerator<Integer> e = enumerable.iterator();
		while (e.hasNext())
		{
			// int addition wraps silently on overflow. For example, MAX_VALUE + 1 gives MIN_VALUE.
			sum += (int)e.next();
		}
		return sum;
	}

	public static float averageFloat(BufferIterable<Float> enumerable)
	{
		// The sum is kept in float, so long inputs lose precision as it grows.
		float sum = 0f;
		int count = 0;
		Iterator<Float> e = enumerable.iterator();
		try
		{
			while (e.hasNext())
			{
				sum += e.next();
				++count;
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}

		if (count == 0)
		{
			// Empty input returns 0 instead of dividing by a zero count.
			return 0f;
		}
		// For example, [1,2,4] gives 7 / 3 ≈ 2.333.
		return sum / count;
	}

	public static double averageDouble(BufferIterable<Double> enumerable)
	{
		double sum = 0;
		int count = 0;
		Iterator<Double> e = enumerable.iterator();
		try
		{
			while (e.hasNext())
			{
				sum += (double)e.next();
				++count;
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}

		if (count == 0)
		{
			return 0;
		}
		return sum / count;
	}

	public static float medianFloat(BufferIterable<Float> enumerable)
	{
		FloatList f = new FloatList();
		Iterator<Float> e = enumerable.iterator();
		while (e.hasNext())
		{
			f.add(e.next());
		}
		// Values are collected and sorted so the middle can be read by position.
		f.sort();
		int length = f.size();
		int halfLength = length / 2;

		// an even count averages the two middle values
		if (length % 2 == 0)
			return (f.get(halfLength) + f.get(halfLength - 1)) / 2;
		// For an odd count this is the middle value. For example, [5,1,3] sorts to [1,3,5],
		// halfLength is 1, and the result is 3. For [4,1,3,2] the sorted list is [1,2,3,4] and the
		// result is (3+2)/2 = 2.5.
		return f.get(halfLength);
	}

	public static double medianDouble(BufferIterable<Double> enumerable)
	{
		DoubleList f = new DoubleList();
		Iterator<Double> e = enumerable.iterator();
		while (e.hasNext())
		{
			f.add(e.next());
		}
		f.sort();
		int length = f.size();
		int halfLength = length / 2;

		// an even count averages the two middle values
		if (length % 2 == 0)
			return (f.get(halfLength) + f.get(halfLength - 1)) / 2;
		return f.get(halfLength);
	}

	/**
	 * Same int sum as sumInt, with the usual wrap on overflow, but the enumerator is disposed
	 * afterwards.
	 */
	public static int sumOfInts(BufferIterable<Integer> source)
	{
		int sum = 0;
		Enumerator<Integer> e = source.iterator();

		try
		{
			while (e.hasNext())
			{
				sum += e.next();

			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return sum;
	}

	public static long sumLong(BufferIterable<Long> source)
	{
		long sum = 0;
		Enumerator<Long> e = source.iterator();
		try
		{
			while (e.hasNext())
			{
				sum += e.next();
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return sum;
	}

	public static float sumFloat(BufferIterable<Float> source)
	{
		float sum = 0f;
		Enumerator<Float> e = source.iterator();
		try
		{
			while (e.hasNext())
			{
				sum += e.next();
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return sum;
	}

	public static Double sumDouble(BufferIterable<Double> source)
	{
		// The float literal widens to 0.0; the total is boxed into a Double on return.
		double sum = 0f;
		Enumerator<Double> e = source.iterator();
		try
		{
			while (e.hasNext())
			{
				sum += e.next();
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return sum;
	}

	public static Decimal sumX(BufferIterable<Decimal> source)
	{
		// Starts from the Decimal built by TypeHelper.toDecimal(0, 9). Decimal.add returns the new
		// total, which is rebound on each step.
		Decimal sum = TypeHelper.toDecimal(0, 9);
		Enumerator<Decimal> e = source.iterator();
		try
		{
			while (e.hasNext())
			{
				sum = Decimal.add(sum, e.next());
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return sum;
	}

	public static Decimal minimum(BufferIterable<Decimal> d)
	{
		// Compares with compareTo and starts from Decimal.MAX_VALUE itself, so empty input returns
		// that same instance.
		Decimal min = Decimal.MAX_VALUE;
		Enumerator<Decimal> e = d.iterator();
		try
		{
			while (e.hasNext())
			{
				Decimal f = e.next();
				if (f.compareTo(min) < 0)
				{
					min = f;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(e, Disposable.class))
			{
				((Disposable)e).dispose();
			}
		}
		return min;
	}

	public static Decimal maximumX(BufferIterable<Decimal> source)
	{
		boolean flag = true;


		// The empty check relies on the flag, not on this start value. A sequence whose only
		// values equal MIN_VALUE still returns normally.
		Decimal decimal = Decimal.MIN_VALUE.copy();
		Enumerator<Decimal> iEnumerator = source.iterator();
		try
		{
			while (iEnumerator.hasNext())
			{
				Decimal decimal1 = iEnumerator.next();
				if (Decimal.greaterThan(decimal1, decimal))
				{
					decimal = decimal1;
				}
				// Cleared on every element, not only when a new maximum is found.
				flag = false;
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iEnumerator, Disposable.class))
			{
				((Disposable)iEnumerator).dispose();
			}
		}
		if (flag)
		{
			throwEmptyCollection();
		}
		return decimal;
	}

	/**
	 * Always throws, so callers still need their own return statement after calling it.
	 */
	private static void throwEmptyCollection()
	{
		throw new InvalidOperationException("Empty collection");
	}

	public static long maxLong(BufferIterable<Long> source)
	{
		boolean flag = true;


		// Long.MIN_VALUE is only the starting point; the flag decides whether the input was empty.
		long max = Long.MIN_VALUE;
		Enumerator<Long> iEnumerator = source.iterator();
		try
		{
			while (iEnumerator.hasNext())
			{
				long l = iEnumerator.next();
				if (l > max)
				{
					max = l;
				}
				flag = false;
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iEnumerator, Disposable.class))
			{
				((Disposable)iEnumerator).dispose();
			}
		}
		if (flag)
		{
			throwEmptyCollection();
		}
		return max;
	}

	public static float maxFloat(BufferIterable<Float> source)
	{
		boolean flag = true;

		// The start value is the negative of the largest finite float. NaN elements never compare
		// greater, so they are skipped.
		float max = -3.4028235E38f;
		Enumerator<Float> iEnumerator = source.iterator();
		try
		{
			while (iEnumerator.hasNext())
			{
				float l = iEnumerator.next();
				if (l > max)
				{
					max = l;
				}
				flag = false;
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iEnumerator, Disposable.class))
			{
				((Disposable)iEnumerator).dispose();
			}
		}
		if (flag)
		{
			throwEmptyCollection();
		}
		return max;
	}

	public static double maxDouble(BufferIterable<Double> source)
	{
		boolean flag = true;

		// The start value is the negative of the largest finite double; NaN elements are skipped
		// as in maxFloat.
		double max = -1.7976931348623157E308;
		Enumerator<Double> iEnumerator = source.iterator();
		try
		{
			while (iEnumerator.hasNext())
			{
				double l = (double)iEnumerator.next();
				if (l > max)
				{
					max = l;
				}
				flag = false;
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iEnumerator, Disposable.class))
			{
				((Disposable)iEnumerator).dispose();
			}
		}
		if (flag)
		{
			throwEmptyCollection();
		}
		return max;
	}


	public static int maxInt(BufferIterable<Integer> enumerable)
	{
		// An input holding only Integer.MIN_VALUE returns it, because the flag rather than the
		// start value decides emptiness.
		int max = Integer.MIN_VALUE;
		boolean flag = true;

		Enumerator<Integer> iEnumerator = enumerable.iterator();
		try
		{
			while (iEnumerator.hasNext())
			{
				int integer = iEnumerator.next();
				if (integer > max)
				{
					max = integer;
				}
				flag = false;
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iEnumerator, Disposable.class))
			{
				((Disposable)iEnumerator).dispose();
			}
		}
		if (flag)
		{
			throwEmptyCollection();
		}
		return max;
	}
}
