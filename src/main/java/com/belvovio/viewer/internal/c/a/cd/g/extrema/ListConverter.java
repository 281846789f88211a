/*
 * Wraps a ChunkIterable source, together with a Class for its element type, and offers query
 * operations over it. Operators such as where, map, select and skip build a new converter around a
 * private adapter that pulls from the current source's iterator. Terminal methods such as toArray,
 * first or singleOrDefault walk the source and dispose its iterator when it is Disposable.
 * Disposables registered through addResource sit in a ResourceTracker. The first call to iterator
 * hands them to a TrackedIterator that disposes them with the iterator, and finalize disposes
 * whatever is still held. The stored Class drives typed array creation, default values and the
 * primitive branches of maxValue.
 */
package com.belvovio.viewer.internal.c.a.cd.g.extrema;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.collections.ComparerBase;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.shaded.vendor.codepages.system.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class ListConverter<T> implements ChunkIterable<T> {
    /**
     * Disposables owned by this converter: drain moves them to a derived converter, iterator moves
     * them to a TrackedIterator, and finalize disposes any that are left.
     */
    private ResourceTracker resources;
    /**
     * Raw Class used for typed arrays, default values and the primitive checks in maxValue; it
     * need not match T exactly, because select keeps it unchanged for a new element type.
     */
    private Class elementType;
    private ChunkIterable<T> source;

    public ListConverter(Class<T> elementType, ChunkIterable<T> source) {
        this.resources = new ResourceTracker();
        this.elementType = elementType;
        this.source = source;
    }

    /**
     * Uses the given tracker as this converter's resources, so a converter built by skip or ofType
     * takes over the disposables drained from its parent.
     */
    public ListConverter(Class<T> elementType, ChunkIterable<T> source, ResourceTracker resources) {
        this.resources = new ResourceTracker();
        this.elementType = elementType;
        this.source = source;
        this.resources = resources;
    }

    @Override
    protected void finalize() {
        Iterator<Disposable> disposableIterator = this.resources.disposables.iterator();

        while (disposableIterator.hasNext()) {
            Disposable disposable = disposableIterator.next();
            disposable.dispose();
        }

        this.resources.clear();
    }

    public final <TTo> ListConverter<TTo> map(FunctionTask<T, TTo> selector, Class<TTo> elementType) {
        // The adapter takes the source's iterator at once, so the result can be iterated only
        // once; this converter's resources stay here and do not move to the result.
        return new ListConverter(elementType, new ListConverter.SelectIterable(this.source, selector));
    }

    /**
     * Unlike map and mapTo, the result keeps this converter's element class even though its items
     * are TTo; minDouble and maxDouble pass such a converter to EnumerableExtremes.
     */
    public final <TTo> ListConverter<TTo> select(FunctionTask<T, TTo> selector) {
        return new ListConverter(this.elementType, new ListConverter.SelectIterable(this.source, selector));
    }

    public final <TTo> ListConverter<TTo> mapTo(Class<TTo> elementType, FunctionTask<T, TTo> selector) {
        return new ListConverter(elementType, new ListConverter.SelectIterable(this.source, selector));
    }

    /**
     * A null predicate is rejected here, before the WhereIterable takes the source's iterator.
     */
    public ListConverter<T> where(FunctionTask<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException2("predicate");
        } else {
            return new ListConverter(this.elementType, new ListConverter.WhereIterable(this.source, predicate));
        }
    }

    /**
     * Materializes the sequence through toArray and sorts that array in place with Arrays.sort,
     * which is stable for objects and uses natural ordering when the comparator is null.
     */
    public T[] toSortedArray(Comparator<? super T> comparator) {
        T[] items = this.toArray();
        Arrays.sort(items, comparator);
        return (T[]) items;
    }

    /**
     * Sorting needs the whole sequence, so the source is fully consumed here. The result reads
     * from the sorted array rather than the source, and its resource tracker starts empty.
     */
    public ListConverter<T> sorted(Comparator<? super T> comparator) {
        T[] items = this.toArray();
        Arrays.sort(items, comparator);
        return new ListConverter(this.elementType, ArrayUtils2.fromArray(items));
    }

    public final double minDouble(FunctionTask<T, Double> selector) {
        return EnumerableExtremes.minDouble(this.select(selector));
    }

    /**
     * Takes one of three paths. If the target class equals the current class or is a supertype of
     * it (for example Integer to Number), the same source is reused and the resources are drained
     * into the new converter. If TypeHelper reports the current class as a value type, each
     * element is converted with HandleConverter under the default Binder. Otherwise elements pass
     * through an unchecked generic cast, which erasure makes a no-op, so a mismatch surfaces only
     * where a caller uses the element.
     */
    public final <TTo> ListConverter<TTo> cast(final Class<TTo> elementType) {
        ChunkIterable iterable = (ChunkIterable)TypeHelper.tryCast(this.source, ChunkIterable.class);
        if (iterable != null && (this.elementType.equals(elementType) || elementType.isAssignableFrom(this.elementType))) {
            ListConverter converter = new ListConverter(elementType, iterable);
            converter.resources = this.resources.drain();
            return converter;
        } else if (TypeHelper.typeOf(this.elementType).isValueType()) {
            // The target descriptor is computed once and captured in a final one-element array, so
            // the anonymous selector reuses it for every element.
            final TypeDescriptor[] targetTypes = new TypeDescriptor[]{TypeHelper.typeOf(elementType)};
            return this.mapTo(elementType, new FunctionTask<T, TTo>() {
                public TTo process(T value) {
                    return (TTo) HandleConverter.convert(value, targetTypes[0], Binder.getDefault());
                }
            });
        } else {
            return this.mapTo(elementType, new FunctionTask<T, TTo>() {
                public TTo process(T value) {
                    return (TTo) value;
                }
            });
        }
    }

    public final double maxDouble(FunctionTask<T, Double> selector) {
        return EnumerableExtremes.maxDouble(this.select(selector));
    }

    /**
     * The identity checks match only primitive classes such as int.class, not Integer.class. A
     * boxed element class falls through to maxBy with the default comparer.
     */
    public final T maxValue() {
        if (this.elementType == Integer.TYPE) {
            return (T)Integer.valueOf(EnumerableExtremes.maxInteger((ChunkIterable)this.source));
        } else if (this.elementType == Long.TYPE) {
            return (T)Long.valueOf(EnumerableExtremes.maxLong((ChunkIterable)this.source));
        } else if (this.elementType == Float.TYPE) {
            return (T)Float.valueOf(EnumerableExtremes.maxFloat((ChunkIterable)this.source));
        } else if (this.elementType == Double.TYPE) {
            return (T)Double.valueOf(EnumerableExtremes.maxDouble((ChunkIterable)this.source));
        } else {
            ComparerBase comparer = ComparerBase.getDefault();
            return this.maxBy(comparer);
        }
    }

    /**
     * Rejects a null comparer before touching the source; the search itself is done by
     * EnumerableExtremes over the raw source.
     */
    public final T maxBy(ComparerBase<T> comparer) {
        if (comparer == null) {
            throw new ArgumentNullException2("comparer", "comparer is null.");
        } else {
            return (T)EnumerableExtremes.maxBy(this.elementType, (ChunkIterable)this.source, comparer);
        }
    }

    /**
     * Stops at the first element the predicate rejects and returns true for an empty source. The
     * finally block disposes the iterator on the early return, on the normal end, and when the
     * predicate throws.
     */
    public final boolean all(FunctionTask<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException2("predicate");
        } else {
            Iterator iterator = this.source.iterator();

            boolean result;
            try {
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (!(Boolean)predicate.process((T) item)) {
                        result = false;
                        return result;
                    }
                }
                result = true;
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return result;
        }
    }

    /**
     * Array-backed sources answer from their length; any other source starts an iterator and
     * checks only hasNext.
     */
    public final boolean any() {
        if (TypeHelper.isInstance(this.source, ArrayUtils2.class)) {
            ArrayUtils2 array = TypeHelper.cast(this.source, ArrayUtils2.class);
            return array.getLength() > 0;
        } else {
            return this.source.iterator().hasNext();
        }
    }

    /**
     * Returns on the first match, and the finally block still disposes the iterator; an empty
     * source gives false.
     */
    public final boolean anyMatch(FunctionTask<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException2("predicate");
        } else {
            Iterator iterator = this.source.iterator();

            boolean result;
            try {
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (predicate.process((T) item)) {
                        result = true;
                        return result;
                    }
                }
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            result = false;
            return result;
        }
    }

    /**
     * Array and ItemList sources report their size directly. Any other source is walked to its
     * end, so counting uses up a single-pass source such as a where or map result.
     */
    public final int count() {
        if (TypeHelper.isInstance(this.source, ArrayUtils2.class)) {
            ArrayUtils2 array = TypeHelper.cast(this.source, ArrayUtils2.class);
            return array.getLength();
        } else if (TypeHelper.isInstance(this.source, ItemList.class)) {
            ItemList list = (ItemList)this.source;
            return list.size();
        } else {
            int count = 0;

            Iterator iterator = this.source.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                ++count;
            }

            return count;
        }
    }

    /**
     * Pending resources go to a TrackedIterator with its own copy of the list, and the shared list
     * is then cleared. Only the first iterator after addResource owns and disposes them; later
     * calls return the bare source iterator.
     */
    public final ChunkIterator<T> iterator() {
        if (!this.resources.disposables.isEmpty()) {
            ListConverter.TrackedIterator trackedIterator = new ListConverter.TrackedIterator(this.source, this.resources.disposables);
            this.resources.disposables.clear();
            return trackedIterator;
        } else {
            return this.source.iterator();
        }
    }

    /**
     * Null is ignored, and this is returned so calls can be chained. The resource is disposed by
     * the next iterator's TrackedIterator or by finalize, whichever comes first.
     */
    public ListConverter<T> addResource(Disposable resource) {
        if (resource != null) {
            this.resources.disposables.add(resource);
        }

        return this;
    }

    /**
     * Builds an array of the stored element class. An ArrayUtils2 source is copied by its length
     * and an ItemList fills a presized array. Any other source is buffered into an ItemList first,
     * because its length is unknown until the iterator ends.
     */
    public final T[] toArray() {
        Object result;
        if (TypeHelper.isInstance(this.source, ArrayUtils2.class)) {
            ArrayUtils2 array = (ArrayUtils2)TypeHelper.cast(this.source, ArrayUtils2.class);
            int length = array.getLength();
            Object[] items = (Object[])((Object[])TypeHelper.newArray(this.elementType, new int[]{length}));
            ArrayUtils2.copy(array, ArrayUtils2.wrap(items), length);
            result = items;
            return (T[])result;
        } else if (TypeHelper.isInstance(this.source, ItemList.class)) {
            ItemList list = (ItemList)this.source;
            result = list.toArray((Object[])((Object[])TypeHelper.newArray(this.elementType, new int[]{list.size()})));
            return (T[])result;
        } else {
            ItemList list = new ItemList();
            Iterator iterator = this.source.iterator();

            try {
                while(iterator.hasNext()) {
                    list.addItem(iterator.next());
                }
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return (T[])list.toArray((Object[])((Object[])TypeHelper.newArray(this.elementType, new int[]{list.size()})));
        }
    }

    public final ItemList<T> toItemList() {
        ItemList list = new ItemList();
        Iterator iterator = this.source.iterator();

        try {
            while(iterator.hasNext()) {
                list.addItem(iterator.next());
            }
        } finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return list;
    }

    /**
     * Throws ArgumentException2 on an empty source. For an iterator source, the finally block
     * disposes the iterator before the element is returned or the exception is thrown.
     */
    public final T first() {
        if (TypeHelper.isInstance(this.source, ArrayUtils2.class)) {
            ArrayUtils2 array = TypeHelper.cast(this.source, ArrayUtils2.class);
            if (array.getLength() == 0) {
                throw new ArgumentException2("Enumerable is empty");
            } else {
                return (T)array.get_Item(0);
            }
        } else {
            Iterator iterator = this.source.iterator();

            try {
                if (iterator.hasNext()) {
                    return (T) iterator.next();
                }
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            throw new ArgumentException2("Enumerable is empty");
        }
    }

    /**
     * Follows the same paths as first, but an empty source yields TypeHelper.defaultValue for the
     * stored element class instead of throwing.
     */
    public final T firstOrDefault() {
        if (TypeHelper.isInstance(this.source, ArrayUtils2.class)) {
            ArrayUtils2 array = TypeHelper.cast(this.source, ArrayUtils2.class);
            if (array.getLength() == 0) {
                return (T)TypeHelper.defaultValue(this.elementType);
            } else {
                return (T)array.get_Item(0);
            }
        } else {
            Iterator iterator = this.source.iterator();

            try {
                if (iterator.hasNext()) {
                    return (T) iterator.next();
                }
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return (T)TypeHelper.defaultValue(this.elementType);
        }
    }

    /**
     * Scans until a second match, which throws. For example, with elements 1, 2, 3 and the
     * predicate value > 1, element 2 is recorded and element 3 raises InvalidOperationException2.
     * No match returns the default for the element class.
     */
    public final T singleOrDefault(FunctionTask<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException2("predicate");
        } else {
            // match holds the default only as a placeholder; the found flag, not match, decides
            // the result.
            Object match = TypeHelper.defaultValue(this.elementType);
            boolean found = false;
            Iterator iterator = this.source.iterator();

            try {
                while(iterator.hasNext()) {
                    Object item = iterator.next();
                    if (predicate.process((T) item)) {
                        if (found) {
                            throw new InvalidOperationException2("singleOrDefault: the result set contains many records");
                        }

                        match = item;
                        found = true;
                    }
                }
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return found ? (T)match : (T)TypeHelper.defaultValue(this.elementType);
        }
    }

    /**
     * The do-while returns the default once the iterator runs out, and otherwise leaves the loop
     * on the first element the predicate accepts. The finally block disposes the iterator on
     * either return.
     */
    public final T firstMatchOrDefault(FunctionTask<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException2("predicate");
        } else {
            Iterator iterator = this.source.iterator();

            try {
                Object item;
                do {
                    if (!iterator.hasNext()) {
                        return (T)TypeHelper.defaultValue(this.elementType);
                    }

                    item = iterator.next();
                } while(!(Boolean)predicate.process((T) item));

                return (T)item;
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }
        }
    }

    /**
     * The source iterator is taken and advanced now, inside SkipIterable's constructor. This
     * converter's resources move to the returned converter.
     */
    public final ListConverter<T> skip(int count) {
        // The drained tracker object is shared by the SkipIterable and the new converter, and this
        // converter is left with an empty tracker.
        ResourceTracker drained = this.resources.drain();
        return new ListConverter(this.elementType, new ListConverter.SkipIterable(this.source, count, drained), drained);
    }

    /**
     * When the target equals or is a supertype of the element class, the source is reused with the
     * drained resources. Otherwise elements are filtered by runtime class, nulls are dropped, and
     * the result is passed to cast. For example, from Object to String, Object is not assignable
     * to String, so only String instances remain.
     */
    public <TTo> ListConverter<TTo> ofType(final Class<TTo> elementType) {
        ChunkIterable<T> currentSource = this.source;
        if (currentSource != null && (this.elementType.equals(elementType) || elementType.isAssignableFrom(this.elementType))) {
            return new ListConverter(elementType, currentSource, this.resources.drain());
        } else {
            ListConverter<T> filtered = this.where(new FunctionTask() {
                public Boolean matches(T value) {
                    return value != null && elementType.isAssignableFrom(value.getClass());
                }

                // The raw FunctionTask is invoked through process, which forwards to matches with
                // the element cast to T.
                public Object process(Object value) {
                    return this.matches((T)value);
                }
            });
            return filtered.cast(elementType);
        }
    }

    /**
     * Acts as both iterable and iterator, and iterator returns itself, so it can be traversed only
     * once. The source iterator is taken in the constructor, that is, when where is called.
     */
    private static class WhereIterable<T> implements ChunkIterable<T>, ChunkIterator<T> {
        private final FunctionTask<T, Boolean> predicate;
        private final ChunkIterator<T> iterator;

        WhereIterable(ChunkIterable<T> source, FunctionTask<T, Boolean> predicate) {
            this.predicate = predicate;
            this.iterator = source.iterator();
        }

        public final T next() {
            return this.iterator.next();
        }

        // hasNext moves the underlying iterator forward until an element matches; next then returns that element
        public final boolean hasNext() {
            while(this.iterator.hasNext()) {
                if ((Boolean)this.predicate.process(this.iterator.next())) {
                    return true;
                }
            }

            return false;
        }

        public final ChunkIterator<T> iterator() {
            return this;
        }

        /**
         * Disposal passes through to the source iterator, so terminal methods that dispose this
         * adapter also dispose the chain beneath it.
         */
        public final void dispose() {
            this.iterator.dispose();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Applies the selector lazily in next, one call per element. Like WhereIterable, it is its own
     * single-pass iterator, bound to the source iterator taken at construction.
     */
    private static class SelectIterable<T, TTo> implements ChunkIterable<TTo>, ChunkIterator<TTo> {
        private final FunctionTask<T, TTo> selector;
        private final ChunkIterator<T> iterator;

        SelectIterable(ChunkIterable<T> source, FunctionTask<T, TTo> selector) {
            this.selector = selector;
            this.iterator = source.iterator();
        }

        public final TTo next() {
            return this.selector.process(this.iterator.next());
        }

        public final boolean hasNext() {
            return this.iterator.hasNext();
        }

        public final ChunkIterator<TTo> iterator() {
            return this;
        }

        public final void dispose() {
            this.iterator.dispose();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The skipping happens once, in the constructor, through skip; next and hasNext then only
     * forward. It holds the tracker drained by ListConverter.skip.
     */
    private static class SkipIterable<T> implements ChunkIterable<T>, ChunkIterator<T> {
        private final ChunkIterator<T> iterator;
        private final int count;
        private final ResourceTracker resources;

        SkipIterable(ChunkIterable<T> source, int count, ResourceTracker resources) {
            this.iterator = source.iterator();
            this.count = count;
            this.resources = resources;
            this.skip();
        }

        public final T next() {
            return this.iterator.next();
        }

        public final boolean hasNext() {
            return this.iterator.hasNext();
        }

        public final ChunkIterator<T> iterator() {
            return this;
        }

        public final void dispose() {
            this.iterator.dispose();
        }

        // each hasNext call moves the underlying iterator forward by one element
        private void skip() {
            // A count of zero or less makes no calls, because the post-decrement test fails at
            // once; a count of 2 runs the loop with 2 and then 1, making two calls.
            int remaining = this.count;

            while(remaining-- > 0) {
                this.iterator.hasNext();
            }

        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Ties the resources to one iteration: disposing this object through ResourceBase releases the
     * registered disposables and then the source iterator.
     */
    private static class TrackedIterator<T> extends ResourceBase implements ChunkIterator<T> {
        private final ChunkIterator<T> iterator;
        private final List<Disposable> disposables;

        TrackedIterator(ChunkIterable<T> source, List<Disposable> disposables) {
            this.iterator = source.iterator();
            // Copies the list because ListConverter.iterator clears the shared list right after
            // this constructor; keeping a reference instead would leave nothing to dispose.
            this.disposables = new ArrayList();
            this.disposables.addAll(disposables);
        }

        public T next() {
            return this.iterator.next();
        }

        public boolean hasNext() {
            return this.iterator.hasNext();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Disposes the resources first, then the wrapped source iterator, and then runs the base
         * class release.
         */
        protected void releaseManagedResources() {
            Iterator disposableIterator = this.disposables.iterator();

            while(disposableIterator.hasNext()) {
                Disposable disposable = (Disposable)disposableIterator.next();
                disposable.dispose();
            }

            this.iterator.dispose();
            super.releaseManagedResources();
        }
    }
}
