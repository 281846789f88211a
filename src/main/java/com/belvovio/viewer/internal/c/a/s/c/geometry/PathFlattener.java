/*
 * Flattens a GraphicsPath into a ContourBuilder of straight segments. buildContour walks the
 * point-type bytes, passing move and line points straight through and handing each cubic curve to
 * flattenCurve. flattenCurve calls subdivide, which recursively halves the curve until isTooCurved
 * finds the midpoint within quality of its chord. flatten then builds the result with the closed
 * flag and the optional start point.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PathFlattener
{
	public static ContourBuilder flatten(GraphicsPath path, boolean closed, Nullable<Vector2F> startPoint)
	{
		// A quality of 0.25 is the largest distance a curve midpoint may lie from its chord before
		// that part is split again.
		return flatten(path, closed, startPoint, 0.25f);
	}
	
	public static ContourBuilder flatten(GraphicsPath path, boolean closed, Nullable<Vector2F> startPoint, float quality)
	{
		ContourBuilder contour = buildContour(path, quality);
		
		// buildContour returns null for a path with no points, and that case surfaces here as
		// ArgumentNullException2.
		if (contour == null)
		{
			throw new ArgumentNullException2("The path cannot be null.");
		}
		else
		{
			contour.build(closed, startPoint);
			return contour;
		}
	}
	
	private static ContourBuilder buildContour(GraphicsPath path, float quality)
	{
		if (path.getPointCount() == 0)
		{
			return null;
		}
		else
		{
			ContourBuilder buffer = new ContourBuilder();
			Vector2F last = new Vector2F(0);
			
			for (int i = 0; i < path.getPointCount(); i++)
			{
				byte flag = path.getPointTypes()[i];
				
				// The low two bits pick the kind of point. 0 starts a figure and 1 adds a line
				// point. 3 starts a cubic curve that reads this point and the next two as control,
				// control and end points. Any other value adds nothing.
				switch (flag & 0xff & 3)
				{
					case 0:
						
						last = new Vector2F(path.getPoints()[i].getCoords());
						buffer.moveTo(last.copy());
						
						break;
					
					case 1:
						
						last = new Vector2F(path.getPoints()[i].getCoords());
						buffer.lineTo(last.copy());
						
						break;
					
					case 3:
						
						flattenCurve(last.copy(), new Vector2F(path.getPoints()[i].getCoords()), new Vector2F(path.getPoints()[i + 1].getCoords()), new Vector2F(path.getPoints()[i + 2].getCoords()), buffer, quality);
						// Skips the two extra curve points and reloads flag from the end point, so
						// the close bit is tested on the curve's last point.
						i += 2;
						flag = path.getPointTypes()[i];
						last = new Vector2F(path.getPoints()[i].getCoords());
						
						break;
				}
				
				if ((flag & 0xff & 128) == 128)
				{
					buffer.closeContour();
				}
			}
			
			return buffer;
		}
	}
	
	private static void flattenCurve(Vector2F p1, Vector2F p2, Vector2F p3, Vector2F p4, ContourBuilder buffer, float quality)
	{
		PathNode head = new PathNode(p1.copy(), 2);
		PathNode tail = new PathNode(p4.copy(), 2);
		{
			head.insertAfter(tail);
			subdivide(head, p2.copy(), p3.copy(), tail, quality, 0);
		}
		
		// Starts after head, because p1 is the previous end point and is already in the buffer;
		// the tail p4 is emitted.
		for (PathNode temp = head.getNext(); temp != null; temp = temp.getNext())
		{
			buffer.addNode(temp);
		}
	}
	
	private static void subdivide(PathNode left, Vector2F cp1, Vector2F cp2, PathNode right, float subdivisionPlainnessThreshold, int recursionIndex)
	{
		if (recursionIndex > 15)
		{
			return;
		}
		
		Vector2F p1 = left.getPoint().copy();
		Vector2F p4 = right.getPoint().copy();
		Vector2F center = Vector2F.scale(Vector2F.add(cp1, cp2), 0.5f).copy();
		
		Vector2F[] pts = (Vector2F[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(Vector2F.class), 5));
		
		// split the cubic curve at its midpoint
		Vector2F.scale(Vector2F.add(p1, cp1), 0.5f).copyTo(pts[0]);
		
		Vector2F.scale(Vector2F.add(pts[0], center), 0.5f).copyTo(pts[1]);
		
		Vector2F.scale(Vector2F.add(p4, cp2), 0.5f).copyTo(pts[4]);
		
		Vector2F.scale(Vector2F.add(pts[4], center), 0.5f).copyTo(pts[3]);
		
		// pts[2] is the curve point at t = 0.5. pts[0] and pts[1] are the control points of the
		// left half, and pts[3] and pts[4] those of the right half.
		Vector2F.scale(Vector2F.add(pts[1], pts[3]), 0.5f).copyTo(pts[2]);
		
		// Stops when either half's new control points already match the incoming ones.
		if (GeometryUtils.almostEquals(cp1.copy(), pts[0].copy()) && GeometryUtils.almostEquals(cp2.copy(), pts[1].copy()) || GeometryUtils.almostEquals(cp1.copy(), pts[3].copy()) && GeometryUtils.almostEquals(cp2.copy(), pts[4].copy()))
		{
			return;
		}
		else if (recursionIndex == 0 || isTooCurved(p1.copy(), p4.copy(), pts[2].copy(), subdivisionPlainnessThreshold))
		{
			PathNode midpoint = new PathNode(pts[2].copy(), 2);
			{
				left.insertAfter(midpoint);
				subdivide(left, pts[0].copy(), pts[1].copy(), midpoint, subdivisionPlainnessThreshold, recursionIndex + 1);
				subdivide(midpoint, pts[3].copy(), pts[4].copy(), right, subdivisionPlainnessThreshold, recursionIndex + 1);
			}
		}
	}
	
	// true when the point lies farther from the line start-end than the threshold
	private static boolean isTooCurved(Vector2F start, Vector2F end, Vector2F point, float threshold)
	{
		// Example: start (0,0), end (10,0) and point (5,1) give 10 on the left and 0.25 × 10 = 2.5
		// on the right. The midpoint lies 1 unit off the chord, so that part splits again.
		return MathUtils.absFloat((end.getY() - start.getY()) * point.getX() - (end.getX() - start.getX()) * point.getY() + end.getX() * start.getY() - end.getY() * start.getX()) > threshold * (float) MathUtils.sqrt(MathUtils.pow(end.getY() - start.getY(), 2.0) + MathUtils.pow(end.getX() - start.getX(), 2.0));
	}
}
