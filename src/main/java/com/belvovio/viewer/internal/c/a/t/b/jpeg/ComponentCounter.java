/*
 * Counts the entries in a TIFF tag array that are non-null, are not UnparsedTagValue instances and
 * report hasData(); a null array gives 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg;

import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.tiff.values2.UnparsedTagValue;

public class ComponentCounter {
    public static int countVisibleComponents(TiffTagEntry[] entries) {
        int count = 0;
        if (entries != null) {
            for (TiffTagEntry entry : entries) {
                // All three tests must pass, so an array of a null, an unparsed value and a parsed
                // entry with data counts as 1.
                if (entry != null && !TypeHelper.isInstanceOf(entry, UnparsedTagValue.class) && entry.hasData()) {
                    ++count;
                }
            }
        }

        return count;
    }
}
