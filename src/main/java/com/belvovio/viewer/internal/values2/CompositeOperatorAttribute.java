/*
 * Maps the keywords of the "operator" attribute to numbers in one static table. Every instance
 * returns that table from refresh to the EnumAttribute base, and the default is "over".
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class CompositeOperatorAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.properties.EnumAttribute {
    private final static Dictionary3<String, Integer> modes;

    public CompositeOperatorAttribute(SVGElement owner) {
        super(owner, "operator", "over");
    }

    static {
        modes = new Dictionary3<String, Integer>();
        // 0 is held by "unknown", so the six operators take 1 to 6, and the default "over" is 1.
        modes.addItem("unknown", 0);
        modes.addItem("over", 1);
        modes.addItem("in", 2);
        modes.addItem("out", 3);
        modes.addItem("atop", 4);
        modes.addItem("xor", 5);
        modes.addItem("arithmetic", 6);
    }

    @Override
    protected Dictionary3<String, Integer> refresh() {
        return modes;
    }
}
