/*
 * Linear scans for the largest or smallest element of an ItemCollection under a given Comparator.
 * An empty collection yields a fresh instance of cls from TypeHelper.createInstance rather than
 * null. Otherwise the first element seeds the result, and later elements replace it only on a
 * strict comparison. Both methods dispose the enumerator in finally, including on the early empty
 * return.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;

/**
 * Finds the largest or smallest item of a collection.
 */
class Extremes
{
    public static <T> T max(Class<T> cls, ItemCollection<T> col, Comparator<T> comp)
    {
        T num = null;
        ItemEnumerator<T> enumerator = col.getEnumerator();
        try
		{
            if (enumerator.hasNext() == false)
		    {
                return (T)TypeHelper.createInstance(cls);
		    }
            num = enumerator.next();
            while (enumerator.hasNext())
            {
                T current = enumerator.next();
                // The strict greater-than keeps the earliest of equal maxima, e.g. for 3, 7, 7 the
                // first 7 is returned.
                if (comp.compare(current, num) > 0)
                {
                    num = current;
                }
            }
            return num;
		}
        finally
		{
            if (enumerator != null)
            {
                enumerator.dispose();
            }
		}
    }

    public static <T> T min(Class<T> cls, ItemCollection<T> col, Comparator<T> comp)
    {
        T num = null;
        ItemEnumerator<T> enumerator = col.getEnumerator();
        try
        {
            if (enumerator.hasNext() == false)
            {
                return (T)TypeHelper.createInstance(cls);
            }
            num = enumerator.next();
            while (enumerator.hasNext())
            {
                T current = enumerator.next();
                // The strict less-than likewise keeps the earliest of equal minima.
                if (comp.compare(current, (num)) < 0)
                {
                    num = current;
                }
            }
            return num;
        }
        finally
        {
            if (enumerator != null)
            {
                enumerator.dispose();
            }
        }
    }
}
