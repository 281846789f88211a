/*
 * Declares an abstract drawing target. Shapes, paths, clipping, transforms, text and bitmap
 * drawing are all abstract, so every concrete subclass must supply them. The record and frame
 * bracketing, bounds, clip and state-index hooks have empty default bodies, so a subclass
 * overrides only the ones it needs. Many operations are overloads that differ only in their
 * parameters: a rectangle, a point array, nested point arrays, or a rectangle with control points.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;

public abstract class ArcTo
{
	/**
	 * Like the other hooks with a body, this does nothing unless a subclass overrides it.
	 */
	public void beginRecords()
	{
	}

	public void endRecords()
	{
	}
	public void setBounds(RectangleF2 bounds)
	{

	}

	public void applyClip(RectangleF2 bounds)
	{
	}

	public void beginFrame()
	{
	}

	public void endFrame()
	{
	}

	public void setStateIndex(int stateIndex)
	{
	}


	/**
	 * This fill takes a bounding rectangle plus two points. The other fill overloads take a point
	 * array, an array of point arrays or a bare rectangle, and callers choose among them by
	 * argument types alone.
	 */
	public abstract void fill(RectangleF2 rect, FloatPoint pt1, FloatPoint pt2);
	public abstract void stroke(RectangleF2 rect, FloatPoint pt0, FloatPoint pt1);
	public abstract void ellipse(RectangleF2 rect);
	public abstract void drawText(FloatPoint position, String text, short[] cellAdvances);
	public abstract void stroke(RectangleF2 rect);

	public abstract void drawPath(GdiRegion path, StyledPen pen, StrokeBase brush);
	public abstract void draw(FloatPoint point);

	public abstract void fillRegion(RectangleF2 rect, FloatPoint pt1, FloatPoint pt2);
	public abstract void fill(FloatPoint[] points);
	public abstract void fill(FloatPoint[][] points);
	public abstract void fill(RectangleF2 rect);

	public abstract void stroke(FloatPoint[] points);
	public abstract void drawPolygon(FloatPoint[] points);

	public abstract void draw(FloatPoint[][] points);
	public abstract void draw(RectangleF2 rect, SizeF2 size);
	public abstract void draw(FloatPoint point, Color2 color);



	public abstract void draw(FloatPoint point, String text);
	public abstract void clip(RectangleF2 rect);
	public abstract void draw(RectangleF2 sourceRect, RectangleF2 destRect, byte[] pixels);
	/**
	 * This extended bitmap draw carries a transform, a color and an integer mode, as well as the
	 * source and destination rectangles and pixel bytes, for the implementation to apply.
	 */
	public abstract void draw(RectangleF2 sourceRect, RectangleF2 destRect, Matrix2 transform, Color2 color, int mode, byte[] pixels);
	public abstract void applyTransform();
	public abstract void beginPath();
	public abstract void endPath();
	public abstract void strokePath();
	public abstract void closeFigure();
	public abstract void resetClip();
	public abstract void flushPath();
	public abstract void setMode(int mode);

	public abstract void setStateValue(int stateValue);

	public abstract void setDone(boolean done);
}
