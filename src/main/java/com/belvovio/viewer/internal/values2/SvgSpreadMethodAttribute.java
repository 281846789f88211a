/*
 * Maps the gradient spreadMethod keywords pad, reflect and repeat to codes 1 to 3 and supplies
 * that shared table to EnumAttribute through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgSpreadMethodAttribute extends EnumAttribute {
    private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();

    static {
        valueMap.addItem("pad", Integer.valueOf(1));
        valueMap.addItem("reflect", Integer.valueOf(2));
        valueMap.addItem("repeat", Integer.valueOf(3));
    }

    public SvgSpreadMethodAttribute(SVGElement svgElement) {
        // Fixes the attribute name and starts from pad, which maps to code 1.
        super(svgElement, "spreadMethod", "pad");
    }

    @Override
    protected Dictionary<String, Integer> refresh() {
        return valueMap;
    }
}
