/*
 * Wraps a ReadOnlyList source as a chainable query. select, where, selectMany, skip, take, cast
 * and ofType each build a new Enumerable2 around one of the nested iterator classes. Terminal
 * methods such as count, first, last, all, toArray and the numeric helpers read the source
 * immediately. Numeric and comparer-based reductions map elements with select and pass the results
 * to static Enumerable methods. Disposables registered with addDisposable are held in the
 * DisposableList state; iterator() hands them to a DisposingIterator, and several operators pass
 * the state on through cut(). Most terminal loops dispose their iterator in a finally block when
 * it implements Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enumerators.SelectManyEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions.ByteSampleFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lazily evaluated LINQ-style query operations over an enumerable source.
 * 
 * @param <T> Element type
 */
public final class Enumerable2<T> implements ReadOnlyList<T>
{
    /**
     * Raw Class of the elements, used to size typed arrays, pick default values and choose the
     * primitive fast paths; select(predicate) without a type passes it to the mapped result
     * unchanged.
     */
    private final Class elementType;
    /**
     * Either a caller's list or one of the four iterator classes below; those return themselves
     * from iterator(), so a query built on them can be walked once unless it is reset.
     */
    private final ReadOnlyList<T> source;

    private static final String PREDICATE_NAME = "predicate";
    private static final String EMPTY_MESSAGE = "Enumerable is empty";

    /**
     * Container for disposables.
     */
    private DisposableList state = new DisposableList();

    /**
     * Keeps the fresh DisposableList from the field initializer, so disposables added later belong
     * to this instance alone.
     */
    public Enumerable2(Class<T> elementType, ReadOnlyList<T> source)
    {
        this.elementType = elementType;
        this.source = source;
    }

    /**
     * Used by skip and ofType to give the result the state obtained from cut() on the previous
     * query.
     */
    public Enumerable2(Class<T> elementType, ReadOnlyList<T> source, DisposableList state)
    {
        this.elementType = elementType;
        this.source = source;
        this.state = state;
    }

    /**
     * The mapping runs lazily in SelectIterator.next, one call per element read; the result
     * carries this query's elementType.
     */
    public final <TTo> Enumerable2<TTo> select(Predicate<T, TTo> predicate)
    {
        return new Enumerable2<TTo>(elementType, new SelectIterator<T, TTo>(this.source, predicate));
    }

    /**
     * Same as select(predicate), but records type as the result's element type, which cast relies
     * on.
     */
    public final <TTo> Enumerable2<TTo> select(Class<TTo> type, Predicate<T, TTo> predicate)
    {
        return new Enumerable2<TTo>(type, new SelectIterator<T, TTo>(this.source, predicate));
    }


    /**
     * Filtering is deferred to WhereIterator; a null predicate fails here, when the query is
     * built, rather than during enumeration.
     */
    public Enumerable2<T> where(Predicate<T, Boolean> predicate)
    {
        if (predicate == null)
        {
            throw new ArgumentNullException(PREDICATE_NAME);
        }

        return new Enumerable2<T>(this.elementType, new WhereIterator<T>(this.source, predicate));
    }

    /**
     * Maps each element through predicate and passes the mapped query to Enumerable.minInt; the
     * three methods below follow the same pattern with minLong, minFloat and minDouble.
     */
    public final Integer sumInteger(Predicate<T, Integer> predicate)
    {
        return Enumerable.minInt(this.<Integer>select(predicate));
    }

    public final long sumLong(Predicate<T, Long> predicate)
    {
        return Enumerable.minLong(this.<Long>select(predicate));
    }

    public final float sumFloat(Predicate<T, Float> predicate)
    {
        return Enumerable.minFloat(this.<Float>select(predicate));
    }

    public final double sumDouble(Predicate<T, Double> predicate)
    {
        return Enumerable.minDouble(this.<Double>select(predicate));
    }

