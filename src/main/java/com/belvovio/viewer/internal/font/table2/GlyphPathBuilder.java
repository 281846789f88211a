package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.shapes4.BezierGeometry;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.TextNode;

/**
 * Turns a glyph's quadratic contour points into a TextNode holding one closed PathNode per
 * contour. Y is negated so it grows downward in the output.
 */
public class GlyphPathBuilder
{
	private ContourPoint firstPoint;
	private final Contour contour;

	public GlyphPathBuilder(int unitsPerEm)
	{
		// Maps font units to a 1024-unit em, e.g. 2048 units per em gives 0.5; unitsPerEm 0 gives
		// an infinite scale, not an exception.
		contour = new Contour(1024f / unitsPerEm);
	}

	public Contour getContour()
	{
		return contour;
	}

	/**
	 * Returns null when the last closed path has no segments. Marks points and moves firstPoint
	 * while walking, so the points keep that state after a call.
	 */
	public TextNode buildPath()
	{
		TextNode node = new TextNode();
		PathNode pathNode = new PathNode();
		// Store the first point for future use
		if (contour.getPointCount() > 0)
		{
			firstPoint = contour.getPoint(0);
			firstPoint.setMarked(true);
		}
		// Start by moving to the first point
		ContourPoint pointA = firstPoint;
		if (firstPoint != null)
			pathNode.addChild(new Polyline2(new float[] { firstPoint.getX(), -firstPoint.getY() }));

		// Draw the outline of the glyph
		for (int i = 1; i <= contour.getPointCount(); i++)
		{
			// At the end of a contour, or past the last point, the contour's start closes the
			// loop, and point i becomes the next contour's start.
			ContourPoint pointB = i < contour.getPointCount() && !pointA.isEndOfContour() ? contour.getPoint(i) : replaceFirstPoint(contour.getPoint(i));
			// Marked points are contour starts and are drawn as on-curve, so a closing segment is
			// a line.
			if (!pointB.isOnCurve() && !pointB.isMarked())
			{
				ContourPoint pointC = i + 1 < contour.getPointCount() && !pointB.isEndOfContour() ? contour.getPoint(i + 1) : replaceFirstPoint(contour.getPoint(i + 1));
				if (pointC.isOnCurve())
				{
					// If the curve ends on the next point then add the curve
					pathNode.addChild(new BezierGeometry(new FloatPoint(pointA.getX(), -pointA.getY()), new FloatPoint(pointB.getX(), -pointB.getY()), new FloatPoint(pointC
							.getX(), -pointC.getY())));
					pointA = pointB;
					pointB = pointC;
					// Skips C, because this curve has already used it.
					i++;
				}
				else
				{
					// If the curve ends on an in-between point then add the
					// curve and the middle point
					int dcX = ByteEncoder.roundToInt((pointC.getX() - pointB.getX()) / 2f);
					int dcY = ByteEncoder.roundToInt((pointC.getY() - pointB.getY()) / 2f);
					// Two off-curve points in a row imply an on-curve midpoint; e.g. B (10,0) and
					// C (20,8) give D (15,4), with the half step as its deltas.
					ContourPoint pointD = new ContourPoint(dcX, dcY, pointB.getX() + dcX, pointB.getY() + dcY, true, false);

					pathNode.addChild(new BezierGeometry(new FloatPoint(pointA.getX(), -pointA.getY()), new FloatPoint(pointB.getX(), -pointB.getY()), new FloatPoint(pointD.getX(),
							-pointD.getY())));

					pointA = pointB;
					pointB = pointD;
				}
			}
			else
			{
				// Add a line segment connecting two on-curve points
				pathNode.addChild(new Polyline2(new float[] { pointB.getX(), -pointB.getY() }));
			}
			// Stop and check if the end of the contour has been reached
			if (pointA.isEndOfContour())
			{
				pathNode = closeAndAppend(pathNode, node);
				// After a contour closes, the next one starts from point i in a new PathNode.
				if (i < contour.getPointCount())
					pointB = contour.getPoint(i);
			}
			pointA = pointB;
		}

		// Draw line back to the first point
		if (firstPoint != null)
			pathNode.addChild(new Polyline2(new float[] { firstPoint.getX(), -firstPoint.getY() }));

		closeAndAppend(pathNode, node);

		// Only the last closeAndAppend decides this, because each call overwrites the root name.
		boolean empty = node.getName() == null;
		// Remove name of root node
		node.setName(null);
		return empty ? null : node;
	}

	/**
	 * Closes the path and appends it even when it is empty, then returns a new path for the next
	 * contour.
	 */
	private static PathNode closeAndAppend(PathNode pathNode, TextNode node)
	{
		pathNode.setClosed(true);
		node.setName(pathNode.getChildCount() > 0 ? "0" : null);
		node.addChild(pathNode);
		return new PathNode();
	}

	/**
	 * Returns the current contour's start and makes the given point the next start; a null point
	 * keeps the old start.
	 */
	private ContourPoint replaceFirstPoint(ContourPoint point)
	{
		ContourPoint oldValue = firstPoint;
		if (point != null)
		{
			firstPoint = point;
			firstPoint.setMarked(true);
		}
		return oldValue;
	}
}
