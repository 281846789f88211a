package com.belvovio.viewer.internal.c.a.s.c.stylesheet;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

/**
 * StyleNode that keeps the DelegateList it was created for, as StyleRegistry's default node.
 */
class StyleNodeAdapter extends StyleNode
{
	final DelegateList<StyleNode> owner;

	StyleNodeAdapter(DelegateList<StyleNode> owner)
	{
		this.owner = owner;
	}

}