    @SuppressWarnings("unchecked")
    public final <TTo> Enumerable2<TTo> cast(final Class<TTo> type)
    {
        // tryCast yields null when source is not a ReadOnlyList, which sends the call to the
        // converting branches below.
        ReadOnlyList readOnlyList = TypeHelper.<ReadOnlyList>tryCast(this.source, ReadOnlyList.class);

        // Retyping without copying applies when type equals elementType or is a supertype of it,
        // e.g. elementType Integer and type Number; the source object is then reused as is.
        if (readOnlyList != null && (this.elementType.equals(type) || type.isAssignableFrom(this.elementType)))
        {
            Enumerable2<TTo> result = new Enumerable2<TTo>(type, (ReadOnlyList<TTo>) readOnlyList);
            // The result takes its state from cut() on this query's state instead of starting with
            // an empty list.
            result.state = this.state.cut();
            return result;
        }

        // Element types that the descriptor flags as special are converted value by value; all
        // other types are only cast.
        if (TypeHelper.getTypeDescriptor(this.elementType).isSpecialType())
        {
            // special types are converted using the invariant culture
            final TypeDescriptor[] types = { TypeHelper.getTypeDescriptor(type) };

            // The target descriptor is looked up once, outside the mapping, and each conversion
            // reads it from the one-element array.
            return this.<TTo>select(type, new Predicate<T, TTo>()
            {
                @Override
                public TTo apply(T o)
                {
                    return (TTo)Base64Codec.convert(o, types[0], CultureInfo3.getInvariantCulture());
                }
            });
        }
        else
        {
            // The cast to TTo is unchecked under erasure, so an element of the wrong type fails
            // only where the caller uses it, not here.
            return this.<TTo>select(type, new Predicate<T, TTo>()
            {
                @Override
                public TTo apply(T o)
                {
                    return (TTo)o;
                }
            });
        }
    }

    /**
     * Compares type, not elementType, against the four primitive classes and passes the raw source
     * to the matching Enumerable.minInt, minLong, minFloat or minDouble; any other type goes
     * through max with the default comparer. Example: sumOf(int.class) boxes the int from
     * Enumerable.minInt as an Integer.
     */
    public final T sumOf(Class<?> type)
    {
        if (type == int.class)
        {
            return (T)Integer.valueOf(Enumerable.minInt((ReadOnlyList)this.source));
        }
        else if(type == long.class)
        {
            return (T)Long.valueOf(Enumerable.minLong((ReadOnlyList)this.source));
        }
        else if(type == float.class)
        {
            return (T)Float.valueOf(Enumerable.minFloat((ReadOnlyList)this.source));
        }
        else if(type == double.class)
        {
            return (T)Double.valueOf(Enumerable.minDouble((ReadOnlyList)this.source));
        }

        return this.max(ObjectType.<T>defaultComparer());
    }

    /**
     * Rejects a null comparer, then delegates to Enumerable.min with the element type and the
     * source.
     */
    public final T max(ObjectType<T> comparer)
    {
        if (comparer == null)
        {
            throw new ArgumentNullException("comparer", "comparer is null.");
        }

        return Enumerable.min(this.elementType, this.source, comparer);
    }

    /**
     * This method and the three after it map each element through predicate and pass the result to
     * the Enumerable max method of the matching numeric type.
     */
    public final int maxCount(Predicate<T, Integer> predicate)
    {
        return Enumerable.maxInt(this.<Integer>select(predicate));
    }

    public final long maxLong(Predicate<T, Long> predicate)
    {
        return Enumerable.maxLong(this.<Long>select(predicate));
    }

    public final float maxFloat(Predicate<T, Float> predicate)
    {
        return Enumerable.maxFloat(this.<Float>select(predicate));
    }

    public final double maxDouble(Predicate<T, Double> predicate)
    {
        return Enumerable.maxDouble(this.<Double>select(predicate));
    }

    /**
     * Primitive element types use Enumerable's numeric max helpers on the raw source; any other
     * type falls through to min with the default comparer.
     */
    public final T max()
    {
        if (this.elementType == int.class)
        {
            return (T)Integer.valueOf(Enumerable.maxInt((ReadOnlyList)this.source));
        }
        else if(this.elementType == long.class)
        {
            return (T)Long.valueOf(Enumerable.maxLong((ReadOnlyList)this.source));
        }
        else if(this.elementType == float.class)
        {
            return (T)Float.valueOf(Enumerable.maxFloat((ReadOnlyList)this.source));
        }
        else if(this.elementType == double.class)
        {
            return (T)Double.valueOf(Enumerable.maxDouble((ReadOnlyList)this.source));
        }

        return this.min(ObjectType.<T>defaultComparer());
    }

