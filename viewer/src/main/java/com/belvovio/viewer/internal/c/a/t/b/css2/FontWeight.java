/*
 * Defines four font-weight keywords as fixed instances, normal 0, bold 1, bolder 2 and lighter 3,
 * rather than numeric CSS weights.
 */
package com.belvovio.viewer.internal.c.a.t.b.css2;

import com.belvovio.viewer.internal.reflection4.FlagSet;

public final class FontWeight extends FlagSet<FontWeight> {

    public static final FontWeight NORMAL = new FontWeight(0);
    public static final FontWeight BOLD = new FontWeight(1);
    public static final FontWeight BOLDER = new FontWeight(2);
    public static final FontWeight LIGHTER = new FontWeight(3);

    static {
        // Runs after the four constants exist, because static initializers execute in source
        // order.
        assignNames(FontWeight.class);
    }

    protected FontWeight() {
    }

    protected FontWeight(int longValue) {
        super(longValue);
    }
}
