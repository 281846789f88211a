/*
 * Breaks an outline into pieces that share one start point. buildTriangles makes a fan with one
 * triangle per pair of consecutive outline points, and buildSegments makes wedges from the start
 * point over each straight or cubic span of the outline. Both read points from the path's data,
 * and buildSegments also reads its type bytes. Both wrap from the last point to the first, and an
 * empty point list gives an empty list.
 */
package com.belvovio.viewer.internal.c.a.t.b.paths;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Path2;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class PathBuilder
{
	public static List<Shape> buildTriangles(GraphicsPath graphicsPath, FloatPoint startPos)
	{
        Path2 path2 = graphicsPath.getData();
		FloatPoint[] pathPoints = path2.getPoints();
		List<Shape> shapes = new ArrayList<Shape>();
		for (int i = 0; i < pathPoints.length; i++)
		{
			// The last point pairs with point 0, closing the fan.
			int pointIndex = i < pathPoints.length - 1 ? i + 1 : 0;
			FloatPoint point = pathPoints[i];
			FloatPoint point2 = pathPoints[pointIndex];

			Shape s = new TrianglePath(startPos, point, point2);
			shapes.add(s); 
		}
		return shapes;
	}

	public static List<Shape> buildSegments(GraphicsPath graphicsPath, FloatPoint startPos)
	{
        Path2 path2 = graphicsPath.getData();
		FloatPoint[] pathPoints = path2.getPoints();
		byte[] pathTypes = path2.getTypes();

		List<Shape> shapes = new ArrayList<Shape>();

		int controlPointIndex = 0;

		while (controlPointIndex < pathPoints.length)
		{
			int endPointIndex = controlPointIndex + 1;
			
			if (endPointIndex > pathPoints.length - 1)
			{
				endPointIndex = 0;
			}
			// a Bezier point type: the segment spans three points
			if ((pathTypes[endPointIndex] & (byte)0xFF & (byte)0x3) == 0x3)
			{
				// (byte)0xFF is -1, so the mask keeps just the low two bits.
				endPointIndex += 2;
			}
			
			Shape s = new SegmentPath(startPos, pathPoints, controlPointIndex, endPointIndex);
			shapes.add(s); 
			
			// After a span that wrapped to point 0, step forward one so the loop ends; otherwise
			// the next span starts where this one ended. With four line points the spans are 0-1,
			// 1-2, 2-3, 3-0, while a Bezier type at point 1 gives 0-3, then 3-0.
			if (endPointIndex != 0)
			{
				controlPointIndex = endPointIndex;
			}
			else
			{
				controlPointIndex++;
			} 
		}
		return shapes;
	}
}
