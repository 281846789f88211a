package com.belvovio.viewer.internal.c.a.s.c.snapping;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

/**
 * Used for applying transformations to Shapes and PathIterators. 
 *
 */
public class PathTransform {

	/**
	 * Transforms points of a Shape and reconstructs quadratic and cubic control points after transformation.
	 * 
	 * @param shape
	 *            shape to transform.
	 * @param mapper
	 *            a transformation that is applied to the end points of the segments.
	 * @return the transformed path.
	 */
	public static Shape transform(Shape shape, CoordinateMapper mapper) {
		// Passing null to getPathIterator asks for the raw coordinates with no affine transform,
		// so the mapper is the only change applied.
		return transformWithControlPoints(shape.getPathIterator(null), mapper);
	}

	/**
	 * Transforms points of a <code>PathIterator</code> and reconstructs quadratic and cubic control points after
	 * transformation.
	 * 
	 * The mapper is applied to the end point of each segment only. Control points are moved by the offsets that the
	 * mapper applied to the end points: a quadratic control point by the average of the previous and the current end
	 * point offsets, the first cubic control point by the previous end point offset and the second cubic control
	 * point by the current end point offset.
	 * 
	 * @param iterator
	 *            iterator to transform.
	 * @param mapper
	 *            a transformation that is applied to the end points of the segments.
	 * @return the transformed path.
	 */
	public static Shape transformWithControlPoints(PathIterator iterator, CoordinateMapper mapper) {
		// set the winding rule for the destination path.
		Path2D.Double result = new Path2D.Double();
		// Copying the winding rule keeps the filled area the same for self-intersecting or nested
		// subpaths.
		result.setWindingRule(iterator.getWindingRule());

		// remember the offsets that were applied to the previous and the current end points.
		double startOffsetX = 0;
		// Starting at zero means a curve with no earlier end point gets no start-offset share for
		// its control points.
		double startOffsetY = 0;
		double endOffsetX;
		double endOffsetY;

		// transform each segment.
		double[] coords = new double[6];
		// The buffer holds six values because a cubic segment returns three points; shorter
		// segments fill only the first two or four.
		while (!iterator.isDone()) {
			switch (iterator.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO: {
					double x1 = coords[0];
					double y1 = coords[1];

					// process point coordinates.
					double x1New = mapper.mapX(x1);
					double y1New = mapper.mapY(y1);

					// retrieve the end point offset.
					endOffsetX = x1New - x1;
					endOffsetY = y1New - y1;

					// the current end offset becomes the start offset of the next segment.
					startOffsetX = endOffsetX;
					startOffsetY = endOffsetY;

					// set new coordinates.
					result.moveTo(x1New, y1New);
					break;
				}
				case PathIterator.SEG_LINETO: {
					double x1 = coords[0];
					double y1 = coords[1];

					// process point coordinates.
					double x1New = mapper.mapX(x1);
					double y1New = mapper.mapY(y1);

					// retrieve the end point offset.
					endOffsetX = x1New - x1;
					endOffsetY = y1New - y1;

					// the current end offset becomes the start offset of the next segment.
					startOffsetX = endOffsetX;
					startOffsetY = endOffsetY;

					// set new coordinates.
					result.lineTo(x1New, y1New);
					break;
				}
				case PathIterator.SEG_QUADTO: {
					double x1 = coords[0];
					double y1 = coords[1];

					double x2 = coords[2];
					double y2 = coords[3];

					// process point coordinates.
					double x2New = mapper.mapX(x2);
					double y2New = mapper.mapY(y2);

					// retrieve the end point offset.
					endOffsetX = x2New - x2;
					endOffsetY = y2New - y2;

					// apply the average between start and end offsets.
					x1 = x1 + (startOffsetX + endOffsetX) / 2;
					y1 = y1 + (startOffsetY + endOffsetY) / 2;

					// the current end offset becomes the start offset of the next segment.
					startOffsetX = endOffsetX;
					startOffsetY = endOffsetY;

					// set new coordinates.
					result.quadTo(x1, y1, x2New, y2New);
					break;
				}
				case PathIterator.SEG_CUBICTO: {
					double x1 = coords[0];
					double y1 = coords[1];

					double x2 = coords[2];
					double y2 = coords[3];

					double x3 = coords[4];
					double y3 = coords[5];

					// process point coordinates.
					double x3New = mapper.mapX(x3);
					double y3New = mapper.mapY(y3);

					// retrieve the end point offset.
					endOffsetX = x3New - x3;
					endOffsetY = y3New - y3;

					// apply the start offset to the first and the end offset to the second control point.
					x1 = x1 + startOffsetX;
					y1 = y1 + startOffsetY;
					x2 = x2 + endOffsetX;
					y2 = y2 + endOffsetY;

					// the current end offset becomes the start offset of the next segment.
					startOffsetX = endOffsetX;
					startOffsetY = endOffsetY;

					// set new coordinates.
					result.curveTo(x1, y1, x2, y2, x3New, y3New);
					break;
				}
				case PathIterator.SEG_CLOSE: {
					// A close has no coordinates, so the offsets stay those of the last mapped end
					// point for whatever segment follows.
					result.closePath();
					break;
				}
			}

			// The iterator is consumed here; after return it is done and cannot be replayed.
			iterator.next();
		}

		return result;
	}

	/**
	 * Transforms points of a <code>PathIterator</code> without taking into account quadratic and cubic control points.
	 * 
	 * @param iterator
	 *            iterator to transform.
	 * @param mapper
	 *            transformation that is applied to each point of a path.
	 * @return the transformed path.
	 */
	public static Shape transformPoints(PathIterator iterator, CoordinateMapper mapper) {
		// set the winding rule for the destination path.
		Path2D.Double result = new Path2D.Double();
		result.setWindingRule(iterator.getWindingRule());

		// transform each segment.
		double[] coords = new double[6];
		// Unlike transformWithControlPoints, control points go through the mapper directly, so a
		// snapping mapper moves them onto the grid as well.
		while (!iterator.isDone()) {
			switch (iterator.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO: {
					// set new coordinates.
					result.moveTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]));
					break;
				}
				case PathIterator.SEG_LINETO: {
					// set new coordinates.
					result.lineTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]));
					break;
				}
				case PathIterator.SEG_QUADTO: {
					// set new coordinates.
					result.quadTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]), mapper.mapX(coords[2]),
							mapper.mapY(coords[3]));
					break;
				}
				case PathIterator.SEG_CUBICTO: {
					// set new coordinates.
					result.curveTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]), mapper.mapX(coords[2]),
							mapper.mapY(coords[3]), mapper.mapX(coords[4]), mapper.mapY(coords[5]));
					break;
				}
				case PathIterator.SEG_CLOSE: {
					result.closePath();
					break;
				}
			}

			iterator.next();
		}

		return result;
	}

}