    /**
     * A null selector is rejected before anything is built; SelectManyEnumerator receives the
     * source and selector directly, and the result takes the state through cut().
     */
    public final <TTo> Enumerable2<TTo> selectMany(Class<TTo> type, Predicate<T, ReadOnlyList<TTo>> selector)
    {
        if (selector == null)
        {
            throw new ArgumentNullException("selector");
        }

        Enumerable2<TTo> result = new Enumerable2<TTo>(type, new SelectManyEnumerator(this.source, selector));
        result.state = this.state.cut();
        return result;
    }

    /**
     * Rejects null, then passes the comparer to Enumerable.max as a raw Comparator.
     */
    public final T min(ObjectType<T> comparer)
    {
        if (comparer == null)
        {
            throw new ArgumentNullException("comparer", "comparer is null.");
        }

        return Enumerable.max(this.elementType, this.source, (Comparator) comparer);
    }

    /**
     * The average and median methods below map through select and are evaluated at once by
     * Enumerable.
     */
    public final float averageFloat(Predicate<T, Float> predicate)
    {
        return Enumerable.averageFloat(this.<Float>select(predicate));
    }

    public final double averageDouble(Predicate<T, Double> predicate)
    {
        return Enumerable.averageDouble(this.<Double>select(predicate));
    }
    
    public final float medianFloat(Predicate<T, Float> predicate)
    {
        return Enumerable.medianFloat(this.<Float>select(predicate));
    }

    public final double medianDouble(Predicate<T, Double> predicate)
    {
        return Enumerable.medianDouble(this.<Double>select(predicate));
    }

