/*
 * Base for string comparers that also serve as an untyped Comparator and IGenericEqualityComparer.
 * Subclasses implement the three typed methods, and the untyped overloads cast their arguments to
 * String and forward to them. Shared instances are built once in the static initializer and handed
 * out by the static getters.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.common.runtime.net.system.collections.Generic.IGenericEqualityComparer;

import java.util.Comparator;

public abstract class StringComparer implements IGenericEqualityComparer, Comparator {

    public abstract int compareStrings(String x, String y);

    public abstract boolean equalsStrings(String x, String y);

    public abstract int hashCodeOf(String s);

    public int compare(Object x, Object y) {
        // A non-String argument makes this cast throw ClassCastException, and the same holds for
        // hashCode and equals below.
        return compareStrings((String) x, (String) y);
    }

    public int hashCode(Object s) {
        return hashCodeOf((String) s);
    }

    public boolean equals(Object x, Object y) {
        return equalsStrings((String) x, (String) y);
    }

    protected StringComparer() {
    }

    public static StringComparer createInvariantComparer() {
        // Builds a new CoordinateIndexer on every call, using the current culture with the flag
        // set to true.
        return new CoordinateIndexer(CultureInfo2.getCurrentCulture(), true);
    }

    public static StringComparer getInvariantIgnoreCase() {
        return invariantIgnoreCase;
    }

    public static StringComparer getOrdinal() {
        // Returns the OrdinalStringComparer that the static block built with ignoreCase set to
        // true.
        return ordinal;
    }

    static {
        invariantIgnoreCase = new CoordinateIndexer(CultureInfo2.getInvariantCulture(), true);
        invariant = new CoordinateIndexer(CultureInfo2.getInvariantCulture(), false);
        ordinal = new OrdinalStringComparer(true);
        ordinalExact = new OrdinalStringComparer(false);
    }

    /**
     * These fields have no initializers, so declaring them after the static block does not
     * overwrite the values it assigned.
     */
    static StringComparer invariantIgnoreCase;
    static StringComparer invariant;
    static StringComparer ordinal;
    static StringComparer ordinalExact;
}
