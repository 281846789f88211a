/*
 * Maps the text spacing keywords auto and exact to codes 1 and 2 and supplies that shared table to
 * EnumAttribute through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgTextSpacingAttribute extends EnumAttribute  {
    private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();

    static {
        valueMap.addItem("auto", Integer.valueOf(1));
        valueMap.addItem("exact", Integer.valueOf(2));
    }

    public SvgTextSpacingAttribute(SVGElement svgElement) {
        // Fixes the attribute name to spacing and starts from exact, which maps to code 2, not to
        // the first entry.
        super(svgElement, "spacing", "exact");
    }

    @Override
    protected Dictionary<String, Integer> refresh() {
        return valueMap;
    }
}
