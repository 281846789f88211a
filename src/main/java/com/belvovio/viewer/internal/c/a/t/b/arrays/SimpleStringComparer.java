/*
 * An ordinal string comparer whose case handling is fixed when it is constructed. compareStrings,
 * equalsStrings and hashString all branch on ignoreCase. When case is ignored, hashing folds each
 * character the same way the comparison does, so strings that compare equal also hash alike.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.runtime.exceptions.ArgumentNullException3;

final class SimpleStringComparer extends StringComparer {

    private boolean ignoreCase;

    public SimpleStringComparer(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int compareStrings(String x, String y) {
        if (ignoreCase) {
            // compareToIgnoreCase folds each character to upper and then lower case before
            // comparing, so "ABC" against "abd" is negative.
            return x.compareToIgnoreCase(y);
        } else {
            return x.compareTo(y);
        }
    }

    @Override
    public boolean equalsStrings(String x, String y) {
        if (ignoreCase) {
            // Equality when case is ignored is defined as the comparison returning zero, so it can
            // never disagree with compareStrings.
            return (compareStrings(x, y) == 0);
        } else {
            return StringHelper.areEqual(x, y);
        }
    }

    @Override
    public int hashString(String s) {
        if (s == null) {
            throw new ArgumentNullException3("s");
        }

        // Each character is folded the way compareToIgnoreCase folds it, so case variants such as
        // "Ab" and "aB" hash alike when case is ignored.
        if (ignoreCase) {
            return foldedHash(s);
        } else {
            return s.hashCode();
        }
    }

    private static int foldedHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            // This is the String.hashCode recurrence applied to folded code points: "a" and "A"
            // both fold to 97, so both hash to 97.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    @Override
    public int compare(Object x, Object y) {
        // Both arguments are cast, so a non-String argument throws ClassCastException.
        return compareStrings((String) x, (String) y);
    }
}
