/*
 * Supplies the keyword-to-number table for the "type" attribute, whose default is "identity", to
 * the EnumAttribute base through refresh. The table is built once in a static initializer and is
 * shared by all instances.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class TransferTypeAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.properties.EnumAttribute {
    private final static Dictionary3<String, Integer> modes;

    public TransferTypeAttribute(SVGElement owner) {
        super(owner, "type", "identity");
    }

    static {
        modes = new Dictionary3<String, Integer>();
        // No "unknown" entry is added, so the five keywords take 1 to 5 and 0 has no key.
        modes.addItem("identity", 1);
        modes.addItem("table", 2);
        modes.addItem("discrete", 3);
        modes.addItem("linear", 4);
        modes.addItem("gamma", 5);
    }

    @Override
    protected Dictionary3<String, Integer> refresh() {
        return modes;
    }
}
