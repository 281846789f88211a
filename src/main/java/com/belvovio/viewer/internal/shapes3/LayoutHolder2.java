/*
 * LayoutBase subtype holding one settable DrawingContainer, which stays null until setLayoutInfo
 * stores one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class LayoutHolder2 extends LayoutBase 
{
	private DrawingContainer layoutInfo;

	public DrawingContainer getLayoutInfo()
	{
		return this.layoutInfo;
	}

	public void setLayoutInfo(DrawingContainer value)
	{
		this.layoutInfo = value;
	}
}
