package com.belvovio.viewer.internal.collections;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.calendars.CompareInfo;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

import java.util.Comparator;

/**
 * Compares two objects; strings are compared through the culture's CompareInfo.
 */
@ArrayMarker
public class CultureComparer
        implements Comparator
{
    private final CompareInfo compareInfo;

    /**
     * Initializes a new instance of the Comparer class that uses the InvariantCulture as the default culture.
     */
    public CultureComparer()
    {
        // The CompareInfo is captured once, so later culture changes do not affect this comparer.
        this.compareInfo = Culture.getInvariant().getCompareInfo();
    }

    /**
     * Initializes a new instance of the Comparer class that uses the specified culture.
     *
     * @param culture   The Culture to use.
     */
    public CultureComparer(Culture culture)
    {
        if (culture == null)
            throw new ArgumentNullException2("culture");

        this.compareInfo = culture.getCompareInfo();
    }

    /**
     * Creates a new instance of the Comparer class that uses the CurrentCulture.
     */
    public static CultureComparer ofCurrentCulture()
    {
        return new CultureComparer(Culture.getCurrent());
    }

    /**
     * Compares two objects.
     *
     * @param objA The first object to compare.
     * @param objB The second object to compare.
     * @return A signed integer that indicates the relative values of a and b:
     * <table>
     * <tr><th>Value</th><th>Meaning</th></tr>
     * <tr><td>Less than zero</td><td>a is less than b.</td></tr>
     * <tr><td>Zero</td><td>a equals b, or both a and b are a null reference.</td></tr>
     * <tr><td>Greater than zero</td><td>a is greater than b.</td></tr>
     * </table>
     */
    public int compare(Object objA, Object objB)
    {
        // Only a pair of strings uses this culture. Any other pair, including null or mixed types,
        // falls back to the invariant DefaultComparer, which orders null first.
        if ((objA instanceof String) && (objB instanceof String))
            return this.compareInfo.compare((String) objA, (String) objB, 1L);
        else
            return DefaultComparer.invariantComparer.compare(objA, objB);
    }
}
