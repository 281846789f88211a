/*
 * Declares the keyword-to-number table for an enumerated attribute named "mode" whose default is
 * "normal", and hands that table to the EnumAttribute base through refresh. The table is built
 * once in a static initializer and is shared by every instance.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class BlendModeAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.properties.EnumAttribute {
    private final static Dictionary3<String, Integer> modes;

    public BlendModeAttribute(SVGElement owner) {
        super(owner, "mode", "normal");
    }

    static {
        modes = new Dictionary3<String, Integer>();
        // The value 0 is kept for "unknown", so the real blend keywords are numbered from 1, and
        // the default "normal" is 1.
        modes.addItem("unknown", 0);
        modes.addItem("normal", 1);
        modes.addItem("multiply", 2);
        modes.addItem("screen", 3);
        modes.addItem("darken", 4);
        modes.addItem("lighten", 5);
    }

    @Override
    protected Dictionary3<String, Integer> refresh() {
        return modes;
    }
}
