/*
 * Maps the lengthAdjust keywords spacing and spacingAndGlyphs to codes 1 and 2 and supplies that
 * shared table to EnumAttribute through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgLengthAdjustAttribute extends EnumAttribute  {
	private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();
	
	static
	{
		valueMap.addItem("spacing", Integer.valueOf(1));
		valueMap.addItem("spacingAndGlyphs", Integer.valueOf(2));
	}
	public SvgLengthAdjustAttribute(SVGElement svgElement)
	{
		// Fixes the attribute name and starts from spacing, which maps to code 1.
		super(svgElement, "lengthAdjust", "spacing");
	}

	@Override
	protected Dictionary<String, Integer> refresh()
	{
		return valueMap;
	}
}
