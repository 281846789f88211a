package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Random2;
import com.belvovio.viewer.internal.collections7.Dictionary2;

public class PageMath {
    private static final Object syncRoot = new Object();
    private static final Dictionary2<Object, String> names = new Dictionary2<>();
    private static Random2 random = new Random2();

    // Number of chunks of size i needed to cover j; at least one.
    public static long ceilDivide(long j, int i) {
        if (0 >= i || j <= i) {
            return 1;
        }
        // Rounds up, so j=10 and i=4 give 3 while j=8 and i=4 give 2. A non-positive i, or any j
        // not above i (zero and negative j included), gives 1.
        return j % i != 0 ? (j / i) + 1 : j / i;
    }
}
