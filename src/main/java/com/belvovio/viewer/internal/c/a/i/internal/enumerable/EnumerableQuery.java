/*
 * Wraps a BufferIterable in a fluent query object offering projection, filtering, skipping,
 * taking, type conversion and terminal operations such as counting, element lookup and numeric
 * aggregates. Lazy operators return a new EnumerableQuery around one of the nested Select, Where,
 * Skip or Take enumerators, or around a SelectManyEnumerator. Each nested enumerator opens its
 * source enumerator in its constructor and returns itself from iterator(). Most terminal operators
 * walk source's enumerator, take fast paths when source is an Array2 or ObjectList, and dispose an
 * enumerator that implements Disposable in a finally block. Numeric work is handed to Enumerable.
 * Disposables registered through addDisposable wait in a pending ItemBuffer that iterator()
 * attaches to a DisposingEnumerator, and several operators pass a drained buffer on to the query
 * they build.
 */
package com.belvovio.viewer.internal.c.a.i.internal.enumerable;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.ported.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ported.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.ported.runtime.system.internal.comparers.Comparer;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func1;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func2;
import com.belvovio.viewer.internal.linq.enumerators.SelectManyEnumerator;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Decimal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class EnumerableQuery<T> implements BufferIterable<T> {

    /**
     * Raw Class of the elements, used for type-compatibility checks in cast and ofType, for typed
     * array creation in toArray, and for the default value that the OrDefault methods and last
     * lookups start from.
     */
    private final Class elementType;
    private final BufferIterable<T> source;
    /**
     * Parameter name reported by the ArgumentNullException thrown when a predicate argument is
     * null.
     */
    private static final String predicateParam = "predicate";
    private static final String emptyMessage = "Enumerable is empty";
    /**
     * Disposables registered through addDisposable; iterator() hands them to the enumerator it
     * returns and then clears this list.
     */
    private ItemBuffer pending = new ItemBuffer();

    public EnumerableQuery(Class<T> elementType, BufferIterable<T> source) {
        this.elementType = elementType;
        this.source = source;
    }

    /**
     * Used by skip and ofType so the new query carries a buffer that the caller has already
     * drained from its parent.
     */
    public EnumerableQuery(Class<T> elementType, BufferIterable<T> source, ItemBuffer pending) {
        this.elementType = elementType;
        this.source = source;
        this.pending = pending;
    }


    /**
     * Lazy projection: Select applies the selector to each element as next() is called, and the
     * result keeps this query's elementType.
     */
    public <TTo> EnumerableQuery<TTo> select(final Func1<T, TTo> selector) {
        return new EnumerableQuery<TTo>(this.elementType, new Select(this.source, selector));
    }

    /**
     * Same as select, except the caller supplies the element Class that the new query uses for
     * defaults, arrays and type checks.
     */
    public <TTo> EnumerableQuery<TTo> selectAs(Class<TTo> type, final Func1<T, TTo> selector) {
        return new EnumerableQuery<TTo>(type, new Select(this.source, selector));
    }

    /**
     * Fails fast on a null predicate so the error surfaces here rather than on the first hasNext
     * of the Where enumerator.
     */
    public EnumerableQuery<T> where(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        return new EnumerableQuery<T>(this.elementType, new Where(source, predicate));
    }

    public Integer sumInt(Func1<T, Integer> selector) {
        return Enumerable.minInt(select(selector));
    }

    public long sumLong(Func1<T, Long> selector) {
        return Enumerable.minLong(select(selector));
    }

    public float sumFloat(Func1<T, Float> selector) {
        return Enumerable.minFloat(select(selector));
    }

    public double sumDouble(Func1<T, Double> selector) {
        return Enumerable.minDouble(select(selector));
    }

    /**
     * Three outcomes: if source is a BufferIterable and type equals or is a supertype of
     * elementType, the same source is reused with no per-element work; if the element type is a
     * value type, each element is converted through Convert2; otherwise each element passes
     * through an unchecked cast.
     */
    public <TTo> EnumerableQuery<TTo> cast(final Class<TTo> type) {
        final BufferIterable d1 = TypeHelper.asType(this.source, BufferIterable.class);
        EnumerableQuery<TTo> d2;
        // Example: for elementType Integer and type Number, isAssignableFrom is true, so no
        // conversion step is added.
        if (d1 != null && (this.elementType.equals(type) || type.isAssignableFrom(this.elementType))) {
            d2 = new EnumerableQuery<TTo>(type, d1);
            // The new query receives this query's drained pending buffer, so disposables
            // registered here follow the elements to the reused source.
            d2.pending = pending.drain();
            return d2;
        }
        if (TypeHelper.getRuntimeType(this.elementType).isValueType()) {
            // Resolved once here and captured through a one-element array, so the anonymous
            // converter does not look up the runtime type for every element.
            final RuntimeType[] types = new RuntimeType[]{TypeHelper.getRuntimeType(type)};
            return this.selectAs(type, new Func1<T, TTo>() {
                @Override
                public TTo apply(T o) {
                    return (TTo) Convert2.convert(o, types[0], InvokeContext.getCurrent());
                }
            });
        }

        // Because of erasure, this cast does no check at this point; an incompatible element fails
        // only where the caller uses it as TTo.
        return this.selectAs(type, new Func1<T, TTo>() {
            @Override
            public TTo apply(T o) {
                return (TTo) o;
            }
        });
    }

    public T sumAs(Class<?> type) {
        if (type == int.class) {
            return (T) Integer.valueOf(Enumerable.minInt((BufferIterable<Integer>) source));
        } else if (type == long.class) {
            return (T) Long.valueOf(Enumerable.minLong((BufferIterable<Long>) source));
        } else if (type == float.class) {
            return (T) Float.valueOf(Enumerable.minFloat((BufferIterable<Float>) source));
        } else if (type == double.class) {
            return (T) Double.valueOf(Enumerable.minDouble((BufferIterable<Double>) source));
        } else {
            return minBy(Comparer.getDefault());
        }
    }

    /**
     * Rejects a null comparer, then leaves the search over source to Enumerable.minBy with the
     * element type.
     */
    public T minBy(Comparer<T> comparer) {
        if (comparer == null) throw new ArgumentNullException("comparer", "comparer is null.");
        return Enumerable.minBy(elementType, source, comparer);
    }

    public int maxInt2(Func1<T, Integer> selector) {
        return Enumerable.maxInt(select(selector));
    }

    public long maxLong2(Func1<T, Long> selector) {
        return Enumerable.maxLong(select(selector));
    }

    public float maxFloat2(Func1<T, Float> selector) {
        return Enumerable.maxFloat(select(selector));
    }

    public double maxDouble2(Func1<T, Double> selector) {
        return Enumerable.maxDouble(select(selector));
    }

    public float averageFloat(Func1<T, Float> selector) {
        return Enumerable.averageFloat(select(selector));
    }

    public double averageDouble(Func1<T, Double> selector) {
        return Enumerable.averageDouble(select(selector));
    }

    public float medianFloat(Func1<T, Float> selector) {
        return Enumerable.medianFloat(select(selector));
    }

    public double medianDouble(Func1<T, Double> selector) {
        return Enumerable.medianDouble(select(selector));
    }

    public T min() {
        if (this.elementType == int.class) {
            return (T) Integer.valueOf(Enumerable.maxInt((BufferIterable<Integer>) source));
        } else if (this.elementType == long.class) {
            return (T) Long.valueOf(Enumerable.maxLong((BufferIterable<Long>) source));
        } else if (this.elementType == float.class) {
            return (T) Float.valueOf(Enumerable.maxFloat((BufferIterable<Float>) source));
        } else if (this.elementType == double.class) {
            return (T) Double.valueOf(Enumerable.maxDouble((BufferIterable<Double>) source));
        } else {
            return maxBy(Comparer.getDefault());
        }
    }

    /**
     * Rejects a null comparer, then passes it as a Comparator to Enumerable.maxBy together with
     * the element type.
     */
    public T maxBy(Comparer<T> comparer) {
        if (comparer == null) throw new ArgumentNullException("comparer", "comparer is null.");
        return Enumerable.maxBy(elementType, source, (Comparator<T>) comparer);
    }

    /**
     * Short-circuits on the first element the predicate rejects; an empty sequence yields true.
     */
    public boolean all(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException(predicateParam);
        }
        Enumerator<T> iterator = source.iterator();

        try {
            while (iterator.hasNext()) {
                if (!predicate.apply(iterator.next())) {
                    return false;
                }
            }

            return true;
        } finally {
            // Runs whether the loop returned early or the predicate threw, so a disposable
            // enumerator is always released.
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * An Array2 source is answered from its length without iterating; otherwise only the first
     * hasNext call is made.
     */
    public boolean any() {
        if (TypeHelper.isInstance(this.source, Array2.class)) {
            return TypeHelper.cast(this.source, Array2.class).getLength() > 0;
        } else {
            Enumerator<T> iterator = source.iterator();
            return iterator.hasNext();
        }
    }

    /**
     * Stops at the first element the predicate accepts; an empty sequence yields false.
     */
    public boolean anyMatch(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException(predicateParam);
        }
        Enumerator<T> iterator = source.iterator();

        try {
            while (iterator.hasNext()) {
                if (predicate.apply(iterator.next())) {
                    return true;
                }
            }

            return false;
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Uses the length or size when source is an Array2 or ObjectList, and otherwise walks the
     * whole sequence, so a lazy source is fully evaluated.
     */
    public int count() {
        if (TypeHelper.isInstance(this.source, Array2.class)) {
            return TypeHelper.cast(this.source, Array2.class).getLength();
        } else if (TypeHelper.isInstance(this.source, ObjectList.class)) {
            return ((ObjectList) this.source).size();
        } else {
            int count = 0;
            Enumerator<T> iterator = source.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                ++count;
            }
            return count;
        }
    }

    /**
     * Evaluates the predicate on every element with no short-circuit, and disposes the enumerator
     * even if the predicate throws.
     */
    public int countWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException(predicateParam);
        }
        int count = 0;
        Enumerator<T> iterator = source.iterator();

        try {
            while (iterator.hasNext()) {
                T item = iterator.next();
                if (predicate.apply(item)) {
                    ++count;
                }
            }

        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return count;
    }

    public Long maxLongOrNull(Func1<T, Long> selector) {
        return Enumerable.sumLong(select(selector));
    }


    public Double maxDoubleOrNull(Func1<T, Double> selector) {
        return Enumerable.sumDouble(select(selector));
    }

    /**
     * Only this method attaches the pending disposables; every operator in this class reads source
     * directly and so bypasses them.
     */
    @Override
    public Enumerator<T> iterator() {
        if (!this.pending.items.isEmpty()) {
            // DisposingEnumerator copies the list in its constructor, so clearing the shared list
            // on the next line does not empty the copy it will dispose later.
            Enumerator<T> result = new DisposingEnumerator(source, this.pending.items);
            // Clearing means the registered disposables go to this one enumerator only; a second
            // iterator() call returns a plain source enumerator.
            this.pending.items.clear();
            return result;
        } else {
            return source.iterator();
        }
    }

    /**
     * Ignores null and returns this query, so registrations can be chained; the items are disposed
     * when the enumerator from the next iterator() call is disposed.
     */
    public EnumerableQuery<T> addDisposable(Disposable disposable) {
        if (disposable != null) {
            this.pending.items.add(disposable);
        }
        return this;
    }


    /**
     * Three paths: an Array2 source is bulk-copied into a new array of elementType, an ObjectList
     * copies into a presized typed array, and any other source is first collected into an
     * ObjectList.
     */
    public T[] toArray() {
        if (TypeHelper.isInstance(source, Array2.class)) {

            Array2 array = TypeHelper.cast(source, Array2.class);

            int length = array.getLength();
            // Allocated with elementType rather than as Object[], so the returned array carries
            // the query's element type.
            Object[] result = (Object[]) TypeHelper.createArray(elementType, new int[]{length});
            Array2.copy(array, Array2.wrap((Object) result), length);

            return (T[]) result;
        } else if (TypeHelper.isInstance(source, ObjectList.class)) {
            ObjectList<T> list = (ObjectList<T>) source;
            return list.toArray((T[]) TypeHelper.createArray(elementType, new int[]{list.size()}));
        } else {
            ObjectList<T> list = new ObjectList<T>();
            Enumerator<T> iterator = source.iterator();

            try {
                while (iterator.hasNext()) {
                    list.addItem(iterator.next());
                }
            } finally {
                if (TypeHelper.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // A zero-length typed array is passed because the element count is known only to the
            // collected list.
            return list.toArray((T[]) TypeHelper.createArray(elementType, new int[]{0}));
        }
    }

    public ObjectList<T> toList() {
        ObjectList<T> list = new ObjectList<T>();
        Enumerator<T> iterator = source.iterator();

        try {
            while (iterator.hasNext()) {
                list.addItem(iterator.next());
            }
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list;
    }


    /**
     * Throws ArgumentException with emptyMessage when there is no element; an Array2 source is
     * read at index 0 without opening an enumerator.
     */
    public T first() {
        if (TypeHelper.isInstance(source, Array2.class)) {
            Array2 array2 = TypeHelper.cast(source, Array2.class);
            if (array2.getLength() == 0) {
                throw new ArgumentException(emptyMessage);
            }
            return (T) array2.getValue(0);
        }

        // The finally block still disposes the enumerator when the first element is returned from
        // inside the try.
        Enumerator<T> iterator = source.iterator();
        try {
            if (iterator.hasNext()) {
                return iterator.next();
            }
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        throw new ArgumentException(emptyMessage);
    }

    /**
     * Returns the first element that satisfies the predicate and throws ArgumentException if none
     * does, disposing the enumerator on both paths.
     */
    public T firstWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException(predicateParam);
        }
        Enumerator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                T item = iterator.next();
                if (predicate.apply(item)) {
                    return item;
                }
            }

        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
    }

    /**
     * Like first, but an empty source yields TypeHelper.defaultValue(elementType) instead of an
     * exception.
     */
    public T firstOrDefault() {
        if (TypeHelper.isInstance(source, Array2.class)) {
            Array2 array = TypeHelper.cast(source, Array2.class);
            if (array.getLength() == 0) {
                return (T) TypeHelper.defaultValue(elementType);
            }
            return (T) array.getValue(0);
        }

        Enumerator<T> iterator = source.iterator();
        try {
            if (iterator.hasNext()) {
                return iterator.next();
            }
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return (T) TypeHelper.defaultValue(elementType);
    }

    /**
     * Like firstWhere, but when nothing matches it returns the default for elementType instead of
     * throwing.
     */
    public T firstOrDefaultWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException(predicateParam);
        }

        Enumerator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                T item = iterator.next();
                if (predicate.apply(item)) {
                    return item;
                }
            }

        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return (T) TypeHelper.defaultValue(elementType);
    }


    /**
     * An Array2 source is read directly at length - 1; any other source is walked to the end,
     * keeping only the last element seen.
     */
    public T last() {
        if (TypeHelper.isInstance(source, Array2.class)) {
            Array2 array = TypeHelper.cast(source, Array2.class);
            if (array.getLength() == 0) {
                throw new ArgumentException(emptyMessage);
            }

            return (T) array.getValue(array.getLength() - 1);
        }

        // A separate flag is needed because the default value held in result could equal a real
        // element, for example null or 0, so result alone cannot show whether the sequence was
        // empty.
        boolean found = false;
        T result = (T) TypeHelper.defaultValue(elementType);
        Enumerator<T> iterator = source.iterator();

        try {
            while (iterator.hasNext()) {
                T item = iterator.next();
                found = true;
                result = item;
            }

        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (!found) {
            throw new ArgumentException(emptyMessage);
        }

        return result;
    }

    /**
     * Walks the whole sequence and keeps the last element the predicate accepts; found tells "no
     * match" apart from a matching element that equals the default.
     */
    public T lastWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException(predicateParam);
        }

        boolean found = false;
        T result = (T) TypeHelper.defaultValue(elementType);
        Enumerator<T> iterator = source.iterator();

        try {
            while (iterator.hasNext()) {
                T item = iterator.next();
                if (predicate.apply(item)) {
                    found = true;
                    result = item;
                }
            }

        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (!found) {
            throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
        }

        return result;
    }


    /**
     * Same walk as last, but with no flag: an empty source simply leaves the default value in
     * result.
     */
    public T lastOrDefault() {
        if (TypeHelper.isInstance(source, Array2.class)) {
            Array2 array = TypeHelper.cast(source, Array2.class);

            if (array.getLength() == 0) {
                return (T) TypeHelper.defaultValue(elementType);
            }

            return (T) array.getValue(array.getLength() - 1);
        }

        T result = (T) TypeHelper.defaultValue(elementType);
        Enumerator<T> iterator = source.iterator();

        try {
            while (iterator.hasNext()) {
                result = iterator.next();
            }
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Keeps overwriting result with each matching element, so the last match wins; when nothing
     * matches, the default for elementType is returned.
     */
    public T lastOrDefaultWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException(predicateParam);
        }

        T result = (T) TypeHelper.defaultValue(elementType);
        Enumerator<T> iterator = source.iterator();

        try {
            while (iterator.hasNext()) {
                T item = iterator.next();
                if (predicate.apply(item)) {
                    result = item;
                }
            }
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return result;
    }

    /**
     * The buffer is drained once, and the same drained buffer goes to both the Skip enumerator and
     * the new query.
     */
    public EnumerableQuery<T> skip(int count) {
        ItemBuffer drained = pending.drain();
        return new EnumerableQuery<T>(elementType, new Skip(source, count, drained), drained);
    }

    /**
     * The Take enumerator opens source's enumerator as soon as this call runs, not when the result
     * is first iterated.
     */
    public EnumerableQuery<T> take(int count) {
        return new EnumerableQuery<T>(elementType, new Take(source, count));
    }

    public Decimal maxObject(Func1<T, Decimal> selector) {
        return Enumerable.maximumX(select(selector));
    }

    /**
     * Folds source's elements into seed with func, then maps the final accumulator through
     * selector, all inside Enumerable.aggregateWithResult.
     */
    public <TAccumulate, TResult> TResult aggregate(TAccumulate seed,
                                                    Func2<TAccumulate, T, TAccumulate> func,
                                                    Func1<TAccumulate, TResult> selector) {
        return Enumerable.aggregateWithResult(source, seed, func, selector);
    }

    /**
     * When type already covers elementType, the source is reused as it is; otherwise the elements
     * are filtered by their runtime class, and the filtered query is then passed through cast.
     */
    public <TTo> EnumerableQuery<TTo> ofType(final Class<TTo> type) {
        final BufferIterable other = source;
        if (other != null && (elementType.equals(type) || type.isAssignableFrom(elementType))) {
            return new EnumerableQuery<TTo>(type, other, pending.drain());
        }

        // The filter drops null elements as well as elements of other classes, so the cast that
        // follows only sees instances assignable to type.
        return where(new Func1<T, Boolean>() {
            public Boolean test(T obj) {
                return obj != null && type.isAssignableFrom(obj.getClass());
            }

            @Override
            public Boolean apply(T o) {
                return test(o);
            }
        }).cast(type);
    }

    public ElementBase<Decimal> toDistinctSet(Func1<T, Decimal> selector) {
        return Enumerable.sumX(select(selector));
    }

    public int averageInt(Func1<T, Integer> selector) {
        return Enumerable.sumOfInts(select(selector));
    }

    public Decimal minObject(Func1<T, Decimal> selector) {
        return Enumerable.minimum(select(selector));
    }

    public float medianFloat2(Func1<T, Float> selector) {
        return Enumerable.sumFloat(select(selector));
    }


    /**
     * Flattens the per-element sequences returned by the selector into one sequence of TTo, and a
     * null selector is rejected before the enumerator is built.
     */
    public <TTo> EnumerableQuery<TTo> selectMany(Class<TTo> type, final Func1<T, BufferIterable<TTo>> selector) {
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }

        EnumerableQuery<TTo> result = new EnumerableQuery<TTo>(type, new SelectManyEnumerator(source, selector));
        // The flattened query takes over this query's drained pending buffer.
        result.pending = pending.drain();
        return result;
    }

    /**
     * Limits iteration to at most limit elements; like the other nested enumerators it is its own
     * iterator, so a second iteration shares its state unless reset() is called.
     */
    private static class Take<T> implements BufferIterable<T>, Enumerator<T> {

        private final Enumerator<T> source;
        private final int limit;
        private int counter;

        /**
         * Opens source's enumerator right away, so building the query already starts the
         * underlying enumeration.
         */
        Take(BufferIterable<T> source, int limit) {
            this.source = source.iterator();
            this.limit = limit;
            resetCounter();
        }

        @Override
        public final T next() {
            return source.next();
        }

        /**
         * Every call that gets past the limit check increments counter, so callers must call
         * hasNext exactly once before each next. Example: with limit 2 the calls go counter 1
         * true, counter 2 true, then false. A limit of 0 or less returns false at once.
         */
        @Override
        public final boolean hasNext() {
            if (counter >= limit) {
                return false;
            }

            counter++;
            return source.hasNext();
        }

        /**
         * Restarts the source and clears the counter, so the same limit applies again from the
         * start.
         */
        @Override
        public final void reset() {
            source.reset();
            resetCounter();
        }

        @Override
        public final Enumerator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            source.dispose();
        }

        private void resetCounter() {
            counter = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Discards the first count elements of source, then passes the rest through unchanged.
     */
    private static class Skip<T> implements BufferIterable<T>, Enumerator<T> {

        private final Enumerator<T> source;
        private final int count;
        private final ItemBuffer pending;

        Skip(BufferIterable<T> source, int count, ItemBuffer pending) {
            this.source = source.iterator();
            this.count = count;
            this.pending = pending;

            // Skipping runs in the constructor, so calling skip() consumes the leading elements at
            // once rather than on first iteration.
            skipItems();
        }

        @Override
        public final T next() {
            return source.next();
        }

        @Override
        public final boolean hasNext() {
            return source.hasNext();
        }

        /**
         * After the source restarts, the leading elements must be skipped again, or the first
         * count items would reappear.
         */
        @Override
        public final void reset() {
            source.reset();
            skipItems();
        }

        @Override
        public final Enumerator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            source.dispose();
        }

        /**
         * Counts down count times but advances only while the source has items. Example: count 3
         * over 2 items consumes both, then stops advancing, leaving nothing; a count of 0 or less
         * skips nothing.
         */
        private void skipItems() {
            int temp = count;
            while (temp-- > 0) {
                if (source.hasNext()) {
                    source.next();
                }
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Filters source by the predicate, opening the source enumerator once in its constructor and
     * serving as its own iterator.
     */
    private static class Where<T> implements BufferIterable<T>, Enumerator<T> {

        private final Func1<T, Boolean> predicate;
        private final Enumerator<T> source;

        Where(BufferIterable<T> source, Func1<T, Boolean> predicate) {
            this.predicate = predicate;
            this.source = source.iterator();
        }

        @Override
        public final T next() {
            return source.next();
        }

        @Override
        public final boolean hasNext() {
            // moves the source forward until its current item matches the predicate
            while (source.hasNext()) {
                if (predicate.apply(source.next())) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public final void reset() {
            source.reset();
        }

        @Override
        public final Enumerator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            source.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Lazily maps each source element through the selector as next() is called; hasNext, reset and
     * dispose go straight to the source enumerator.
     */
    private static class Select<T, TTo> implements BufferIterable<TTo>, Enumerator<TTo> {

        private final Func1<T, TTo> selector;
        private final Enumerator<T> source;

        Select(BufferIterable<T> source, Func1<T, TTo> selector) {
            this.selector = selector;
            this.source = source.iterator();
        }

        @Override
        public final TTo next() {
            return selector.apply(source.next());
        }

        @Override
        public final boolean hasNext() {
            return source.hasNext();
        }

        @Override
        public final void reset() {
            source.reset();
        }

        @Override
        public final Enumerator<TTo> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            source.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Enumerator returned by iterator() when disposables are pending; it forwards iteration to
     * source's enumerator and disposes the registered objects along with it.
     */
    private static class DisposingEnumerator<T> extends DisposableObject2 implements Enumerator<T> {

        private final Enumerator<T> source;
        private final List<Disposable> disposables;

        DisposingEnumerator(BufferIterable<T> source, List<Disposable> disposables) {
            this.source = source.iterator();
            // Copies the caller's list so that clearing the caller's list afterwards leaves this
            // enumerator's set intact.
            this.disposables = new ArrayList<Disposable>();
            this.disposables.addAll(disposables);
        }

        @Override
        public T next() {
            return source.next();
        }

        @Override
        public boolean hasNext() {
            return source.hasNext();
        }

        @Override
        public void reset() {
            source.reset();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Disposes each registered Disposable in list order, then the wrapped enumerator, and then
         * runs the base class's release.
         */
        @Override
        protected void releaseManagedResources() {
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }

            source.dispose();
            super.releaseManagedResources();
        }
    }

}
