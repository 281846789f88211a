/*
 * Maps the morphology operator keywords erode and dilate to codes 1 and 2 and supplies that shared
 * table to EnumAttribute through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgMorphologyOperatorAttribute extends EnumAttribute  {
	private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();
	static
	{
		valueMap.addItem("erode", Integer.valueOf(1));
		valueMap.addItem("dilate", Integer.valueOf(2));
	}	
	public SvgMorphologyOperatorAttribute(SVGElement svgElement) {
        // Fixes the attribute name to operator and starts from erode, which maps to code 1.
        super(svgElement, "operator", "erode");
	}

	@Override
    protected Dictionary<String, Integer> refresh()
	{
		return valueMap;
	}
}
