/*
 * Maps the turbulence type keywords fractalNoise and turbulence to codes 1 and 2 and supplies that
 * shared table to EnumAttribute through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgTurbulenceTypeAttribute extends EnumAttribute {
    private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();

    static {
        valueMap.addItem("fractalNoise", Integer.valueOf(1));
        valueMap.addItem("turbulence", Integer.valueOf(2));
    }

    public SvgTurbulenceTypeAttribute(SVGElement svgElement) {
        // The attribute name is type, and the starting keyword turbulence maps to code 2.
        super(svgElement, "type", "turbulence");
    }

    @Override
    protected Dictionary<String, Integer> refresh() {
        return valueMap;
    }
}
