/*
 * Maps the channel letters R, G, B and A to codes 1 to 4 for the xChannelSelector attribute and
 * supplies that shared table to EnumAttribute through refresh.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.properties.EnumAttribute;

public class SvgXChannelSelectorAttribute extends EnumAttribute  {
	private static final Dictionary<String, Integer> valueMap = new Dictionary<String, Integer>();
	static
	{
		valueMap.addItem("R", Integer.valueOf(1));
		valueMap.addItem("G", Integer.valueOf(2));
		valueMap.addItem("B", Integer.valueOf(3));
		valueMap.addItem("A", Integer.valueOf(4));
	}

	public SvgXChannelSelectorAttribute(SVGElement svgElement)
	{
		// Starts from A, the last entry, which maps to code 4.
		super(svgElement, "xChannelSelector", "A");
	}

	@Override
	protected Dictionary<String, Integer> refresh() {
		return valueMap;
	}
}
