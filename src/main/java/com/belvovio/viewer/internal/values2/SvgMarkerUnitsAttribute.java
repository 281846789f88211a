/*
 * Maps the markerUnits keywords to codes and supplies that shared table to EnumAttribute through
 * refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgMarkerUnitsAttribute extends EnumAttribute  {
    private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();

    static {
        // strokeWidth gets 2 and userSpaceOnUse 1, so the insertion order here does not follow the
        // code order.
        valueMap.addItem("strokeWidth", Integer.valueOf(2));
        valueMap.addItem("userSpaceOnUse", Integer.valueOf(1));
    }

    public SvgMarkerUnitsAttribute(SVGElement svgElement) {
        // Fixes the attribute name and starts from strokeWidth, which maps to code 2.
        super(svgElement, "markerUnits", "strokeWidth");
    }

    @Override
    protected Dictionary<String, Integer> refresh() {
        return valueMap;
    }
}
