package com.belvovio.viewer.internal.c.a.ps.internal.linq;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions.Func1;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions.Func2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.AbstractTextWalker;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.FontSourceBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.RenderState;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Comparer;
import com.belvovio.viewer.internal.c.a.ps.internal.enumerators.SelectManyEnumerator;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericIterator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Lazy query wrapper over an IGenericArray. Operators wrap the source in single-pass iterator
 * objects, while state holds Disposable objects that must outlive the query and be disposed
 * exactly once, either by the first iterator() call or by finalize.
 */
public final class LinqEnumerable<T> implements IGenericArray<T> {
    private final Class elementType;
    private final IGenericArray<T> source;
    private ItemList state = new ItemList();

    /**
     * Starts with an empty disposable list of its own.
     */
    public LinqEnumerable(Class<T> type, IGenericArray<T> input) {
        elementType = type;
        source = input;
    }

    /**
     * Takes the given list as this instance's state, so whoever passes it should not dispose those
     * items itself.
     */
    public LinqEnumerable(Class<T> type, IGenericArray<T> input, ItemList value) {
        elementType = type;
        source = input;
        state = value;
    }

    @Override
    protected void finalize() throws Throwable {
        // Only items still held here are disposed; iterator() clears the list after handing its
        // items to a DisposingIterator, so they are not disposed twice.
        for (Disposable disposable : state.items) {
            disposable.dispose();
        }

        state.items.clear();

        super.finalize();
    }

    /**
     * Projects each element of a sequence into a new form.
     *
     * @param selector A transform function to apply to each element.
     * @return new Enumerable whose elements are the result of invoking the transform
     * function on each element of source.
     */
    public final <TTo> LinqEnumerable<TTo> select(Func1<T, TTo> selector) {
        // The wrapper calls source.iterator() at construction, so the source is opened now rather
        // than when the result is enumerated. The state is not passed on and stays with this
        // instance.
        return new LinqEnumerable(elementType, new SelectIterator(source, selector));
    }

    /**
     * Same as select, but the result carries the given element type, which later drives cast,
     * ofType, toArray and default values.
     */
    public final <TTo> LinqEnumerable<TTo> selectAs(Class<TTo> type, Func1<T, TTo> selector) {
        return new LinqEnumerable<TTo>(type, new SelectIterator(source, selector));
    }

    /**
     * Filters a sequence of values based on a predicate.
     *
     * @param predicate A function to test each element for a condition.
     * @return an IEnumerable<T> that contains elements from the input sequence that satisfy the condition.
     */
    public LinqEnumerable<T> where(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        // The state stays with this instance; only the source is wrapped.
        return new LinqEnumerable(elementType, new WhereIterator(source, predicate));
    }

    public final Integer sumNullableInt(Func1<T, Integer> selector) {
        return Enumerable.min(this.<Integer>select(selector));
    }

    public final long sumNullableLong(Func1<T, Long> selector) {
        return Enumerable.min2(this.<Long>select(selector));
    }

    public final float sumNullableFloat(Func1<T, Float> selector) {
        return Enumerable.min3(this.<Float>select(selector));
    }

    public final double sumNullableDouble(Func1<T, Double> selector) {
        return Enumerable.min4(this.<Double>select(selector));
    }

    /**
     * Converts the elements of an IEnumerable to the specified type.
     *
     * @param type The type to convert the elements of source to.
     * @return an IEnumerable<T> that contains each element of the source
     * sequence converted to the specified type.
     */
    public final <TTo> LinqEnumerable<TTo> cast(Class<TTo> type) {
        IGenericArray<T> castSource = TypeHelper.tryCast(this.source, IGenericArray.class);
        // Fast path when no conversion is needed, because the target type equals or is a supertype
        // of the element type. The source is reused as is, and the registered disposables go to
        // the result through copyAndClear.
        if (Objects.equals(castSource, null) == false && (elementType.equals(type) || type.isAssignableFrom(elementType))) {
            LinqEnumerable<TTo> result = new LinqEnumerable(type, castSource);
            result.state = this.state.copyAndClear();
            return result;
        }

        // Special type can cast
        if (TypeHelper.toClrType(elementType).isSpecialType()) {
            // The target ClrType is resolved once per cast call, not per element.
            final ClrType[] types = new ClrType[]{TypeHelper.toClrType(type)};
            return this.selectAs(type, new Func1<T, TTo>() {
                @Override
                public TTo execute(T arg0) {
                    // Conversion uses the current culture, so the same input can convert
                    // differently under another locale.
                    return (TTo) AbstractTextWalker.convert(arg0, types[0], CultureInfo2.getCurrent());
                }
            });
        }

        return this.selectAs(type, new Func1<T, TTo>() {
            @Override
            public TTo execute(T arg) {
                // Generics are erased, so this cast performs no runtime check here; a mismatched
                // element only fails later, where the caller uses it as TTo.
                return (TTo) arg;
            }
        });
    }

