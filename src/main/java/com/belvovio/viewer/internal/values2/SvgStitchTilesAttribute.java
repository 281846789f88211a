/*
 * Maps the stitchTiles keywords stitch and noStitch to codes 1 and 2 and supplies that shared
 * table to EnumAttribute through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgStitchTilesAttribute extends EnumAttribute {
    private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();

    static {
        valueMap.addItem("stitch", Integer.valueOf(1));
        valueMap.addItem("noStitch", Integer.valueOf(2));
    }

    public SvgStitchTilesAttribute(SVGElement svgElement) {
        // Fixes the attribute name and starts from noStitch, which maps to code 2, not to the
        // first entry.
        super(svgElement, "stitchTiles", "noStitch");

    }

    @Override
    protected Dictionary<String, Integer> refresh() {
        return valueMap;
    }
}
