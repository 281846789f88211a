/*
 * Compares strings for a culture, optionally ignoring case, and hashes them through the culture's
 * sort keys. Pure ASCII pairs go to the inherited ordinal comparers. Anything else goes to
 * CompareInfo with flag 1 to ignore case and 0 otherwise.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.common.framework.system.globalization.CompareInfo;
import com.belvovio.viewer.internal.calendar3.CultureData;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

final class CultureStringComparer extends StringComparer {
    private CompareInfo compareInfo;
    private boolean ignoreCase;

    public CultureStringComparer(CultureData culture, boolean ignoreCase) {
        this.compareInfo = culture.getCompareInfo();
        this.ignoreCase = ignoreCase;
    }

    // ASCII-only strings are compared ordinally, others through the culture's compare info
    @Override
    public int compareStrings(String str1, String str2) {
        if (isAscii(str1) && isAscii(str2))
        {
            return ignoreCase ? ordinalIgnoreCaseComparer.compareStrings(str1, str2) : ordinalComparer.compareStrings(str1, str2);
        }
        else
        {
            long flag = (this.ignoreCase) ? 1L : 0L;
            return compareInfo.compare(str1, str2, flag);
        }
    }

    /**
     * CharsetEncoder instances are not safe for concurrent use, so isAscii locks this shared
     * encoder and resets it before each canEncode.
     */
    private static CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();

    public static boolean isAscii(String str) {
        synchronized (asciiEncoder) {
            asciiEncoder.reset();
            return asciiEncoder.canEncode(str);
        }
    }

    @Override
    public boolean equalsStrings(String str1, String str2) {
        return (compareStrings(str1, str2) == 0);
    }

    @Override
    public int hashString(String str) {
        if (str == null)
        {
            throw new ArgumentNullException3("s");
        }
        long flag = (this.ignoreCase) ? 1L : 0L;
        // Passes the same ignore-case flag that compareStrings uses for non-ASCII input.
        return compareInfo.getSortKey(str, flag).hashCode();
    }

    /**
     * Casts both arguments, so any non-String throws ClassCastException.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareStrings((String)lhs, (String)rhs);
    }
}
