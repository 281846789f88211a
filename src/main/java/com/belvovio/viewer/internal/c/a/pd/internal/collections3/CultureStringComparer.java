/*
 * Compares two strings through a CompareInfo, passing the fixed option value 1L. If either
 * argument is not a String, null included, it defers to CultureComparer.CURRENT. That comparer
 * uses the current culture, not this instance's.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.collections3;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CompareInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

import java.util.Comparator;

@MarkerAttribute
public class CultureStringComparer implements Comparator
{
    private CompareInfo culture;

    public CultureStringComparer()
    {
        // The current culture is captured once, at construction.
        this.culture = CultureInfo2.current().getCompareInfo();
    }

    public CultureStringComparer(CultureInfo2 ci)
    {
        if (ci == null)
        {
            throw new ArgumentNullException2("culture");
        }
        this.culture = ci.getCompareInfo();
    }

    /**
     * Each call builds a new instance, whereas CultureComparer holds shared ones.
     */
    public static CultureStringComparer createCurrent()
    {
        return new CultureStringComparer(CultureInfo2.current());
    }

    public static CultureStringComparer createInvariant()
    {
        return new CultureStringComparer(CultureInfo2.invariant());
    }

    public int compare(Object a, Object b)
    {
        if (!(a instanceof String) || !(b instanceof String))
        {
            return CultureComparer.CURRENT.compare(a, b);
        }
        return culture.compareWithOptions((String) a, (String) b, 1L);
    }
}
