/*
 * Supplies the static keyword table for the "edgeMode" attribute, whose default is "duplicate", to
 * the EnumAttribute base through refresh. The table is filled once, when the class loads.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class EdgeModeAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.properties.EnumAttribute {
    private final static Dictionary3<String, Integer> modes;

    public EdgeModeAttribute(SVGElement owner) {
        super(owner, "edgeMode", "duplicate");
    }

    static {
        modes = new Dictionary3<String, Integer>();
        modes.addItem("duplicate", 1);
        modes.addItem("wrap", 2);
        modes.addItem("none", 3);
        // 0 is kept for "unknown", and the three edge modes are numbered 1 to 3.
        modes.addItem("unknown", 0);
    }

    @Override
    protected Dictionary3<String, Integer> refresh() {
        return modes;
    }
}
