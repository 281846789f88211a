/*
 * Defines the CSS font-stretch keywords as fixed instances, with normal at 0 and the others
 * running from ultra-condensed at 1 to ultra-expanded at 8.
 */
package com.belvovio.viewer.internal.c.a.t.b.css2;

import com.belvovio.viewer.internal.reflection4.FlagSet;

public final class FontStretch extends FlagSet<FontStretch> {

    public static final FontStretch NORMAL = new FontStretch(0);
    public static final FontStretch ULTRA_CONDENSED = new FontStretch(1);
    public static final FontStretch EXTRA_CONDENSED = new FontStretch(2);
    public static final FontStretch CONDENSED = new FontStretch(3);
    public static final FontStretch SEMI_CONDENSED = new FontStretch(4);
    public static final FontStretch SEMI_EXPANDED = new FontStretch(5);
    public static final FontStretch EXPANDED = new FontStretch(6);
    public static final FontStretch EXTRA_EXPANDED = new FontStretch(7);
    public static final FontStretch ULTRA_EXPANDED = new FontStretch(8);

    static {
        // Static initializers run in source order, so the nine constants exist before this call.
        assignNames(FontStretch.class);
    }

    protected FontStretch() {
    }

    protected FontStretch(int longValue) {
        // The int is handed to FlagSet as the member's value; CONDENSED, for example, carries 3.
        super(longValue);
    }
}
