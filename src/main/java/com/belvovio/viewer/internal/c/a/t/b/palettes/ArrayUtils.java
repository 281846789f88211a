package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.collections.Cursor;
import com.belvovio.viewer.internal.c.a.t.b.collections.CursorProvider;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Static helpers that turn an ItemCollection into a typed array, optionally keeping only the items
 * a Matcher2 accepts.
 */
public class ArrayUtils
{
    /**
     * A null provider counts as 0 nodes.
     */
    public static int countNodes(CursorProvider node)
    {
        int count = 0;
        if (node == null)
        {
            return count;
        }

        Cursor cursor = node.getCursor();
        while (cursor.hasNext())
        {
            cursor.next();
            count += 1;
        }

        return count;
    }

    /**
     * Filters items from collection with the given predicate.
     *
     * @param type     Type of the list item.
     * @param source   Source collection of items.
     * @param selector {@link com.belvovio.viewer.internal.c.a.t.b.palettes.Matcher2} used to filter the items.
     * @return The filtered array of items.
     */
    public static <T> T[] filter(Class<T> type, ItemCollection<T> source, Matcher2<T> selector)
    {
        // Matches are gathered in source order and then copied out through toArray, so the result
        // has runtime type T[] and holds exactly the matched items.
        VersionedList<T> list = new VersionedList<T>();

        Iterator<T> iterator = source.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                T item = iterator.next();
                if (selector.matches(item))
                {
                    list.addItem(item);
                }
            }
        }
        finally
        {
            // Runs even when selector.matches throws, so a closeable enumerator is disposed on
            // every exit.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
            {
                ((CloseableIterator) iterator).dispose();
            }
        }

        return toArray(type, list);
    }

    /**
     * Returns an array that contains the items of the collection.
     *
     * @param type     Type of the list item.
     * @param collection Source collection of items.
     * @return The array of items.
     */
    public static <T> T[] toArray(Class<T> type, ItemCollection<T> collection)
    {
        // The array is sized by countNodes before iterating, so the collection must not grow
        // between the count and the copy; an extra item would overrun index.
        T[] items = (T[]) TypeHelper.newArray(type, countNodes(collection));
        int index = 0;

        Iterator<T> iterator = collection.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                T item = iterator.next();
                items[index++] = item;
            }
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
            {
                ((CloseableIterator) iterator).dispose();
            }
        }

        return items;
    }
}