    /**
     * Stops at the first element for which predicate yields false; an empty source gives true. The
     * Boolean result is unboxed, so a predicate returning null throws NullPointerException.
     */
    public final boolean all(Predicate<T, Boolean> predicate)
    {
        if (predicate == null)
        {
            throw new ArgumentNullException(PREDICATE_NAME);
        }

        Enumerator<T> iterator = this.source.iterator();

        try
        {
            while (iterator.hasNext())
            {
                if (!predicate.apply(iterator.next()))
                {
                    return false;
                }
            }
        }
        finally
        {
            // Runs on early return too, so the iterator is disposed whether the loop ends, returns
            // or the predicate throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return true;
    }

    /**
     * ArrayUtils sources answer from their length; any other source gets a fresh iterator, which
     * is asked for one element only.
     */
    public final boolean any()
    {
        if (TypeHelper.isInstance(this.source, ArrayUtils.class))
        {
            return TypeHelper.asType(this.source, ArrayUtils.class).length() > 0;
        }

        return source.iterator().hasNext();
    }

    /**
     * Returns true at the first match and false for an empty source or when nothing matches.
     */
    public final boolean anyMatch(Predicate<T, Boolean> predicate)
    {
        if (predicate == null)
        {
            throw new ArgumentNullException(PREDICATE_NAME);
        }

        Enumerator<T> iterator = this.source.iterator();

        try
        {
            while (iterator.hasNext())
            {
                if (predicate.apply(iterator.next()))
                {
                    return true;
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

        return false;
    }

    /**
     * ArrayUtils and ItemList sources report their length or size without iterating; any other
     * source is walked to the end, so a source built on the iterator classes here is consumed by
     * the count.
     */
    public final int count()
    {
        if (TypeHelper.isInstance(this.source, ArrayUtils.class))
        {
            return TypeHelper.asType(this.source, ArrayUtils.class).length();
        }

        if (TypeHelper.isInstance(this.source, ItemList.class))
        {
            return ((ItemList)this.source).size();
        }

        int result = 0;

        Enumerator<T> iterator = this.source.iterator();

        while (iterator.hasNext())
        {
            iterator.next();
            result += 1;
        }

        return result;
    }

    /**
     * Counts the elements for which predicate yields true; e.g. predicate x > 1 over 1, 2, 3 gives
     * 2.
     */
    public final int countMatching(Predicate<T, Boolean> predicate)
    {
        if (predicate == null)
        {
            throw new ArgumentNullException(PREDICATE_NAME);
        }

        int result = 0;

        Enumerator<T> iterator = this.source.iterator();
        
        try
        {
            while (iterator.hasNext())
            {
                if (predicate.apply(iterator.next()))
                {
                    result += 1;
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

        return result;
    }

    /**
     * Maps through predicate and returns Enumerable.sumLong of the results as a boxed Long.
     */
    public Long minBoxedLong(Predicate<T, Long> predicate) 
    {
        return Enumerable.sumLong(this.<Long>select(predicate));
    }

    /**
     * Maps through predicate and returns Enumerable.sumDouble of the results as a boxed Double.
     */
    public Double maxBoxedDouble(Predicate<T, Double> predicate) 
    {
        return Enumerable.sumDouble(this.<Double>select(predicate));
    }

    /**
     * Registered disposables go to one DisposingIterator only; with none registered, the source
     * iterator is returned directly.
     */
    @Override
    public final Enumerator<T> iterator()
    {
        if (this.state.items.isEmpty())
        {
            return this.source.iterator();
        }

        DisposingIterator result = new DisposingIterator(this.source, this.state.items);
        // The returned iterator keeps its own copy, so clearing leaves it intact; a second call
        // finds the list empty and returns the plain source iterator.
        this.state.items.clear();
        return result;
    }

    /**
     * Null is ignored, and this is returned so registration can be chained into a query. Added
     * items are released by the next iterator() result, not by this call.
     */
    public Enumerable2<T> addDisposable(Disposable disposable)
    {
        if (disposable != null)
        {
            this.state.items.add(disposable);
        }

        return this;
    }

    /**
     * Three paths: ArrayUtils sources are copied straight into an array of elementType, ItemList
     * sources fill a presized array, and any other source is first gathered into a temporary
     * ItemList.
     */
    public final T[] toArray()
    {
        if (TypeHelper.isInstance(this.source, ArrayUtils.class))
        {
            ArrayUtils array = TypeHelper.asType(this.source, ArrayUtils.class);
            int count = array.length();
            // newArray takes the dimensions as an int array; here that is one dimension of count
            // elements.
            T[] result = (T[])TypeHelper.newArray(this.elementType, new int[] { count });
            ArrayUtils.copy(array, ArrayUtils.wrap((Object)result), count);
            return result;
        }

        if (TypeHelper.isInstance(this.source, ItemList.class))
        {
            ItemList<T> list = (ItemList<T>)this.source;
            T[] result = list.toArray((T[])TypeHelper.newArray(this.elementType, new int[] { list.size() }));
            return result;
        }

        ItemList<T> list = new ItemList<T>();

        Enumerator<T> iterator = this.source.iterator();

        try
        {
            while (iterator.hasNext())
            {
                list.addItem(iterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // An array of elementType with no slots is passed as the typed template, in place of the
        // presized array used in the ItemList branch.
        return (T[])list.toArray((T[])TypeHelper.newArray(this.elementType, new int[] { 0 }));
    }

    /**
     * Always builds a new ItemList by walking the source, even when the source already is one, so
     * adding to or removing from the result leaves the source list unchanged.
     */
    public final ItemList<T> toList()
    {
        ItemList<T> list = new ItemList<T>();
        Enumerator<T> iterator = this.source.iterator();

        try
        {
            while (iterator.hasNext())
            {
                list.addItem(iterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return list;
    }


    /**
     * ArrayUtils sources are indexed directly; other sources read one element. An empty source
     * throws ArgumentException with EMPTY_MESSAGE instead of returning a default.
     */
    public final T first()
    {
        if (TypeHelper.isInstance(this.source, ArrayUtils.class))
        {
            ArrayUtils array = TypeHelper.asType(this.source, ArrayUtils.class);
            if (array.length() == 0)
            {
                throw new ArgumentException(EMPTY_MESSAGE);
            }

            return (T)array.get(0);
        }

        Enumerator<T> iterator = this.source.iterator();

        try
        {
            if (iterator.hasNext())
            {
                return iterator.next();
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // Reached only when the iterator had no element; the finally block has already disposed
        // it.
        throw new ArgumentException(EMPTY_MESSAGE);
    }

    /**
     * Returns the first element that passes predicate; when none does, ArgumentException is thrown
     * after the iterator is disposed.
     */
    public final T firstMatching(Predicate<T, Boolean> predicate)
    {
        if (predicate == null)
        {
            throw new ArgumentNullException(PREDICATE_NAME);
        }

        Enumerator<T> iterator = this.source.iterator();
        
        try
        {
            while (iterator.hasNext())
            {
                T element = iterator.next();
                if (predicate.apply(element))
                {
                    return element;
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

        throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
    }

    /**
     * Like first, but an empty source yields TypeHelper.defaultValue for elementType instead of
     * throwing.
     */
    public final T firstOrDefault()
    {
        if (TypeHelper.isInstance(this.source, ArrayUtils.class))
        {
            ArrayUtils array = TypeHelper.asType(this.source, ArrayUtils.class);
            if (array.length() == 0)
            {
                return (T)TypeHelper.defaultValue(this.elementType);
            }

            return (T)array.get(0);
        }

        Enumerator<T> iterator = this.source.iterator();

        try
        {
            if (iterator.hasNext())
            {
                return iterator.next();
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return (T)TypeHelper.defaultValue(this.elementType);
    }

    /**
     * When no element matches, the default for elementType is returned, so a returned default can
     * mean either no match or a matching element equal to that default.
     */
    public final T firstOrDefaultMatching(Predicate<T, Boolean> predicate)
    {
        if (predicate == null)
        {
            throw new ArgumentNullException(PREDICATE_NAME);
        }

        Enumerator<T> iterator = this.source.iterator();
        
        try
        {
            while (iterator.hasNext())
            {
                T element = iterator.next();
                if (predicate.apply(element))
                {
                    return element;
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

        return (T)TypeHelper.defaultValue(this.elementType);
    }

    /**
     * ArrayUtils sources read the final index; other sources are walked to the end, keeping the
     * latest element.
     */
    public final T last()
    {
        if (TypeHelper.isInstance(this.source, ArrayUtils.class))
        {
            ArrayUtils array = TypeHelper.asType(this.source, ArrayUtils.class);
            if (array.length() == 0)
            {
                throw new ArgumentException(EMPTY_MESSAGE);
            }

            return (T)array.get(array.length() - 1);
        }

        // The flag, not the value of result, decides emptiness, because the last element may
        // itself equal the default value.
        boolean found = false;

        T result = (T)TypeHelper.defaultValue(this.elementType);

        Enumerator<T> iterator = this.source.iterator();

        try
        {
            while (iterator.hasNext())
            {
                T current = iterator.next();
                found = true;
                result = current;
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        if (!found)
        {
            throw new ArgumentException(EMPTY_MESSAGE);
        }

        return result;
    }

    /**
     * No flag is needed here, because an empty source simply leaves the default value in result.
     */
    public final T lastOrDefault()
    {
        if (TypeHelper.isInstance(this.source, ArrayUtils.class))
        {
            ArrayUtils array = TypeHelper.asType(this.source, ArrayUtils.class);
            if (array.length() == 0)
            {
                return (T)TypeHelper.defaultValue(this.elementType);
            }

            return (T)array.get(array.length() - 1);
        }

        T result = (T)TypeHelper.defaultValue(this.elementType);

        Enumerator<T> iterator = this.source.iterator();

        try
        {
            while (iterator.hasNext())
            {
                result = iterator.next();
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Walks every element and keeps the latest match; e.g. predicate x < 3 over 1, 2, 5 returns 2.
     * Throws when nothing matched.
     */
    public final T lastMatching(Predicate<T, Boolean> predicate)
    {
        if (predicate == null)
        {
            throw new ArgumentNullException(PREDICATE_NAME);
        }

        boolean found = false;

        T result = (T)TypeHelper.defaultValue(this.elementType);

        Enumerator<T> iterator = this.source.iterator();

        try
        {
            while (iterator.hasNext())
            {
                T current = iterator.next();
                if (predicate.apply(current))
                {
                    found = true;
                    result = current;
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

        if (!found)
        {
            throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
        }

        return result;
    }

    /**
     * Same as lastMatching, except that with no match the default for elementType is returned
     * instead of throwing.
     */
    public final T lastOrDefaultMatching(Predicate<T, Boolean> predicate)
    {
        if (predicate == null)
        {
            throw new ArgumentNullException(PREDICATE_NAME);
        }

        T result = (T)TypeHelper.defaultValue(this.elementType);

        Enumerator<T> iterator = this.source.iterator();

        try
        {
            while (iterator.hasNext())
            {
                T current = iterator.next();
                if (predicate.apply(current))
                {
                    result = current;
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

        return result;
    }

    /**
     * SkipIterator drops the leading elements in its constructor, so they are consumed when skip
     * is called, not when the result is enumerated. The result takes over the registered
     * disposables.
     */
    public final Enumerable2<T> skip(int count)
    {
        // SkipIterator is given a fresh DisposableList of its own, separate from the state passed
        // to the result.
        return new Enumerable2<T>(this.elementType,
                new SkipIterator<T>(this.source, count, new DisposableList()), this.state.cut());
    }

    /**
     * TakeIterator takes the source iterator at once, but reads no element until the result is
     * enumerated; unlike skip, the state is not passed on.
     */
    public final Enumerable2<T> take(int count)
    {
        return new Enumerable2<T>(this.elementType, new TakeIterator<T>(this.source, count));
    }

    /**
     * Maps through predicate and returns Enumerable.maxElement of the PathOperation2 results.
     */
    public PathOperation2 sumDecimal(Predicate<T, PathOperation2> predicate) 
    {
        return Enumerable.maxElement(this.<PathOperation2>select(predicate));
    }

    /**
     * Passes the raw source rather than this query, so iterator() and its DisposingIterator are
     * not involved; seed, accumulator and resultSelector go to Enumerable.aggregateWithSelector
     * unchanged.
     */
    @SuppressWarnings("unchecked")
    public <TAccumulate, TResult> TResult aggregate(
        TAccumulate seed,
        ByteSampleFunction<TAccumulate, T, TAccumulate> accumulator, 
        Predicate<TAccumulate, TResult> resultSelector)
    {
        return Enumerable.aggregateWithSelector(this.source, seed, accumulator, resultSelector);
    }

    public <TTo> Enumerable2<TTo> ofType(final Class<TTo> type) 
    {
        final ReadOnlyList source = this.source;
        //retype without cast, if it possible
        if (source != null && (this.elementType.equals(type) || type.isAssignableFrom(this.elementType)))
        {
            return new Enumerable2<TTo>(type, (ReadOnlyList<TTo>) source, this.state.cut());
        }

        // Otherwise elements are filtered by runtime class and the survivors are cast, and null
        // elements are dropped. Example: elementType Object and type String keeps only the String
        // elements.
        return this.<T>where(
            new Predicate<T, Boolean>()
            {
                public Boolean isOfType(T o)
                {
                    return o != null && type.isAssignableFrom(o.getClass());
                }

                @Override
                public Boolean apply(T o)
                {
                    return isOfType(o);
                }
            }).<TTo>cast(type);
    }

    /**
     * Maps through predicate and returns the result of Enumerable.sumElements on the
     * PathOperation2 values.
     */
    public DeepCloneable<PathOperation2> sumElements(Predicate<T, PathOperation2> predicate) 
    {
        return Enumerable.sumElements(this.<PathOperation2>select(predicate));
    }

    /**
     * Maps through predicate and returns Enumerable.sumInt of the mapped Integers.
     */
    public int sumInt(Predicate<T, Integer> predicate) 
    {
        return Enumerable.sumInt(this.<Integer>select(predicate));
    }

    /**
     * Maps through predicate and returns Enumerable.minCompared of the PathOperation2 results.
     */
    public PathOperation2 minCompared(Predicate<T, PathOperation2> predicate) 
    {
        return Enumerable.minCompared(this.<PathOperation2>select(predicate));
    }

    /**
     * Maps through predicate and returns Enumerable.sumFloat of the mapped Floats.
     */
    public float sumFloatPredicate(Predicate<T, Float> predicate) 
    {
        return Enumerable.sumFloat(this.<Float>select(predicate));
    }

    /**
     * Limits enumeration lazily. Each instance is its own ReadOnlyList and returns itself from
     * iterator(), so it is walked once unless reset restores both the source and the counter.
     */
    private static class TakeIterator<T> implements Enumerator<T>, ReadOnlyList<T>
    {
        private final Enumerator<T> source;
        private final int limit;
        private int taken;

        TakeIterator(ReadOnlyList<T> source, int limit)
        {
            this.source = source.iterator();
            this.limit = limit;
            this.resetCount();
        }

        @Override
        public final T next()
        {
            return this.source.next();
        }

        @Override
        public final boolean hasNext()
        {
            // With a limit of zero or less, hasNext is false from the first call and never asks
            // the source. Every hasNext call that passes this check counts toward the limit.
            if (this.taken >= this.limit)
            {
                return false;
            }

            this.taken += 1;

            return this.source.hasNext();
        }

        @Override
        public final void reset()
        {
            // Both the source and the counter must be reset, or a second pass would stop at once.
            this.source.reset();
            this.resetCount();
        }

        @Override
        public final Enumerator<T> iterator()
        {
            return this;
        }

        @Override
        public final void dispose()
        {
            this.source.dispose();
        }

        private void resetCount()
        {
            this.taken = 0;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Elements are dropped in skipItems, which runs in the constructor and again on reset, so a
     * reset pass also starts after the skipped elements.
     */
    private static class SkipIterator<T> implements Enumerator<T>, ReadOnlyList<T>
    {
        private final Enumerator<T> source;
        private final int count;
        private final DisposableList state;

        SkipIterator(ReadOnlyList<T> source, int count, DisposableList state)
        {
            this.source = source.iterator();
            this.count = count;
            this.state = state;
            this.skipItems();
        }

        @Override
        public final T next()
        {
            return this.source.next();
        }

        @Override
        public final boolean hasNext()
        {
            return this.source.hasNext();
        }

        @Override
        public final void reset()
        {
            this.source.reset();
            this.skipItems();
        }

        @Override
        public final Enumerator<T> iterator()
        {
            return this;
        }

        @Override
        public final void dispose()
        {
            this.source.dispose();
        }

        private void skipItems()
        {
            // A local copy counts down so the field keeps its value for reset; the loop still runs
            // count times after the source runs out, reading nothing more. Example: count 3 over
            // two elements reads both, then checks hasNext once with no effect.
            int count = this.count;

            while (count-- > 0)
            {
                if (this.source.hasNext())
                {
                    this.source.next();
                }
            }
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Holds the predicate and a source iterator taken at construction; hasNext moves the source
     * forward, applying the predicate to each element it reads.
     */
    private static class WhereIterator<T> implements Enumerator<T>, ReadOnlyList<T>
    {
        private final Predicate<T, Boolean> predicate;
        private final Enumerator<T> source;

        WhereIterator(ReadOnlyList<T> source, Predicate<T, Boolean> predicate)
        {
            this.predicate = predicate;
            this.source = source.iterator();
        }

        @Override
        public final T next()
        {
            return this.source.next();
        }

        @Override
        public final boolean hasNext()
        {
            while (this.source.hasNext())
            {
                if (this.predicate.apply(this.source.next()))
                {
                    return true;
                }
            }

            return false;
        }

        @Override
        public final void reset()
        {
            this.source.reset();
        }

        @Override
        public final Enumerator<T> iterator()
        {
            return this;
        }

        @Override
        public final void dispose()
        {
            this.source.dispose();
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * next applies the selector to each source element as it is read, so the mapping runs once per
     * next call and never for elements that are not read.
     */
    private static class SelectIterator<T, TTo> implements Enumerator<TTo>, ReadOnlyList<TTo>
    {
        private final Predicate<T, TTo> selector;
        private final Enumerator<T> source;

        SelectIterator(ReadOnlyList<T> source, Predicate<T, TTo> selector)
        {
            this.selector = selector;
            this.source = source.iterator();
        }

        @Override
        public final TTo next()
        {
            return this.selector.apply(this.source.next());
        }

        @Override
        public final boolean hasNext()
        {
            return this.source.hasNext();
        }

        @Override
        public final void reset()
        {
            this.source.reset();
        }

        @Override
        public final Enumerator<TTo> iterator()
        {
            return this;
        }

        @Override
        public final void dispose()
        {
            this.source.dispose();
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Wraps the source iterator and, when disposed through DisposableObject2, releases the
     * registered disposables along with it.
     */
    private static class DisposingIterator<T> extends DisposableObject2 implements Enumerator<T>
    {
        private final Enumerator<T> source;
        private final List<Disposable> disposables;

        @SuppressWarnings("unchecked")
        DisposingIterator(ReadOnlyList<T> source, List<Disposable> disposables)
        {
            this.source = source.iterator();
            // A private copy, because iterator() clears the shared list right after building this
            // object.
            this.disposables = new ArrayList<Disposable>();
            this.disposables.addAll(disposables);
        }

        @Override
        public T next()
        {
            return this.source.next();
        }

        @Override
        public boolean hasNext()
        {
            return this.source.hasNext();
        }

        @Override
        public void reset()
        {
            this.source.reset();
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void releaseManagedResources()
        {
            // Registered disposables are released first, then the source iterator, then the base
            // class's release step.
            for (Disposable disposable : this.disposables)
            {
                disposable.dispose();
            }

            this.source.dispose();
            super.releaseManagedResources();
        }
    }
}
