/*
 * Maps the text method keywords align and stretch to codes 1 and 2 and supplies that shared table
 * to EnumAttribute through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgTextMethodAttribute extends EnumAttribute
{
	private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();
	static
	{
		valueMap.addItem("align", Integer.valueOf(1));
		valueMap.addItem("stretch", Integer.valueOf(2));
	}
	public SvgTextMethodAttribute(SVGElement svgElement) {
        // Fixes the attribute name to method and starts from align, which maps to code 1.
        super(svgElement, "method", "align");
	}

	@Override
	protected Dictionary<String, Integer> refresh() {
        return valueMap;
	}
}
