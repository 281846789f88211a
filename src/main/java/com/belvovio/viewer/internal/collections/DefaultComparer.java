package com.belvovio.viewer.internal.collections;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.calendars.CompareInfo;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

import java.util.Comparator;

/**
 * Compares strings through a culture's CompareInfo and other objects through Comparable.
 */
@ArrayMarker
public final class DefaultComparer
        implements Comparator
{

    /**
     * Both instances are built when the class loads. currentComparer keeps whatever culture was
     * current at that moment.
     */
    public static final DefaultComparer invariantComparer = new DefaultComparer(Culture.getInvariant());
    public static final DefaultComparer currentComparer = new DefaultComparer(Culture.getCurrent());

    private final CompareInfo compareInfo;

    /**
     * Initializes a new instance of the Comparer class with the specified culture.
     *
     * @param culture   A Culture supplying the CompareInfo that determines how comparisons between strings are performed for the new instance.
     */
    public DefaultComparer(Culture culture)
    {
        if (culture == null) throw new ArgumentNullException2("culture");

        this.compareInfo = culture.getCompareInfo();
    }

    /**
     * Compares two objects.
     *
     * @param a A first object to compare.
     * @param b A second object to compare.
     * @return A signed integer that indicates the relative values of a and b:
     * <table>
     * <tr><th>Value</th><th>Meaning</th></tr>
     * <tr><td>Less than zero</td><td>a is less than b.</td></tr>
     * <tr><td>Zero</td><td>a equals b, or both a and b are a null reference.</td></tr>
     * <tr><td>Greater than zero</td><td>a is greater than b.</td></tr>
     * </table>
     */
    public int compare(Object a, Object b)
    {
        // Identical references, including two nulls, compare equal. Null orders before any
        // non-null value.
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;

        if ((this.compareInfo != null) && (a instanceof String) && (b instanceof String))
            return this.compareInfo.compare(((String) a), ((String) b));
        else try
        {
            if (a instanceof Comparable)
                return ((Comparable) a).compareTo(b);
            else if (b instanceof Comparable)
                return -Integer.signum(((Comparable) b).compareTo(a));
        }
        catch (ClassCastException ex)
        {
            // A compareTo that rejects the other type is reported as an ArgumentException2.
            throw new ArgumentException2("value A is not of the same type as B");
        }
        // Reached only when neither object implements Comparable.
        throw new ArgumentException2("At least one object must implement Comparable.");
    }
}
