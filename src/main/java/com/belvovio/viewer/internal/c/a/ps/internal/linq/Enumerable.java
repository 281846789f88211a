package com.belvovio.viewer.internal.c.a.ps.internal.linq;

import com.belvovio.viewer.internal.shaded.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions.Func1;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions.Func2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.shaded.core.ps.internal.array.RenderState;
import com.belvovio.viewer.internal.shaded.core.ps.internal.collections.Comparer;
import com.belvovio.viewer.internal.shaded.core.ps.internal.primitives.DoubleList;
import com.belvovio.viewer.internal.shaded.core.ps.internal.primitives.FloatList;
import com.belvovio.viewer.internal.shaded.core.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCache;
import com.belvovio.viewer.internal.shaded.core.ps.runtime.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * Enumerable class provide simpliest LInQ operations such as aggregate.
 *
 */
public final class Enumerable
{
	/**
	 * Holds only static operations, so it is never instantiated.
	 */
	private Enumerable() {
	}

	/**
	 * Applies an accumulator function over a sequence. The default value of the given type is used as the initial accumulator value.
	 * 
	 * @param typeclass TSource type class instance
	 * @param enumerable source enumerable
	 * @param func accumulator function
	 * <returns>TSource result TSource values</returns>
	 * @param <TSource>
	 * @return TSource
	 */
	public static <TSource> TSource aggregate(java.lang.Class<TSource> typeclass, IGenericArray<TSource> enumerable, final Func2<TSource, TSource, TSource> func) {
		// The value TypeCache returns for typeclass becomes the seed, so an empty sequence returns
		// that value unchanged.
		return aggregate(enumerable, TypeCache.get(typeclass), func);
	}

	/**
	 * Applies an accumulator function over a sequence. The specified seed value is used as the initial accumulator value.
	 * 
	 * @param enumerable source enumerable
	 * @param seed accumulator seed
	 * @param func accumulator function
	 * <returns>TAccumulate result TSource values</returns>
	 * @param <TSource>
	 * @param <TAccumulate>
	 * @return TAccumulate
	 */
	public static <TSource, TAccumulate> TAccumulate aggregate(IGenericArray<TSource> enumerable, TAccumulate seed, Func2<TAccumulate, TSource, TAccumulate> func) {
		// An identity selector makes the result the final accumulator itself.
		return aggregate(enumerable, seed, func, new Func1<TAccumulate, TAccumulate>() {
			@Override
			public TAccumulate execute(TAccumulate args) {
				return args;
			}
		});
	}

