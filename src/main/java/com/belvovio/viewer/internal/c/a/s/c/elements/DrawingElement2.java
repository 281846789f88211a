/*
 * Abstract base for drawing elements that must supply common and text properties; getExtension
 * returns null unless a subclass overrides it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class DrawingElement2 extends XmlElementBase
{
	public abstract CommonProps getProperties();

	public abstract ChartDocument getTextProperties();
	
	public NonVisualPicture getExtension()
	{
		return null;
	}
}
