/*
 * Orders strings through StringUtil.compareOrdinal using one shared instance, INSTANCE, since the
 * constructor is private. compare casts both arguments to String, so a non-String argument throws
 * ClassCastException.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Comparator;

//
// Comparator that compares strings ordinally.
//
public class StringComparer implements Comparator {
    public static final Comparator<String> INSTANCE = new StringComparer();

    private StringComparer() {
    }

    public final int compareOrdinal(String a, String b) {
        return StringUtil.compareOrdinal(a, b);
    }

    @Override
    public int compare(Object a, Object b) {
        return compareOrdinal((String) a, (String) b);
    }
}
