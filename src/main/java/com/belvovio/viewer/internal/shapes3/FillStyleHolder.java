/*
 * Holds a drawing container as the fill style of an owning style element; each set asks the owner
 * to resolve again when the owner is a FormatNode.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class FillStyleHolder extends ElementStyleBase
{
	private DrawingContainer fillStyle;
	private ElementStyle2 owner;

	public FillStyleHolder( ElementStyle2 owner )
	{
		this.owner = owner;
	}

	public final DrawingContainer getFillStyle()
	{
		return fillStyle;
	}

	public final void setFillStyle( DrawingContainer value )
	{
		fillStyle = value;
		notifyOwner();
	}

	private void notifyOwner()
	{
		if ( TypeUtil.isInstance(owner, FormatNode.class) )
		{
			( (FormatNode) owner ).resolve();
		}
	}
}
