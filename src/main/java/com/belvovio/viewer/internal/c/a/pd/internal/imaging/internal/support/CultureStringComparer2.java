/*
 * Abstract string comparer that also acts as a java.util.Comparator and a DefaultBlock, so one
 * object can order strings and supply hashing and equality to collections. Subclasses supply only
 * compareStrings, equalsStrings and hashCodeString, and the interface methods here cast their
 * arguments and forward to them. The invariant and ordinal comparers are built once in the static
 * initializer and shared, while the current-culture getters build a new comparer on each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.DefaultBlock;

import java.util.Comparator;

public abstract class CultureStringComparer2 implements DefaultBlock, Comparator {
    static CultureStringComparer2 invariantCultureIgnoreCase;
    static CultureStringComparer2 invariantCulture;
    static CultureStringComparer2 ordinalIgnoreCase;
    static CultureStringComparer2 ordinal;

    protected CultureStringComparer2() {
    }

    /**
     * CultureInfo3.getCurrentCulture() is read at call time, so the comparer follows whatever
     * culture is current at that moment.
     */
    public static CultureStringComparer2 getCurrentCulture() {
        return new CultureStringComparer(CultureInfo3.getCurrentCulture(), false);
    }

    public static CultureStringComparer2 getCurrentCultureIgnoreCase() {
        return new CultureStringComparer(CultureInfo3.getCurrentCulture(), true);
    }

    public static CultureStringComparer2 getInvariantCulture() {
        return invariantCulture;
    }

    public static CultureStringComparer2 getInvariantCultureIgnoreCase() {
        return invariantCultureIgnoreCase;
    }

    public static CultureStringComparer2 getOrdinal() {
        return ordinal;
    }

    public static CultureStringComparer2 getOrdinalIgnoreCase() {
        return ordinalIgnoreCase;
    }

    /**
     * Lets callers choose any culture; null is rejected with ArgumentNullException and is not
     * replaced by a default.
     */
    public static CultureStringComparer2 create(CultureInfo3 culture, boolean ignoreCase) {
        if (culture != null) {
            return new CultureStringComparer(culture, ignoreCase);
        }
        throw new ArgumentNullException("culture");
    }

    public abstract int compareStrings(String x, String y);

    public abstract boolean equalsStrings(String x, String y);

    public abstract int hashCodeString(String s);

    /**
     * The casts throw ClassCastException when an argument is not a String, so this path suits only
     * string collections; hashCodeT and equalsT behave the same way.
     */
    @Override // java.util.Comparator
    public int compare(Object x, Object y) {
        return compareStrings((String) x, (String) y);
    }

    @Override // com.belvovio.viewer.internal.c.a.pd.internal.collections.DefaultBlock
    public int hashCodeT(Object value) {
        return hashCodeString((String) value);
    }

    @Override // com.belvovio.viewer.internal.c.a.pd.internal.collections.DefaultBlock
    public boolean equalsT(Object x, Object y) {
        return equalsStrings((String) x, (String) y);
    }

    // Strings use this comparer's rules; other objects fall back to their own hashCode/equals
    @Override // com.belvovio.viewer.internal.c.a.pd.internal.collections.DefaultBlock
    public int hashCode(Object value) {
        // A null value throws ArgumentNullException, so null cannot be hashed through this method.
        if (value != null) {
            String s = TypeHelper.cast(value, String.class);
            return s != null ? hashCodeString(s) : value.hashCode();
        }
        throw new ArgumentNullException("obj");
    }

    @Override // com.belvovio.viewer.internal.c.a.pd.internal.collections.DefaultBlock
    public boolean equals(Object x, Object y) {
        // Identical references, including two nulls, are equal without further checks; after this,
        // a single null falls through to false.
        if (x == y) {
            return true;
        }
        if (x != null && y != null) {
            String xs = TypeHelper.cast(x, String.class);
            if (xs != null) {
                String ys = TypeHelper.cast(y, String.class);
                if (ys != null) {
                    return equalsStrings(xs, ys);
                }
            }
            // When either argument is not a String, equality falls back to x's own equals.
            return x.equals(y);
        }
        return false;
    }

    static {
        invariantCultureIgnoreCase = new CultureStringComparer(CultureInfo3.getInvariantCulture(), true);
        invariantCulture = new CultureStringComparer(CultureInfo3.getInvariantCulture(), false);
        ordinalIgnoreCase = new OrdinalComparer(true);
        ordinal = new OrdinalComparer(false);
    }
}
