/*
 * Holds one drawing container on top of the LayoutBase fields, exposed through a plain getter and
 * setter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class DrawingHolder extends LayoutBase
{
	private DrawingContainer drawing;
	
	public DrawingContainer getDrawing() { return drawing; }
	public void setDrawing(DrawingContainer value) { drawing = value; }
}
