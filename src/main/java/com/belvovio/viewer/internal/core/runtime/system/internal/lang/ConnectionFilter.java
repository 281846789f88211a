/*
 * Culture-aware string comparer in which comparison, equality and hashing all go through the
 * culture's CultureComparer with the same case flag. The Object overloads cast their arguments to
 * String, so any other argument type throws ClassCastException.
 */
package com.belvovio.viewer.internal.core.runtime.system.internal.lang;

import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.internal.globalization.CultureComparer;
import com.belvovio.viewer.internal.calendars2.InvokeContext;

final class ConnectionFilter extends ConnectorShape {
    private boolean ignoreCase;
    private CultureComparer comparer;

    public ConnectionFilter(InvokeContext culture, boolean ignoreCase) {
        comparer = culture.getComparer();
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int compareStrings(String s1, String s2) {
        // option flag 1 when case is ignored, none otherwise
        long flags = ignoreCase ? 1L : 0L;
        return comparer.compare(s1, s2, flags);
    }

    @Override
    public boolean equalStrings(String s1, String s2) {
        // Equality is defined as a zero comparison, so it follows the comparer's case handling
        // exactly.
        return compareStrings(s1, s2) == 0;
    }

    @Override
    public int hashString(String s) {
        // Only hashing rejects null; compareStrings and equalStrings pass null straight on to the
        // comparer.
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        long flags = ignoreCase ? 1L : 0L;
        // Hashes the sort key built with the same flags as compareStrings instead of the raw
        // string, so the hash comes from the same culture rules that decide equality.
        return comparer.getSortKey(s, flags).hashCode();
    }

    @Override
    public int compare(Object left, Object right) {
        return compareStrings((String) left, (String) right);
    }

    @Override
    public int hashCodeT(Object s) {
        return hashString((String) s);
    }

    @Override
    public boolean equalsT(Object s, Object t) {
        return equalStrings((String) s, (String) t);
    }
}
