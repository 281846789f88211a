/*
 * Base for string comparers. Subclasses supply compareStrings, equalsStrings and hashString, and
 * this class adapts untyped objects to them by coercing with TypeHelper.coerce, falling back to
 * Object equals and hashCode. The two ordinal instances are created when the class loads, while
 * the invariant-culture comparer is created on its first request.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import java.util.Comparator;

import com.belvovio.viewer.internal.compat.dotnet.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.collections7.EqualityComparer3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public abstract class StringComparer implements EqualityComparer3<String>, Comparator {

    static StringComparer cultureComparer;
    static StringComparer ordinalIgnoreCaseComparer = new SimpleStringComparer(true);
    static StringComparer ordinalComparer = new SimpleStringComparer(false);

    protected StringComparer() {
    }

    public static StringComparer createCultureComparer() {
        // Returns a new comparer for the current culture on every call, unlike getCultureComparer,
        // which shares one invariant-culture instance.
        return new CultureStringComparer(CultureData.getCurrentCulture(), true);
    }

    public static StringComparer getCultureComparer() {
        // The instance is created on the first call and the same one is returned afterwards.
        if (cultureComparer == null) {
            cultureComparer = new CultureStringComparer(CultureData.getInvariantCulture(), true);
        }

        return cultureComparer;
    }

    public static StringComparer getOrdinalIgnoreCaseComparer() {
        return ordinalIgnoreCaseComparer;
    }

    public abstract int compareStrings(String X, String Y);

    public abstract boolean equalsStrings(String X, String Y);

    public abstract int hashString(String s);

    @Override
    public boolean equalsUntyped(Object x, Object y) {
        // The same reference, including two nulls, is equal; exactly one null is unequal.
        if (x == y) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }
        // equalsStrings is used only when both arguments coerce to non-null Strings; otherwise
        // x.equals(y) decides.
        String a = TypeHelper.coerce(x, String.class);
        if (a != null) {
            String b = TypeHelper.coerce(y, String.class);
            if (b != null) {
                return equalsStrings(a, b);
            }
        }
        return x.equals(y);
    }

    @Override
    public int hashCodeUntyped(Object obj) {
        if (obj == null) {
            // Null is rejected here, even though equalsUntyped accepts null.
            throw new ArgumentNullException3("obj");
        }

        String a = TypeHelper.coerce(obj, String.class);
        if (a != null) {
            return hashString(a);
        }

        return obj.hashCode();
    }

    @Override
    public int compare(Object x, Object y) {
        // Both arguments are cast, so a non-String argument throws ClassCastException.
        return compareStrings((String) x, (String) y);
    }

}
