/*
 * Turns a glyph's contour points into a GraphicNode of closed paths, drawing lines for on-curve
 * points and quadratic curves for off-curve ones. previousPoint holds the first point of the
 * contour being drawn. swapPrevious returns that point to close the figure and replaces it with
 * the next contour's first point, marking the new point so it is later drawn as a line. Y is
 * negated throughout. Marks stay set on the points after buildPath returns.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;

public class GlyphOutline
{
	private GlyphPoint previousPoint;
	private final Contour contour;

	public GlyphOutline(int unitsPerEm)
	{
		// The scale maps font units to a 1024-unit em: unitsPerEm 2048 gives 0.5.
		contour = new Contour(1024.0f / unitsPerEm);
	}

	public Contour getContour()
	{
		return contour;
	}

	public GraphicNode buildPath()
	{
		GraphicNode node = new GraphicNode();
		PathGeometry2 path = new PathGeometry2();

		if (contour.getCount() > 0)
		{
			previousPoint = contour.getPoint(0);
			previousPoint.setMarked(true);
		}

		GlyphPoint point = previousPoint;

		if (previousPoint != null)
		{
			path.addPolyline(new PolylinePath(new float[] { previousPoint.getX(), -previousPoint.getY() }));
		}

		// The loop runs one step past the last point. At that step getPoint returns null, so
		// swapPrevious keeps and returns the stored start, which closes the final contour.
		for (int i = 1; i <= contour.getCount(); i++)
		{
			GlyphPoint control;

			if (i < contour.getCount() && !point.isEndOfContour())
				control = contour.getPoint(i);
			else
				control = swapPrevious(contour.getPoint(i));

			if (!control.isOnCurve() && !control.isMarked())
			{
				GlyphPoint end;

				if (i + 1 < contour.getCount() && !control.isEndOfContour())
					end = contour.getPoint(i + 1);
				else
					end = swapPrevious(contour.getPoint(i + 1));

				if (end.isOnCurve())
				{
					path.addCurve(new FormElement(new FloatPoint(point.getX(), -point.getY()), new FloatPoint(control.getX(), -control.getY()),
							new FloatPoint(end.getX(), -end.getY())));
					point = control;
					control = end;

					// The on-curve end has been used as the curve's endpoint, so it is skipped as
					// a step of its own.
					i++;
				}
				else
				{
					// two off-curve points in a row: insert the implied on-curve midpoint
					int x = ImageReader2.toInt((end.getX() - control.getX()) / 2f);
					int y = ImageReader2.toInt((end.getY() - control.getY()) / 2f);

					// The implied point lies halfway between the two off-curve points. Control
					// (100, 200) and end (300, 260) give (200, 230).
					end = new GlyphPoint(x, y, control.getX() + x, control.getY() + y, true, false);
					path.addCurve(new FormElement(new FloatPoint(point.getX(), -point.getY()), new FloatPoint(control.getX(), -control.getY()),
							new FloatPoint(end.getX(), -end.getY())));
					point = control;
					control = end;
				}
			}
			else
			{
				path.addPolyline(new PolylinePath(new float[] { control.getX(), -control.getY() }));
			}

			if (point.isEndOfContour())
			{
				path = closeFigure(path, node);

				// control was the contour start returned by swapPrevious. Reloading point i lets
				// the next step begin from the next contour's first point.
				if (i < contour.getCount())
					control = contour.getPoint(i);
			}

			point = control;
		}

		if (previousPoint != null)
		{
			path.addPolyline(new PolylinePath(new float[] { previousPoint.getX(), -previousPoint.getY() }));
		}

		closeFigure(path, node);

		boolean emptyPath = node.getPath() == null;

		node.setLabel(null);

		return emptyPath ? null : node;
	}

	private static PathGeometry2 closeFigure(PathGeometry2 path, GraphicNode node)
	{
		path.setClosed(true);
		node.setLabel(path.getSegmentCount() > 0 ? String.valueOf(0) : null);
		node.addPath(path);
		return new PathGeometry2();
	}

	private GlyphPoint swapPrevious(GlyphPoint next)
	{
		GlyphPoint point = previousPoint;

		if (next != null)
		{
			previousPoint = next;
			previousPoint.setMarked(true);
		}

		return point;
	}
}