	/**
	 * Applies an accumulator function over a sequence. The specified seed value is used as the initial accumulator value, and the specified function is used to select the result value.
	 * 
	 * @param enumerable source enumerable
	 * @param seed accumulator seed
	 * @param func accumulator function
	 * @param resultSelector result selector
	 * <returns>TResult result TSource values</returns>
	 * @param <TSource>
	 * @param <TAccumulate>
	 * @param <TResult>
	 * @return TResult
	 */
	public static <TSource, TAccumulate, TResult> TResult aggregate(IGenericArray<TSource> enumerable, TAccumulate seed, Func2<TAccumulate, TSource, TAccumulate> func, Func1<TAccumulate, TResult> resultSelector) {
		// Arguments are checked before the iterator is obtained, so a null argument fails without
		// touching the source.
		if (enumerable == null) {
			throw new ArgumentNullException("enumerable", "enumerable is null.");
		}

		if (func == null) {
			throw new ArgumentNullException("func", "func is null.");
		}

		if (resultSelector == null) {
			throw new ArgumentNullException("resultSelector", "resultSelector is null.");
		}

		Iterator<TSource> iterator = enumerable.iterator();

		// The finally block disposes a Disposable iterator even when func throws partway through.
		try {
			while (iterator.hasNext()) {
				// Elements are folded in iteration order. For example, seed 0 with addition over
				// {2, 3} gives (0+2)+3 = 5.
				seed = func.execute(seed, iterator.next());
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// The selector runs after the iterator has been disposed, and only once, on the final
		// accumulator.
		return resultSelector.execute(seed);
	}

	/**
	 * Returns a minimum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>int minimum value</returns>
	 * @return int
	 */
	public static int min(IGenericArray<Integer> enumerable) {
		// Empty input returns Integer.MAX_VALUE rather than throwing. A null element throws
		// NullPointerException on unboxing.
		int result = Integer.MAX_VALUE;
		Iterator<Integer> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				int localInt = iterator.next();

				if (localInt < result) {
					result = localInt;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Returns a minimum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>long minimum value</returns>
	 * @return long
	 */
	public static long min2(IGenericArray<Long> enumerable) {
		// Empty input returns Long.MAX_VALUE.
		long result = Long.MAX_VALUE;
		Iterator<Long> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				long localInt = iterator.next();

				if (localInt < result) {
					result = localInt;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Returns a minimum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>float minimum value</returns>
	 * @return float
	 */
	public static float min3(IGenericArray<Float> enumerable) {
		// NaN never compares less, so NaN elements are skipped. Empty input, or input holding only
		// +Infinity, returns Float.MAX_VALUE.
		float result = Float.MAX_VALUE;
		Iterator<Float> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				float localFloat = iterator.next();

				if (localFloat < result) {
					result = localFloat;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Returns a minimum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>double minimum value</returns>
	 * @return double
	 */
	public static double min4(IGenericArray<Double> enumerable) {
		// Empty input, or input holding only NaN or +Infinity, returns Double.MAX_VALUE.
		double result = Double.MAX_VALUE;
		Iterator<Double> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				double localDouble = iterator.next();

				if (localDouble < result) {
					result = localDouble;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Returns a minimum value in a sequence of values.
	 * 
	 * @param typeclass TSource type class instance
	 * @param enumerable source enumerable
	 * @param comparer value comparer
	 * <returns>T minimum value</returns>
	 * @param <T>
	 * @return T
	 */
	@SuppressWarnings("unchecked") 
	public static <T> T min(java.lang.Class<?> typeclass, IGenericArray<T> enumerable, Comparer<T> comparer) {
		// The default value is only a placeholder. wasSet makes the first element the starting
		// candidate, so no sentinel value can win.
		T result = (T)TypeHelper.defaultValue(typeclass);
		Iterator<T> iterator = enumerable.iterator();
		boolean wasSet = false;

		try {
			while (iterator.hasNext()) {
				T localValue = iterator.next();

				if (wasSet) {
					// A strict comparison keeps the earliest of several equal minima.
					if (comparer.compare(localValue, result) < 0) {
						result = localValue;
					}
				} else {
					result = localValue;
					wasSet = true;
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Unlike the primitive overloads, empty input throws instead of returning a sentinel.
		if (!wasSet) {
			throw new com.belvovio.viewer.internal.shaded.core.ps.internal.Exceptions.Exception("Enumerable is empty");
		}

		return result;
	}
	
	/**
	 * Returns a minimum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>RenderState minimum value</returns>
	 * @return RenderState
	 */
	@SuppressWarnings("unchecked")
	public static RenderState min5(IGenericArray<RenderState> enumerable) {
		// Empty input returns the value made from RenderState.LOWEST.
		RenderState result = RenderState.LOWEST.copy();
		Iterator<RenderState> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				RenderState localValue = iterator.next();
				if (RenderState.less(localValue, result)) {
					result = localValue;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}	

	/**
	 * Returns a maximum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>int maximum value</returns>
	 * @return int
	 */
	public static int max(IGenericArray<Integer> enumerable) {
		// Empty input returns Integer.MIN_VALUE.
		int result = Integer.MIN_VALUE;
		Iterator<Integer> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				int localInt = iterator.next();

				if (localInt > result) {
					result = localInt;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}
	
	/**
	 * Returns a maximum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>RenderState maximum value</returns>
	 * @return RenderState
	 */
	public static RenderState max2(IGenericArray<RenderState> enumerable) {
		// Empty input returns the value made from RenderState.HIGHEST.
		RenderState result = RenderState.HIGHEST.copy();
		Iterator<RenderState> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				RenderState localInt = iterator.next();

				if (RenderState.greater(localInt, result)) {
					result = localInt;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Returns a maximum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>long maximum value</returns>
	 * @return long
	 */
	public static long max3(IGenericArray<Long> enumerable) {
		// Empty input returns Long.MIN_VALUE.
		long result = Long.MIN_VALUE;
		Iterator<Long> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				long localInt = iterator.next();

				if (localInt > result) {
					result = localInt;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Returns a maximum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>float maximum value</returns>
	 * @return float
	 */
	public static float max4(IGenericArray<Float> enumerable) {
		// -Float.MAX_VALUE is used because Float.MIN_VALUE is the smallest positive float.
		// Starting there, {-3, -5} would wrongly return 1.4E-45.
		float result = -Float.MAX_VALUE;
		Iterator<Float> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				float localFloat = iterator.next();

				if (localFloat > result) {
					result = localFloat;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Returns a maximum value in a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>double maximum value</returns>
	 * @return double
	 */
	public static double max5(IGenericArray<Double> enumerable) {
		// -Double.MAX_VALUE is used for the same reason, because Double.MIN_VALUE is positive.
		// Empty input returns -Double.MAX_VALUE.
		double result = -Double.MAX_VALUE;
		Iterator<Double> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				double localDouble = iterator.next();

				if (localDouble > result) {
					result = localDouble;
				}
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Returns a maximum value in a sequence of values.
	 * 
	 * @param typeclass TSource type class instance
	 * @param enumerable source enumerable
	 * @param comparer value comparer
	 * <returns>T maximum value</returns>
	 * @param <T>
	 * @return T
	 */
	@SuppressWarnings("unchecked") 
	public static <T> T max(java.lang.Class<?> typeclass, IGenericArray<T> enumerable, java.util.Comparator<T> comparer) {
		// This overload takes a java.util.Comparator, while the min counterpart takes Comparer.
		T result = (T)TypeHelper.defaultValue(typeclass);
		Iterator<T> iterator = enumerable.iterator();
		boolean wasSet = false;

		try {
			while (iterator.hasNext()) {
				T localValue = iterator.next();

				if (wasSet) {
					// A strict comparison keeps the earliest of several equal maxima.
					if (comparer.compare(localValue, result) > 0) {
						result = localValue;
					}
				} else {
					result = localValue;
					wasSet = true;
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Empty input throws instead of returning the default value.
		if (!wasSet) {
			throw new com.belvovio.viewer.internal.shaded.core.ps.internal.Exceptions.Exception("Enumerable is empty");
		}

		return result;
	}

	/**
	 * Computes the sum of a sequence of numeric values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>Integer sum</returns>
	 * @return Integer
	 */
	public static Integer sum(IGenericArray<Integer> enumerable) {
		// int addition wraps on overflow, so Integer.MAX_VALUE + 1 yields Integer.MIN_VALUE. The
		// result is boxed on return.
		int Sum = 0;

		Iterator<Integer> iterator = enumerable.iterator();
		while (iterator.hasNext())
		{
			Sum += iterator.next();
		}

		return Sum;
	}

	/**
	 * Computes the average of a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>float average</returns>
	 * @return float
	 */
	public static float average(IGenericArray<Float> enumerable) {
		// Values accumulate in float, so long inputs can lose precision before the division.
		float result = 0.0f;
		int count = 0;
		Iterator<Float> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				result += iterator.next();
				count++;
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Guarding count == 0 returns 0 instead of the NaN that 0/0 would give.
		return (count == 0)
			? 0.0f
			: result / count;
	}

	/**
	 * Computes the average of a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>double average</returns>
	 * @return double
	 */
	public static double average2(IGenericArray<Double> enumerable) {
		double result = 0.0;
		int count = 0;
		Iterator<Double> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				result += iterator.next();
				count++;
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Empty input returns 0.0 rather than NaN.
		return (count == 0)
			? 0.0
			: result / count;
	}

	/**
	 * Computes the median of a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>float median</returns>
	 * @return float
	 */
	public static float median(IGenericArray<Float> enumerable) {
		// All values are buffered and sorted, so memory grows with the input size.
		FloatList values = new FloatList();
		Iterator<Float> iterator = enumerable.iterator();

		float result = 0;

		while (iterator.hasNext()) {
			values.add(iterator.next());

		}

		values.sort();

		int i;

		// An even count averages the two middle values. For example, sorted {1, 3, 5, 7} gives i =
		// 2 and (5 + 3) / 2 = 4.
		if (values.size() % 2 == 0) {
			i = values.size() / 2;
			result = (values.get(i) + values.get(i - 1)) / 2;
		} else {
			// An odd count takes the middle value. For example, sorted {1, 3, 5} gives i = 1 and
			// the result 3.
			i = values.size() / 2;
			result = values.get(i);
		}

		return result;
	}

	/**
	 * Computes the median of a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>double median</returns>
	 * @return double
	 */
	public static double median2(IGenericArray<Double> enumerable) {
		DoubleList values = new DoubleList();
		Iterator<Double> iterator = enumerable.iterator();

		double result = 0;

		while (iterator.hasNext()) {
			values.add(iterator.next());

		}

		values.sort();

		int i;

		// Same rule as median. For example, {1.0, 2.0} gives (2.0 + 1.0) / 2 = 1.5.
		if (values.size() % 2 == 0) {
			i = values.size() / 2;
			result = (values.get(i) + values.get(i - 1)) / 2;
		} else {
			i = values.size() / 2;
			result = values.get(i);
		}

		return result;
	}

	/**
	 * Computes the sum of a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>int sum</returns>
	 * @return int
	 */
	public static int sum2(IGenericArray<Integer> enumerable) {
		// Overflow wraps silently, as in sum. This version also disposes the iterator.
		int result = 0;
		Iterator<Integer> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				result += iterator.next();
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Computes the sum of a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>long sum</returns>
	 * @return long
	 */
	public static long sum3(IGenericArray<Long> enumerable) {
		// long addition wraps on overflow, and empty input returns 0.
		long result = 0;
		Iterator<Long> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				result += iterator.next();
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Computes the sum of a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>float sum</returns>
	 * @return float
	 */
	public static float sum4(IGenericArray<Float> enumerable) {
		float result = 0;
		Iterator<Float> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				result += iterator.next();
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Computes the sum of a sequence of values.
	 * 
	 * @param enumerable source enumerable
	 * <returns>double sum</returns>
	 * @return double
	 */
	public static Double sum5(IGenericArray<Double> enumerable) {
		// The sum is kept as a primitive double and boxed only on return.
		double result = 0;
		Iterator<Double> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				result += iterator.next();
			}

		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;
	}	
	
	public static RenderState sum6(IGenericArray<RenderState> enumerable) {
		// The starting value comes from TypeHelper.rangeValue. Each element is then folded in with
		// RenderState.add, in iteration order.
		RenderState result = TypeHelper.rangeValue(0, 9);
		Iterator<RenderState> iterator = enumerable.iterator();

		try {
			while (iterator.hasNext()) {
				result = RenderState.add(result, iterator.next());
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;	
	}
	
	public static RenderState min6(IGenericArray<RenderState> enumerable) {
		// Empty input returns RenderState.LOWEST itself. Elements replace it only when compareTo
		// reports them smaller.
		RenderState result = RenderState.LOWEST;
		Iterator<RenderState> iterator = enumerable.iterator();
		
		try {
			while (iterator.hasNext()) {
				RenderState localValue = iterator.next();
				if (localValue.compareTo(result)<0){
					result = localValue;
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return result;		
	}		
}
