package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.AbstractValue;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.EqualityComparer;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.ICollection;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Static sequence and array helpers. Most methods fill and return a new list right away; concat,
 * skip and cast return iterables that read their source again on each iterator() call.
 */
public class ProjectionHelper {

    /**
     * Compares elements pairwise, in order, with the default equality comparer. The same
     * reference, or two nulls, counts as equal.
     */
    public static <T> boolean sequenceEquals(
            Iterable<T> sequence1, Iterable<T> sequence2) {
        if (ObjectExtensions.referenceEquals(sequence1, sequence2)) {
            return true;
        }
        // A null first sequence equals only a null second one.
        if (ObjectExtensions.referenceEquals(sequence1, null)) {
            return ObjectExtensions.referenceEquals(sequence2, null);
        }
        EqualityComparer comparer = new EqualityComparer.DefaultComparer<>();
        Iterator<T> iterator1 = sequence1.iterator();
        Iterator<T> iterator2 = sequence2.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            if (!comparer.equals(iterator1.next(), iterator2.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Boxes each int. An empty array gives an empty list.
     */
    public static ArrayList<Integer> toIntegerList(int[] values) {
        ArrayList<Integer> result = new ArrayList<>();
        for (int value : values) {
            result.add(value);
        }
        return result;
    }

    public static byte[] toByteArray(IGenericList<Byte> input) {
        byte[] result = new byte[input.size()];
        int i = 0;
        for (byte b : input) result[i++] = b;
        return result;
    }

    public static int[] toIntArray(List<Integer> input) {
        int[] result = new int[input.size()];
        int i = 0;
        for (int b : input) result[i++] = b;
        return result;
    }

    /**
     * count runs before the copy loop, so input must give the same items on a second pass unless
     * it is a sized collection.
     */
    public static <T> T[] toArray(Class<T> clazz, Iterable<T> input) {
        T[] result = (T[]) Array.newInstance(clazz, count(input));
        int i = 0;
        for (T b : input) result[i++] = b;
        return result;
    }

    public static <T> com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<T> toList(Iterable<T> input) {
        com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<T> result = new com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<>();
        for (T b : input) result.add(b);
        return result;
    }

    public static boolean containsLong(long[] values, long value) {
        for (long l : values) {
            if (l == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsInt(int[] values, int value) {
        for (int l : values) {
            if (l == value) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean allMatch(Iterable<T> items, DelegatePredicate<T> predicate) {
        for (T item : items) {
            if (!predicate.test(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when at least one item exists. Only hasNext is called, so no item is consumed.
     */
    public static <T> boolean any(Iterable<T> items) {
        return items.iterator().hasNext();
    }

    public static <T> boolean setEquals(Iterable<T> values1, Iterable<T> values2) {
        if (ObjectExtensions.referenceEquals(values1, values2)) {
            return true;
        }
        // When one side is null, the two are equal only if each side is null or empty.
        if (ObjectExtensions.referenceEquals(values1, null) || ObjectExtensions.referenceEquals(values2, null)) {
            return (ObjectExtensions.referenceEquals(values1, null) || count(values1) == 0) && (ObjectExtensions.referenceEquals(values2, null) || count(values2) == 0);
        }
        for (T value1 : values1) {
            boolean b = false;
            for (T value2 : values2) {
                if (value1.equals(value2)) {
                    b = true;
                }
            }
            if (!b) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null equals only null. Lengths are compared before any element.
     */
    public static boolean intArraysEqual(int[] values1, int[] values2) {
        if (ObjectExtensions.referenceEquals(values1, values2)) {
            return true;
        }
        if (ObjectExtensions.referenceEquals(values1, null)) {
            return ObjectExtensions.referenceEquals(values2, null);
        }
        if (ObjectExtensions.referenceEquals(values2, null)) {
            return false;
        }
        if (values1.length != values2.length) {
            return false;
        }
        for (int i = 0; i < values1.length; i++) {
            if (values1[i] != values2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rules as intArraysEqual, applied to bytes.
     */
    public static boolean byteArraysEqual(byte[] values1, byte[] values2) {
        if (ObjectExtensions.referenceEquals(values1, values2)) {
            return true;
        }
        if (ObjectExtensions.referenceEquals(values1, null)) {
            return ObjectExtensions.referenceEquals(values2, null);
        }
        if (ObjectExtensions.referenceEquals(values2, null)) {
            return false;
        }
        if (values1.length != values2.length) {
            return false;
        }
        for (int i = 0; i < values1.length; i++) {
            if (values1[i] != values2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps items that are instances of resultClass, in source order. Null items are dropped
     * because isInstance(null) is false.
     */
    public static <TResult> com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<TResult> ofType(
            Class<TResult> resultClass, Iterable items) {
        com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<TResult> result = new com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<>();
        for (Object item : items) {
            if (resultClass.isInstance(item)) {
                result.addItem((TResult) item);
            }
        }
        return result;
    }

    public static <TSource> com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<TSource> where(
            Iterable<TSource> source, DelegatePredicate<TSource> predicate) {
        com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<TSource> result = new com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<>();
        for (TSource item : source) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Arguments are checked here, not at first iteration. Each iteration walks first and then
     * second.
     */
    public static <TSource> Iterable<TSource> concat(
            Iterable<? extends TSource> first, Iterable<? extends TSource> second) {
        if (first == null) {
            throw new ArgumentNullException("first");
        }
        if (second == null) {
            throw new ArgumentNullException("second");
        }

        return new ConcatIterable(first, second);
    }

    /**
     * Stops at the first match. The empty flag picks the message, so an empty source and a source
     * with no match throw with different texts.
     */
    public static <TSource> TSource firstMatching(Iterable<TSource> source, DelegatePredicate<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        boolean empty = true;
        for (TSource tSource : source) {
            empty = false;
            if (predicate.test(tSource)) {
                return tSource;
            }
        }
        throw new InvalidOperationException(empty ? "Attempt to get first item on an empty collection." : "There is no element in the sequence matching the specified predicate");
    }

  /**
   * Throws InvalidOperationException on an empty source instead of returning null.
   */
  public static <TSource> TSource first(Iterable<TSource> source) {
        return firstMatching(source, new DelegatePredicate<TSource>() {
            @Override
            public boolean test(TSource item) {
                return true;
            }
        });
    }

    /**
     * Returns null when nothing matches, so a matching null item cannot be told apart from no
     * match.
     */
    public static <TSource> TSource firstOrDefaultMatching(Iterable<TSource> source, DelegatePredicate<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        for (TSource tSource : source) {
            if (predicate.test(tSource)) {
                return tSource;
            }
        }
        return null;
    }

   public static <TSource> TSource firstOrDefault(Iterable<TSource> source) {
        return firstOrDefaultMatching(source, new DelegatePredicate<TSource>() {
            @Override
            public boolean test(TSource item) {
                return true;
            }
        });
    }

    /**
     * Gives the zero-based position of the first match, or -1. For example, a predicate true only
     * for the third item returns 2.
     */
    public static <TSource> int findIndex(Iterable<TSource> source, DelegatePredicate<TSource> predicate) {
        int index = 0;
        for (TSource tSource : source) {
            if (predicate.test(tSource)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Gives the position of the first item equal to value under the default comparer, or -1.
     */
    public static <TSource> int indexOfItem(Iterable<TSource> source, TSource value) {
        EqualityComparer.DefaultComparer comparer = new EqualityComparer.DefaultComparer<>();
        return findIndex(source, new DelegatePredicate<TSource>() {
            @Override
            public boolean test(TSource item) {
                return comparer.equals(value, item);
            }
        });
    }

   /**
    * Each byte is boxed before the test. Returns -1 when nothing matches.
    */
   public static int findByteIndex(byte[] source, DelegatePredicate<Byte> predicate) {
        int index = 0;
        for (Byte tSource : source) {
            if (predicate.test(tSource)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static <TSource> TSource lastMatching(
            Iterable<TSource> source, DelegatePredicate<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        // hasItems stays true only if the loop never runs, so it selects the empty-collection
        // message.
        boolean hasItems = true;
        // Kept apart from tmp so that a matching null item is returned rather than treated as no
        // match.
        boolean isMatch = false;
        TSource tmp = null;

        // Walks the whole sequence, and the last match wins.
        for (TSource tSource : source) {
            hasItems = false;
            if (predicate.test(tSource)) {
                isMatch = true;
                tmp = tSource;
            }
        }

        if (isMatch) {
            return tmp;
        }
        throw new InvalidOperationException(
                hasItems ? "Attempt to get last item on an empty collection."
                        : "There is no element in the sequence matching the specified predicate");
    }

    public static <TSource> TSource last(Iterable<TSource> source) {
        return lastMatching(source, new DelegatePredicate<TSource>() {
            @Override
            public boolean test(TSource item) {
                return true;
            }
        });
    }

    /**
     * Scans the whole sequence and returns null when nothing matches.
     */
    public static <TSource> TSource lastOrDefaultMatching(
            Iterable<TSource> source, DelegatePredicate<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        TSource tmp = null;

        for (TSource tSource : source) {
            if (predicate.test(tSource)) {
                tmp = tSource;
            }
        }
        return tmp;
    }

    public static <TSource> TSource lastOrDefault(Iterable<TSource> source) {
        return lastOrDefaultMatching(source, new DelegatePredicate<TSource>() {
            @Override
            public boolean test(TSource item) {
                return true;
            }
        });
    }

    public static <TSource> boolean anyMatch(
            IGenericEnumerable<TSource> source, DelegatePredicate<TSource> predicate) {
        Iterator<TSource> iterator = source.iterator();
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next())) {
                return true;
            }
        }
        return false;
    }

    public static <TSource> boolean anyEnumerable(IGenericEnumerable<TSource> enumerable) {
        return enumerable.iterator().hasNext();
    }


    /**
     * Lists are indexed directly and other sources are walked. An index at or past the end throws
     * InvalidOperationException.
     */
    public static <TSource> TSource elementAt(Iterable<TSource> source, int index) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (source instanceof IGenericList) {
            IGenericList<TSource> list = (IGenericList<TSource>) source;
            if (list.size() > index) {
                return list.get_Item(index);
            }
            throw new InvalidOperationException();
        } else {
            int i = 0;
            for (TSource tSource : source) {
                if (i++ == index) {
                    return tSource;
                }
            }
        }
        throw new InvalidOperationException();
    }

    /**
     * An index at or past the end gives 0 instead of throwing. For example, byteAt({5}, 3) returns
     * 0.
     */
    public static byte byteAt(byte[] source, int index) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (source.length > index) {
            return source[index];
        } else {
            return 0;
        }
    }

    public static <TSource> int countMatching(
            Iterable<TSource> source, DelegatePredicate<TSource> predicate) {
        int count = 0;
        for (TSource tSource : source) {
            if (predicate.test(tSource)) {
                count++;
            }

        }
        return count;
    }

    /**
     * Sized collections report their size directly. Any other iterable is fully enumerated to
     * count it.
     */
    public static <TSource> int count(Iterable<TSource> source) {
        if (source instanceof IGenericCollection) {
            return ((IGenericCollection<TSource>) source).size();
        }
        if (source instanceof ICollection) {
            return ((ICollection) source).size();
        }
        if (source instanceof Collection) {
            return ((Collection) source).size();
        }
        return ProjectionHelper.countMatching(source, new DelegatePredicate<TSource>() {
            @Override
            public boolean test(TSource item) {
                return true;
            }
        });
    }

    /**
     * Lazy. Each iterator() call starts a new source iterator and discards up to count items, so a
     * count beyond the length gives an empty iterator and zero skips nothing.
     */
    public static <TSource> Iterable<TSource> skip(
            Iterable<TSource> source, int count) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (count < 0) {
            throw new ArgumentException("count");
        }

        return new Iterable<TSource>() {
            @Override
            public Iterator<TSource> iterator() {
                int c = count;
                Iterator<TSource> iterator = source.iterator();
                while (c > 0 && iterator.hasNext()) {
                    iterator.next();
                    c--;
                }
                return iterator;
            }
        };
    }

    /**
     * Flattens the selector results in source order into one new list.
     */
    public static <TSource, TResult> com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<TResult> selectMany(
            Iterable<TSource> sources, Selector2<TSource, Iterable<TResult>> selector) {
        if (sources == null) {
            throw new ArgumentNullException("sources");
        }
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }
        com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<TResult> result = new com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List<>();
        for (TSource source : sources) {
            Iterable<TResult> items = selector.select(source);
            for (TResult item : items) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Items pass through unchanged. Each iteration first copies source into a new list.
     */
    public static <TSource, TResult> Iterable<TResult> cast(
            Class<TResult> resultClass, Iterable<TSource> source) {
        return new SnapshotIterable(source);
    }

    /**
     * Null gives an empty string. Otherwise the result is "0x" followed by two lowercase digits
     * per byte; for example, {10, -1} gives "0x0aff".
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] hexadecimalString = {
                '0', '1', '2', '3',
                '4', '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'
        };

        StringBuffer sb = new StringBuffer("0x");
        for (int i = 0; i < data.length; i++) {
            // Masking before the shift drops the sign extension. Byte -1 masked with 0xf0 is 240,
            // and 240 shifted right by 4 is 15, which gives 'f'.
            sb.append(hexadecimalString[(data[i] & 0x000000f0) >> 4])
                    .append(hexadecimalString[data[i] & 0x0000000f]);
        }
        return sb.toString();
    }

    /**
     * Projection function used by selectMany.
     */
    public abstract static class Selector2<T, R> extends AbstractValue {
        public abstract R select(T value);
    }
}
