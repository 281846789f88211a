/*
 * Orders two objects, using a culture's string comparison options when both are strings and
 * falling back to Comparable otherwise. The culture's options are read once in the constructor, so
 * each instance, including the two shared constants, keeps the options it obtained at creation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CompareOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.util.Comparator;

/**
 * Represents comparer used to sort strings by culture.
 */
@MarkerAttribute
public final class CultureComparer implements Comparator {

    /**
     * Both shared instances are built once, when the class is initialized, and each reads its
     * culture's options at that moment.
     */
    public static final CultureComparer INVARIANT = new CultureComparer(CultureInfo3.getInvariantCulture());
    public static final CultureComparer CURRENT = new CultureComparer(CultureInfo3.getCurrentCulture());
    private final CompareOptions options;

    /**
     * Compare with given culture objects
     *
     * @param culture the specific culture object
     */
    public CultureComparer(CultureInfo3 culture) {
        if (culture == null)
            throw new ArgumentNullException("culture");
        this.options = culture.getCompareOptions();
    }

    @Override
    public int compare(Object a, Object b) {

        // Identical references, including two nulls, compare as equal; otherwise null sorts before
        // any non-null value.
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;

        // Culture rules apply only when options exist and both arguments are strings; mixed types
        // go to the Comparable path below.
        if (this.options != null && (a instanceof String && b instanceof String)) {
            return this.options.compare((String) a, (String) b);
        }

        try {
            // If only b is Comparable, its result is reversed and reduced to a sign, so
            // b.compareTo(a) returning 5 gives -1. A ClassCastException from either call is
            // rethrown as an ArgumentException.
            if (a instanceof Comparable)
                return ((Comparable) a).compareTo(b);
            else if (b instanceof Comparable)
                return -Integer.signum(((Comparable) b).compareTo(a));
        } catch (ClassCastException ex) {
            throw new ArgumentException("value A is not of the same type as B");
        }
        // Reached only when neither argument implements Comparable.
        throw new ArgumentException("At least one object must implement Comparable.");
    }
}
