/*
 * Maps the gradient-units keywords userSpaceOnUse and objectBoundingBox to codes 1 and 2, and
 * hands that table to EnumAttribute through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgGradientUnitsAttribute extends EnumAttribute {
    private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();

    static {
        valueMap.addItem("userSpaceOnUse", Integer.valueOf(1));
        valueMap.addItem("objectBoundingBox", Integer.valueOf(2));
    }

    /**
     * Unlike the other enum attributes here, the attribute name and starting value come from the
     * caller, so one class can serve any attribute using these keywords.
     */
    public SvgGradientUnitsAttribute(SVGElement svgElement, String attributeName, String value) {
        super(svgElement, attributeName, value);
    }

    @Override
    protected Dictionary<String, Integer> refresh() {
        // Returns the single static table shared by every instance, not a copy.
        return valueMap;
    }
}