    public final T minAs(Class<?> type) {
        // Only the primitive class tokens (int.class and so on) take these paths; boxed classes
        // such as Integer.class fall through to the comparer path.
        if (type == int.class) {
            return (T) (Integer) Enumerable.min((IGenericArray<Integer>) source);
        }

        if (type == long.class) {
            return (T) (Long) Enumerable.min2((IGenericArray<Long>) source);
        }

        if (type == float.class) {
            return (T) (Float) Enumerable.min3((IGenericArray<Float>) source);
        }

        if (type == double.class) {
            return (T) (Double) Enumerable.min4((IGenericArray<Double>) source);
        }

        return minWith(Comparer.getDefault());
    }

    /**
     * Returns the minimum value in a generic sequence according to a specified comparer.
     *
     * @param comparer A comparer to compare elements.
     * @return the minimum value in a sequence.
     */
    public final T minWith(Comparer<T> comparer) {
        if (comparer == null) {
            throw new ArgumentNullException("comparer", "comparer is null.");
        }

        return Enumerable.min(elementType, source, comparer);
    }

    public final int sumInt(Func1<T, Integer> selector) {
        return Enumerable.max(this.<Integer>select(selector));
    }

    public final long sumLong(Func1<T, Long> selector) {
        return Enumerable.max3(this.<Long>select(selector));
    }

    public final float sumFloat(Func1<T, Float> selector) {
        return Enumerable.max4(this.<Float>select(selector));
    }

    public final double sumDouble(Func1<T, Double> selector) {
        return Enumerable.max5(this.<Double>select(selector));
    }

    public final T min() {
        if (elementType == int.class) {
            return (T) (Integer) Enumerable.max((IGenericArray<Integer>) source);
        }

        if (elementType == long.class) {
            return (T) (Long) Enumerable.max3((IGenericArray<Long>) source);
        }

        if (elementType == float.class) {
            return (T) (Float) Enumerable.max4((IGenericArray<Float>) source);
        }

        if (elementType == double.class) {
            return (T) (Double) Enumerable.max5((IGenericArray<Double>) source);
        }

        return maxWith(Comparer.getDefault());
    }

    /**
     * Invokes a one-to-many transform function on each element of an input sequence.
     *
     * @param <TTo>    type of result sequence.
     * @param selector A transform function to apply to each element.
     * @return new Enumerable that contains the one-to-many transformation of every element of the input sequence.
     */
    public final <TTo> LinqEnumerable<TTo> selectMany(Class<TTo> type, Func1<T, IGenericArray<TTo>> selector) {
        // Null is rejected now, when the query is built, rather than during enumeration.
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }

