/*
 * Supplies a two-entry keyword table for the "zoomAndPan" attribute, whose default is "magnify",
 * to the EnumAttribute base from the bindings package through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class ZoomAndPanAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.bindings.EnumAttribute {
    private final static Dictionary3<String, Integer> modes;

    public ZoomAndPanAttribute(SVGElement owner) {
        super(owner, "zoomAndPan", "magnify");
    }

    static {
        modes = new Dictionary3<String, Integer>();
        // "disable" is 1 and the default "magnify" is 2, with no entry for 0.
        modes.addItem("disable", 1);
        modes.addItem("magnify", 2);
    }

    @Override
    protected Dictionary3<String, Integer> refresh() {
        return modes;
    }
}
