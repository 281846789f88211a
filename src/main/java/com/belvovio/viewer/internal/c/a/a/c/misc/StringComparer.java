/*
 * Abstract base for string comparers: subclasses define equalsStrings, hashString and
 * compareStrings, and the Object-typed methods send their arguments to them, so one object acts as
 * both an equality comparer and a raw Comparator. Two shared instances are built when the class
 * loads. getDefaultComparer returns one of them, while createCultureComparer makes a new comparer
 * from the current culture on each call.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.collections3.EqualityComparer2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.util.Comparator;

public abstract class StringComparer implements EqualityComparer2, Comparator {
    static StringComparer ignoreCaseComparer = new StringComparer2(true);
    static StringComparer ordinalComparer = new StringComparer2(false);

    protected StringComparer() {
    }

    public static StringComparer createCultureComparer() {
        return new CultureComparer(Culture.getCurrentCulture(), true);
    }

    public static StringComparer getDefaultComparer() {
        return ignoreCaseComparer;
    }

    public abstract boolean equalsStrings(String x, String y);

    public abstract int hashString(String obj);

    public abstract int compareStrings(String s1, String s2);

    /**
     * The same reference, including two nulls, is equal, and a single null is not. The subclass
     * rules apply only when both arguments cast to String; a String paired with an Integer falls
     * through to x.equals(y).
     */
    public boolean isEqualObject(Object x, Object y) {
        if (x == y) return true;
        if (x == null || y == null) return false;
        String xs = CharFactory.tryCast(x, String.class);
        if (xs != null) {
            String ys = CharFactory.tryCast(y, String.class);
            if (ys != null)
                return this.equalsStrings(xs, ys);
        }
        return x.equals(y);
    }

    public int getHashCodeObject(Object obj) {
        // Null is rejected rather than hashed, and non-strings use their own hashCode, which
        // matches the x.equals(y) fallback in isEqualObject.
        if (obj == null) throw new ArgumentNullException2("obj");
        String str = CharFactory.tryCast(obj, String.class);
        if (str != null) {
            return this.hashString(str);
        }
        return obj.hashCode();
    }

    /**
     * The casts are unchecked, so a non-String argument throws ClassCastException; compare behaves
     * the same way.
     */
    public boolean equalsBoxedString(Object x, Object y) {
        return equalsStrings((String) x, (String) y);
    }

    public int hashBoxedString(Object obj) {
        return hashString((String) obj);
    }

    public int compare(Object x, Object y) {
        return compareStrings((String) x, (String) y);
    }
}