        LinqEnumerable<TTo> result = new LinqEnumerable(type, new SelectManyEnumerator(source, selector));
        // The result takes over the registered disposables, so enumerating or finalizing the
        // result releases them.
        result.state = this.state.copyAndClear();
        return result;
    }

    /**
     * Returns the maximum value in a generic sequence according to a specified comparer.
     *
     * @param comparer A comparer to compare values.
     * @return the maximum value in the sequence.
     */
    public final T maxWith(Comparer<T> comparer) {
        if (comparer == null) {
            throw new ArgumentNullException("comparer", "comparer is null.");
        }

        // The comparer is passed as a raw Comparator.
        return Enumerable.max(elementType, source, (Comparator) comparer);
    }

    public final float averageFloat(Func1<T, Float> selector) {
        return Enumerable.average(select(selector));
    }

    public final double averageDouble(Func1<T, Double> selector) {
        return Enumerable.average2(select(selector));
    }

    public final float maxFloat(Func1<T, Float> selector) {
        return Enumerable.median(select(selector));
    }

    public final double maxDouble(Func1<T, Double> selector) {
        return Enumerable.median2(select(selector));
    }

    /**
     * Determines whether all elements of a sequence satisfy a condition.
     *
     * @param predicate A function to test each element for a condition.
     * @return true if every element of the source sequence passes the test
     * in the specified predicate, or if the sequence is empty; otherwise, false.
     */
    public final boolean all(Func1<T, Boolean> predicate) {
        // An empty sequence yields true without the predicate ever being called.
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        // Iterates the raw source, not this.iterator(), so registered disposables are neither
        // moved nor disposed by this call.
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                if (!predicate.execute((T) iterator.next())) {
                    return false;
                }
            }

            return true;
        } finally {
            // The finally block disposes the iterator on every exit: an early false, normal
            // completion, or an exception thrown by the predicate.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Determines whether a sequence contains any elements.
     *
     * @return true if the source sequence contains any elements; otherwise, false.
     */
    public final boolean any() {
        // An Array2 source is answered from its size without creating an iterator.
        if (TypeHelper.isInstanceOf(source, Array2.class)) {
            return TypeHelper.castTo(source, Array2.class).size() > 0;
        }
        IGenericIterator<T> i = source.iterator();
        return i.hasNext();
    }

    /**
     * Determines whether any element of a sequence satisfies a condition.
     *
     * @param predicate A function to test each element for a condition.
     * @return true if any elements in the source sequence pass the test in the specified
     * predicate; otherwise, false.
     */
    public final boolean anyMatch(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                if (predicate.execute((T) iterator.next())) {
                    return true;
                }
            }

            return false;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the number of elements in a sequence.
     *
     * @return Returns int value.
     */
    public final int count() {
        // Array2 and EntryIterable sources report their size directly; any other source is fully
        // enumerated, so a lazy source runs every selector and filter once.
        if (TypeHelper.isInstanceOf(source, Array2.class)) {
            return TypeHelper.castTo(source, Array2.class).size();
        }

        if (TypeHelper.isInstanceOf(source, EntryIterable.class)) {
            return ((EntryIterable) source).size();
        }

        int num = 0;
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            num++;
        }

        return num;
    }

    /**
     * Returns a number that represents how many elements in the specified sequence satisfy a condition.
     *
     * @param predicate A function to test each element for a condition.
     * @return A number that represents how many elements in the sequence satisfy the condition
     * in the predicate function.
     */
    public final int countWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        int num = 0;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                if (predicate.execute((T) iterator.next())) {
                    num++;
                }
            }

            return num;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public Long averageLong(Func1<T, Long> selector) {
        return Enumerable.sum3(select(selector));
    }

    public Double averageNullableDouble(Func1<T, Double> selector) {
        return Enumerable.sum5(select(selector));
    }

    @Override
    public final IGenericIterator<T> iterator() {
        // The first iterator() call hands all registered disposables to the returned iterator and
        // clears the list. That keeps finalize from disposing them a second time, and later calls
        // get the plain source iterator.
        if (!state.items.isEmpty()) {
            DisposingIterator<T> result = new DisposingIterator(source, state.items);
            state.items.clear();
            return result;
        }

        return source.iterator();
    }

    /**
     * Registers object as disposable. All object in state will be disposed in GC context.
     *
     * @param disposable Object that should be registered in state.
     * @return Returns this Linq context.
     */
    public LinqEnumerable<T> addDisposable(Disposable disposable) {
        // Null is ignored, and the method returns this so calls can be chained.
        if (disposable != null) {
            state.items.add(disposable);
        }

        return this;
    }

    /**
     * Creates an array from an IEnumerable.
     *
     * @return An array Array[].
     */
    public final T[] toArray() {
        if (TypeHelper.isInstanceOf(source, Array2.class)) {
            Array2 array = TypeHelper.castTo(source, Array2.class);
            int length = array.size();
            // The array is created from elementType, not from T, so its runtime component type
            // matches the element type and is exactly sized.
            Object[] result = (Object[]) TypeHelper.newArray(elementType, new int[]{length});
            Array2.copyTo(array, Array2.wrap((Object) result), length);
            return (T[]) result;
        }

        if (TypeHelper.isInstanceOf(source, EntryIterable.class)) {
            EntryIterable list = (EntryIterable) source;
            // The presized typed array gives the result the element type's runtime component type.
            return (T[]) list.toArray((T[]) TypeHelper.newArray(elementType, new int[]{list.size()}));
        }

        // Otherwise use list
        EntryIterable list = new EntryIterable();
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                list.addItem(iterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A zero-length array is passed only to supply the component type, since the element count
        // is not known before collecting.
        return (T[]) list.toArray((T[]) TypeHelper.newArray(elementType, new int[]{0}));
    }

    /**
     * Creates a List<T>.
     *
     * @return a list that contains the elements of the sequence.
     */
    public final EntryIterable<T> toList() {
        // Always builds a new list, even when the source already is one, so callers may modify the
        // result freely.
        EntryIterable<T> list = new EntryIterable();
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                list.addItem((T) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list;
    }

    /**
     * Returns the first element in a sequence
     *
     * @return the first element in the specified sequence.
     */
    public final T first() {
        if (TypeHelper.isInstanceOf(source, Array2.class)) {
            Array2 array = TypeHelper.castTo(source, Array2.class);
            // An empty sequence throws ArgumentException rather than returning a default value;
            // firstOrDefault is the non-throwing variant.
            if (array.size() == 0) {
                throw new ArgumentException("Enumerable is empty");
            }

            return (T) array.get(0);
        }

        Iterator iterator = source.iterator();
        try {
            if (iterator.hasNext()) {
                return (T) iterator.next();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        throw new ArgumentException("Enumerable is empty");
    }

    /**
     * Returns the first element of a sequence that satisfies a specified condition.
     *
     * @param predicate A function to test each element for a condition.
     * @return the first element in the sequence that passes the test in the
     * specified predicate function.
     */
    public final T firstWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        final Iterator iterator = this.source.iterator();
        try {
            while (iterator.hasNext()) {
                T item = (T) iterator.next();
                if (predicate.execute(item)) {
                    return item;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Reached both for an empty sequence and when no element matches.
        throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
    }

    /**
     * Returns the first element of a sequence, or a default value if the sequence contains no elements.
     *
     * @return default(TSource) if source is empty; otherwise, the first element in source.
     */
    public final T firstOrDefault() {
        if (TypeHelper.isInstanceOf(source, Array2.class)) {
            Array2 array = TypeHelper.castTo(source, Array2.class);
            if (array.size() == 0) {
                // For an empty sequence the result is whatever TypeHelper.defaultValue gives for
                // elementType, not necessarily null.
                return (T) TypeHelper.defaultValue(elementType);
            }

            return (T) array.get(0);
        }

        Iterator iterator = source.iterator();
        try {
            if (iterator.hasNext()) {
                return (T) iterator.next();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return (T) TypeHelper.defaultValue(elementType);
    }

    /**
     * Returns the first element of a sequence that satisfies a condition or a default value if no such element is found.
     *
     * @param predicate A function to test each element for a condition.
     * @return default(TSource) if source is empty or if no element passes the test specified
     * by predicate; otherwise, the first element in source that passes the test specified by predicate.
     */
    public final T firstOrDefaultWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                T item = (T) iterator.next();
                if (predicate.execute(item)) {
                    return item;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return (T) TypeHelper.defaultValue(elementType);
    }

    /**
     * Returns the last element of a sequence.
     *
     * @return the last element in the specified sequence.
     */
    public final T last() {
        if (TypeHelper.isInstanceOf(source, Array2.class)) {
            Array2 array = TypeHelper.castTo(source, Array2.class);
            if (array.size() == 0) {
                throw new ArgumentException("Enumerable is empty");
            }

            return (T) array.get(array.size() - 1);
        }

        // The whole sequence has to be walked, because a general iterator cannot seek to the end.
        T value = (T) TypeHelper.defaultValue(elementType);
        // The flag separates an empty sequence from one whose last element happens to equal the
        // default value, such as a null element.
        boolean flag = false;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                T item = (T) iterator.next();
                value = item;
                flag = true;
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (!flag) {
            throw new ArgumentException("Enumerable is empty");
        }

        return value;
    }

    /**
     * Returns the last element of a sequence that satisfies a specified condition.
     *
     * @param predicate A function to test each element for a condition.
     * @return the last element in the sequence that passes the test in the
     * specified predicate function.
     */
    public final T lastWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        T value = (T) TypeHelper.defaultValue(elementType);
        // The flag tells "no match" apart from a matching element that equals the default value.
        boolean flag = false;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                T item = (T) iterator.next();
                if (predicate.execute(item)) {
                    value = item;
                    flag = true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (!flag) {
            throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
        }

        return value;
    }

    /**
     * Returns the last element of a sequence, or a default value if the sequence contains no elements.
     *
     * @return default(TSource) if the source sequence is empty; otherwise, the last element in the IEnumerable<T>.
     */
    public final T lastOrDefault() {
        if (TypeHelper.isInstanceOf(source, Array2.class)) {
            Array2 array = TypeHelper.castTo(source, Array2.class);
            if (array.size() == 0) {
                return (T) TypeHelper.defaultValue(elementType);
            }

            return (T) array.get(array.size() - 1);
        }

        // No flag is needed here, because the default value is the intended result for an empty
        // sequence.
        T value = (T) TypeHelper.defaultValue(elementType);
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                value = (T) iterator.next();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return value;
    }

    /**
     * Returns the last element of a sequence that satisfies a condition or a default value if no such element is found.
     *
     * @param predicate A function to test each element for a condition.
     * @return default(TSource) if the sequence is empty or if no elements pass the test
     * in the predicate function; otherwise, the last element that passes the test in the
     * predicate function.
     */
    public final T lastOrDefaultWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        // If several elements match, the last match wins, since every match overwrites the value.
        T value = (T) TypeHelper.defaultValue(elementType);
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                T item = (T) iterator.next();
                if (predicate.execute(item)) {
                    value = item;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return value;
    }

    /**
     * Bypasses a specified number of elements in a sequence and then returns the remaining elements.
     *
     * @param count The number of elements to skip before returning the remaining elements.
     * @return new Enumerable that contains the elements that occur after the specified index in the input
     * sequence.
     */
    public final LinqEnumerable<T> skip(int count) {
        // SkipIterator consumes the skipped elements in its constructor, so they are pulled from
        // the source when skip() is called, not at enumeration. The result takes over the
        // registered disposables.
        return new LinqEnumerable(elementType,
                new SkipIterator(source, count, new ItemList()), state.copyAndClear());
    }

    /**
     * Returns a specified number of contiguous elements from the start of a sequence.
     *
     * @param count The number of elements to return.
     * @return an IEnumerable<T> that contains the specified number of elements
     * from the start of the input sequence.
     */
    public final LinqEnumerable<T> take(int count) {
        // A count of zero or less yields an empty sequence without reading the source.
        return new LinqEnumerable(elementType, new TakeIterator(source, count));
    }

    /**
     * Invokes a transform function on each element of a generic sequence and returns the
     * maximum resulting value.
     *
     * @param selector A transform function to apply to each element.
     * @return the maximum value in the sequence.
     */
    public RenderState maxObject(Func1<T, RenderState> selector) {
        return Enumerable.max2(select(selector));
    }

    public <TAccumulate, TResult> TResult aggregate(TAccumulate seed, Func2<TAccumulate, T, TAccumulate> accumulator, Func1<TAccumulate, TResult> resultSelector) {
        // Works on the raw source, so registered disposables are left in place.
        return Enumerable.aggregate(source, seed, accumulator, resultSelector);
    }

    public <TTo> LinqEnumerable<TTo> ofType(final Class<TTo> type) {
        IGenericArray src = source;
        // Fast path without a per-element check, so null elements pass through here. On the
        // filtering path below, nulls are dropped.
        if (Objects.equals(src, null) == false && (elementType.equals(type) || type.isAssignableFrom(elementType))) {
            return new LinqEnumerable<TTo>(type, src, this.state.copyAndClear());
        }

        return this
                .where(new Func1<T, Boolean>() {
                    @Override
                    public Boolean execute(T item) {
                        // Uses the runtime class of each element, so subclasses of type are kept.
                        return item != null && type.isAssignableFrom(item.getClass());
                    }
                })
                .<TTo>cast(type);
    }

    public FontSourceBase<?> maxGeneric(Func1<T, RenderState> selector) {
        return Enumerable.sum6(select(selector));
    }

    public int minInt(Func1<T, Integer> selector) {
        return Enumerable.sum2(select(selector));
    }

    public RenderState minObject(Func1<T, RenderState> selector) {
        return Enumerable.min6(select(selector));
    }

    public float minFloat(Func1<T, Float> selector) {
        return Enumerable.sum4(select(selector));
    }

    /**
     * Acts as both sequence and iterator: iterator() returns this, so the object is single-pass,
     * and a new pass needs reset().
     */
    private static class TakeIterator<T> implements IGenericArray<T>, IGenericIterator<T> {
        private final IGenericIterator<T> inner;
        private final int limit;
        private int count;

        TakeIterator(IGenericArray<T> input, int take) {
            // The inner iterator is opened eagerly, when the wrapper is constructed.
            inner = input.iterator();
            limit = take;

            resetCount();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final T next() {
            return inner.next();
        }

        @Override
        public final boolean hasNext() {
            // Once limit calls have been counted, further calls never touch the inner iterator.
            if (count >= limit) {
                return false;
            }

            count++;
            return inner.hasNext();
        }

        @Override
        public final void reset() {
            inner.reset();
            // The count is restarted together with the inner iterator so that a new pass again
            // yields up to limit elements.
            resetCount();
        }

        @Override
        public final IGenericIterator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            inner.dispose();
        }

        private void resetCount() {
            count = 0;
        }
    }

    /**
     * Single-pass sequence and iterator, which drops its first skipCount elements right at
     * construction.
     */
    private static class SkipIterator<T> implements IGenericArray<T>, IGenericIterator<T> {
        private final IGenericIterator<T> inner;
        private final int skipCount;
        private final ItemList state;

        SkipIterator(IGenericArray<T> input, int skip, ItemList value) {
            inner = input.iterator();
            skipCount = skip;
            state = value;

            skipItems();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final T next() {
            return inner.next();
        }

        @Override
        public final boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public final void reset() {
            inner.reset();
            // After a reset the skipped elements must be consumed again, or the next pass would
            // start at the first element.
            skipItems();
        }

        @Override
        public final IGenericIterator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            inner.dispose();
        }

        private void skipItems() {
            int i = skipCount;
            // A count of zero or less skips nothing. When the source is shorter than the count,
            // the loop runs out its count but stops drawing elements.
            while (i-- > 0) {
                if (inner.hasNext()) {
                    inner.next();
                }
            }
        }
    }

    private static class WhereIterator<T> implements IGenericArray<T>, IGenericIterator<T> {
        private final Func1<T, Boolean> predicate;

        private final IGenericIterator<T> inner;

        WhereIterator(IGenericArray<T> input, Func1<T, Boolean> filter) {
            predicate = filter;
            inner = input.iterator();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final T next() {
            return inner.next();
        }

        @Override
        public final boolean hasNext() {
            while (inner.hasNext()) {
                T item = inner.next();
                if (predicate.execute(item)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public final void reset() {
            inner.reset();
        }

        @Override
        public final IGenericIterator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            inner.dispose();
        }
    }

    /**
     * Single-pass projection; the selector runs on every next(), so its side effects happen once
     * per element read.
     */
    private static class SelectIterator<T, TTo> implements IGenericArray<TTo>, IGenericIterator<TTo> {
        private final Func1<T, TTo> selector;
        private final IGenericIterator<T> inner;

        SelectIterator(IGenericArray<T> input, Func1<T, TTo> transform) {
            selector = transform;
            inner = input.iterator();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final TTo next() {
            return selector.execute(inner.next());
        }

        @Override
        public final boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public final void reset() {
            inner.reset();
        }

        @Override
        public final IGenericIterator<TTo> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            inner.dispose();
        }
    }

    /**
     * Iterator that disposes the registered objects when it is itself disposed.
     */
    private static class DisposingIterator<T> extends DisposableResource implements IGenericIterator<T> {
        private final IGenericIterator<T> inner;
        private final List<Disposable> disposables;

        DisposingIterator(IGenericArray<T> input, List<Disposable> disposables) {
            inner = input.iterator();
            // Keeps its own copy because the caller clears the list it passed in right after
            // construction.
            this.disposables = new ArrayList<>();
            this.disposables.addAll(disposables);
        }

        @Override
        public T next() {
            return inner.next();
        }

        @Override
        public boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public void reset() {
            inner.reset();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void releaseManagedResources() {
            // Registered objects are released before the inner iterator, and the base cleanup runs
            // last.
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            inner.dispose();

            super.releaseManagedResources();
        }
    }
}
