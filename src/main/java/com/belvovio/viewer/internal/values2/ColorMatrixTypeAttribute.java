/*
 * Supplies a shared keyword-to-number table for the "type" attribute, whose default is "matrix",
 * to the EnumAttribute base through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class ColorMatrixTypeAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.properties.EnumAttribute {
    private final static Dictionary3<String, Integer> modes;

    public ColorMatrixTypeAttribute(SVGElement owner) {
        super(owner, "type", "matrix");
    }

    static {
        modes = new Dictionary3<String, Integer>();
        modes.addItem("matrix", 1);
        modes.addItem("saturate", 2);
        modes.addItem("hueRotate", 3);
        modes.addItem("luminanceToAlpha", 4);
        // The "unknown" entry maps to 0 and is added last. The four matrix kinds run from 1 to 4,
        // and the default "matrix" is 1.
        modes.addItem("unknown", 0);
    }

    @Override
    protected Dictionary3<String, Integer> refresh() {
        return modes;
    }
}
