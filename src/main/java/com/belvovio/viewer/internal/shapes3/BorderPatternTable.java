/*
 * Holds a fixed table of seven dash patterns keyed by byte ids 1 to 7, each an array of integer
 * segment lengths. A reverse lookup maps an array back to its id, and a formatter scales a pattern
 * into a comma-separated string of invariant-culture numbers. The static initializer fills the
 * table once, and the code only reads it afterwards.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.units.ArrayUtils;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class BorderPatternTable {
    private static final Dictionary2<Byte, int[]> PATTERNS = new Dictionary2<>();

    /**
     * Scans entries in table order and returns the first id whose array has equal contents, or -1
     * when none does; for example {4, 3} yields 3. The finally block disposes the iterator on both
     * exits.
     */
    static byte findPatternId(int[] values) {
        Iterator iterator = PATTERNS.entryIterator();
        try {
            KeyValuePair2 pair;
            do {
                if (!iterator.hasNext()) {
                    return -1;
                }
                pair = (KeyValuePair2) iterator.next();
            } while(!ArrayUtils.intsEqual((int[])pair.getValue(), values));
            return (Byte)pair.getKey();
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    static String buildPatternString(byte type, double scale) {
        MutableString builder = new MutableString();
        for (int value : PATTERNS.get_Item(type)) {
            builder.appendString(StringUtil.concat(DoubleHelper.toStringWithProvider(value * scale, CultureInfo2.getInvariantCulture()), ", "));
        }
        // Drops the trailing ", " separator; for type 2 at scale 1.5 each 2 becomes 3, giving two
        // numbers joined by one separator, while an empty array appends nothing and skips the
        // trim.
        if (builder.getLength() > 2) {
            builder.setLength(builder.getLength() - 2);
        }
        return builder.toString();
    }
    static {
        PATTERNS.addItem((byte)1, new int[]{0, 2});
        PATTERNS.addItem((byte)2, new int[]{2, 2});
        PATTERNS.addItem((byte)3, new int[]{4, 3});
        PATTERNS.addItem((byte)4, new int[]{4, 3, 1, 3});
        PATTERNS.addItem((byte)5, new int[]{8, 3});
        PATTERNS.addItem((byte)6, new int[]{8, 3, 1, 3});
        PATTERNS.addItem((byte)7, new int[]{8, 3, 1, 3, 1, 3});
    }
}
