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
            // Both arguments must be non-null, because x is dereferenced directly.
            return x.compareToIgnoreCase(y);
        } else {
            return x.compareTo(y);
        }
    }

    @Override
    public boolean equalsStrings(String x, String y) {
        if (ignoreCase) {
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

        // The string is lowercased so that case variants such as "Ab" and "aB" hash alike when
        // case is ignored.
        if (ignoreCase) {
            return s.toLowerCase().hashCode();
        } else {
            return s.hashCode();
        }
    }

    /**
     * Non-String arguments fail with a ClassCastException.
     */
    @Override
    public int compare(Object x, Object y) {
        return compareStrings((String) x, (String) y);
    }
}
