/*
 * Extends the shape-bounds wrapper built from a ShapeNode4 with two independent slots, a primary
 * ExtensionListElement and a secondary TextContent2, each null until its setter assigns it and
 * stored without any checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContent2;

class AxisHolder extends ShapeBoundsWrapper
{
	private TextContent2 secondaryAxis;
	private ExtensionListElement primaryAxis;

	public AxisHolder(ShapeNode4 source)
	{
		super(source);
	}

	public final ExtensionListElement getPrimaryAxis()
	{
		return primaryAxis;
	}

	public final void setPrimaryAxis(ExtensionListElement value)
	{
		primaryAxis = value;
	}

	public final TextContent2 getSecondaryAxis()
	{
		return secondaryAxis;
	}

	public final void setSecondaryAxis(TextContent2 value)
	{
		secondaryAxis = value;
	}
}
