/*
 * Orders strings with null first, then by length with shorter strings first, and compares contents
 * (StringHelper mode 5) only when lengths match, so "zz" comes before "abc". The Object form casts
 * both arguments to String.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import java.util.Comparator;

class NullSafeStringComparator implements Comparator {
    public static Comparator<String> create() {
        return new NullSafeStringComparator();
    }

    public final int compareStrings(String first, String second) {
        if (first == null) {
            return -1;
        } else if (second == null) {
            return 1;
        } else {
            int result = Int32.compare(first.length(), second.length());
            return result == 0 ? StringHelper.compareWithComparison(first, second, (short)5) : result;
        }
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareStrings((String)first, (String)second);
    }
}
