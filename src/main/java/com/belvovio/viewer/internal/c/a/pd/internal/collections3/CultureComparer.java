/*
 * Orders arbitrary objects with nulls first. Two strings are compared through the culture's
 * CompareInfo, and anything else through Comparable. CURRENT and INVARIANT are shared instances
 * fixed when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.collections3;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CompareInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

import java.util.Comparator;

@MarkerAttribute
public final class CultureComparer implements Comparator
{
    public static final CultureComparer CURRENT =
            new CultureComparer(CultureInfo2.current());
    public static final CultureComparer INVARIANT =
            new CultureComparer(CultureInfo2.invariant());

    /**
     * Null only when created through the private constructor, in which case strings fall through
     * to String.compareTo.
     */
    private CompareInfo culture;

    private CultureComparer()
    {
        this.culture = null;
    }

    public CultureComparer(CultureInfo2 culture)
    {
        if (culture == null)
        {
            throw new ArgumentNullException2("culture");
        }
        this.culture = culture.getCompareInfo();
    }

    public int compare(Object a, Object b)
    {
        // The same reference, including two nulls, counts as equal without further checks.
        if (a == b)
        {
            return 0;
        }
        if (a == null)
        {
            return -1;
        }
        if (b == null)
        {
            return +1;
        }

        // using culture if string
        if (culture != null && a instanceof String && b instanceof String)
        {
            return culture.compare((String) a, (String) b);
        }

        // next best solution
        try
        {
            if (a instanceof Comparable)
            {
                return ((Comparable) a).compareTo(b);
            }
            if (b instanceof Comparable)
            {
                // Only b can compare, so its result is reversed. Taking signum first keeps the
                // negation exact even if compareTo returns Integer.MIN_VALUE.
                return -Integer.signum(((Comparable) b).compareTo(a));
            }
        }
        catch (java.lang.ClassCastException ex)
        {
            // Comparing objects of unrelated types usually throws ClassCastException, which is
            // reported as ArgumentException3.
            throw new ArgumentException3("value A is not of the same type as B");
        }
        throw new ArgumentException3("At least one object must implement Comparable.");
    }
}
