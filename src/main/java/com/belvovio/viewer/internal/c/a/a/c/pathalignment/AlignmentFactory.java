/*
 * Chooses how a pen outline is offset from a path, building an Alignment from the stroke width
 * state's pen and transform. A valid compound array yields a CompoundAlignment: one offset band
 * per pair of entries, plus a base alignment. Otherwise the pen alignment value and the path
 * decide between mirrored and transformed variants. Each choice then picks the simplest form the
 * transform allows: identity, scale without shear, or an OffsetMatrix when shear is present. Start
 * and end caps follow the same steps, except that some caps take their half width from the state's
 * scale.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.a.c.layout.LayoutMath;
import com.belvovio.viewer.internal.c.a.a.c.layout.OffsetMatrix;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class AlignmentFactory
{
	/**
	 * Half the stroke width. With ignoreWidth, the state's scale replaces the pen width, so a
	 * scale of 3 gives 1.5.
	 */
	private static float halfWidth(StrokeWidthState state, boolean ignoreWidth)
	{
		return (ignoreWidth ? state.getScale() : state.getState().getWidth()) / 2.0f;
	}

	/**
	 * The public entry point always sizes from the pen width, never from the scale.
	 */
	public static Alignment createAlignment(StrokeWidthState width, VectorPath pathData)
	{
		return createAlignment(width, pathData, false);
	}

	private static Alignment createAlignment(StrokeWidthState width, VectorPath pathData, boolean ignoreWidth)
	{
		// A usable compound array overrides the pen alignment value and the path shape entirely.
		if (hasValidDashArray(width.getState()))
		{
			return createCompoundAlignment(width, ignoreWidth);
		}

		return createShapeAlignment(width, pathData, ignoreWidth);
	}

	private static Alignment createCompoundAlignment(StrokeWidthState width, boolean ignoreWidth)
	{
		float halfWidth = halfWidth(width, ignoreWidth);
		AffineTransform transform = width.getState().getTransform().toAffineTransform();
		float sx = (float) transform.getScaleX();
		float shx = (float) transform.getShearX();
		float shy = (float) transform.getShearY();
		float sy = (float) transform.getScaleY();
		// isScaled means scaled but not sheared. Only a transform with shear needs an
		// OffsetMatrix, so matrix stays null in both other cases.
		boolean isIdentity = sx == 1.0f && sy == 1.0f && shx == 0.0f && shy == 0.0f;
		boolean isScaled = !isIdentity && shx == 0.0f && shy == 0.0f;
		OffsetMatrix matrix = isIdentity || isScaled ? null : OffsetMatrix.create(halfWidth, sx, shx, shy, sy);

		List<Alignment> tuples = new ArrayList<>();
		float[] dashArray = (width.getState()).getCompoundArray();

		// Entries are taken in pairs (0,1), (2,3) and so on; the array [0, 0.3, 0.7, 1] gives two
		// bands, 0 to 0.3 and 0.7 to 1.
		for (int i = 0; i < dashArray.length - 1; i++)
		{
			if ((i % 2) == 0)
			{
				float dx1 = dashArray[i];
				float dx2 = dashArray[i + 1];
				PathAlignment alignment = null;

				if (isIdentity)
				{
					alignment = new OffsetAlignment(halfWidth, dx1, dx2);
				}
				else if (isScaled)
				{
					alignment = new ScaledOffsetAlignment(halfWidth, dx1, dx2, sx, sy);
				}
				else
				{
					alignment = new TransformAlignment(dx1, dx2, matrix);
				}

				tuples.add(alignment);
			}
		}

		// The base alignment ignores both the compound array and ignoreWidth, sizing from the full
		// pen width.
		return new CompoundAlignment(createBaseAlignment(width), tuples);
	}

	public static Alignment createStartAlignment(StrokeWidthState width, VectorPath pathData)
	{
		return createCapAlignment(width, width.getState().getStartCap(), true, pathData);
	}

	public static Alignment createEndAlignment(StrokeWidthState width, VectorPath pathData)
	{
		return createCapAlignment(width, width.getState().getEndCap(), false, pathData);
	}

	private static Alignment createCapAlignment(StrokeWidthState width, int lineCap, boolean start, VectorPath pathData)
	{
		// Cap values with no bits in 0xF0 are plain caps: value 1 reuses the stroke's own
		// alignment, and any other such value uses the shape alignment.
		if ((lineCap & 0xF0) == 0)
		{
			return ((lineCap == 1)
					? createAlignment(width, pathData)
					: createShapeAlignment(width, pathData));
		}

		// Other caps size from the state's scale, unless value 255 names a custom cap that reports
		// width scaling, which switches to the pen width.
		boolean arrowScaled = true;

		if (lineCap == 255)
		{
			// If the custom cap cannot be fetched, ArgumentException2 is swallowed and the
			// scale-based width stays in effect.
			try
			{
				arrowScaled = !(start
						? width.getState().getCustomStartCap()
						: width.getState().getCustomEndCap()).isWidthScaled();
			}
			catch (ArgumentException2 ignored)
			{
			}
		}

		float halfWidth = halfWidth(width, arrowScaled);

		// Cap alignments never look at the transform; only the plain mirrored or normal forms are
		// built here.
		if (isOuterAlignment(width.getState(), pathData))
		{
			boolean flip = isOrientationFlipped(pathData);
			return new MirroredAlignment(halfWidth, flip);
		}
		else
		{
			return new NormalAlignment(halfWidth);
		}
	}

	public static Alignment createBaseAlignment(StrokeWidthState width)
	{
		return createTransformedAlignment(width, false);
	}

	public static Alignment createShapeAlignment(StrokeWidthState width, VectorPath pathData)
	{
		return createShapeAlignment(width, pathData, false);
	}

	private static Alignment createShapeAlignment(StrokeWidthState width, VectorPath pathData, boolean ignoreWidth)
	{
		// Outer alignment needs the path's turn direction to pick a side; every other case goes to
		// createTransformedAlignment.
		if (isOuterAlignment(width.getState(), pathData))
		{
			boolean flip = isOrientationFlipped(pathData);
			return createScaledCapAlignment(width, flip, ignoreWidth);
		}

		return createTransformedAlignment(width, ignoreWidth);
	}

	private static Alignment createScaledCapAlignment(StrokeWidthState width, boolean flip, boolean ignoreWidth)
	{
		float halfWidth = halfWidth(width, ignoreWidth);
		AffineTransform transform = width.getState().getTransform().toAffineTransform();
		float sx = (float) transform.getScaleX();
		float sy = (float) transform.getScaleY();
		float shx = (float) transform.getShearX();
		float shy = (float) transform.getShearY();

		boolean isIdentity = sx == 1.0f && sy == 1.0f && shx == 0.0f && shy == 0.0f;
		// This is tested after identity, so it covers any scale without shear, including negative
		// scales.
		boolean isProportional = shx == 0.0f && shy == 0.0f;

		if (isIdentity)
		{
			return new MirroredAlignment(halfWidth, flip);
		}
		else if (isProportional)
		{
			return new MirroredCurveAlignment(halfWidth, flip, sx, sy);
		}
		else
		{
			OffsetMatrix matrix = OffsetMatrix.create(halfWidth, sx, shx, shy, sy);
			return new SideAlignment(flip, matrix);
		}
	}

	private static Alignment createTransformedAlignment(StrokeWidthState width, boolean ignoreWidth)
	{
		float halfWidth = halfWidth(width, ignoreWidth);
		AffineTransform transform = width.getState().getTransform().toAffineTransform();
		float sx = (float) transform.getScaleX();
		float sy = (float) transform.getScaleY();
		float shx = (float) transform.getShearX();
		float shy = (float) transform.getShearY();

		// Unlike the identity checks elsewhere, mirrored unit scales such as sx -1 count as
		// regular here and get the plain NormalAlignment.
		boolean isRegular = Math.abs(sx) == 1.0f && Math.abs(sy) == 1.0f && shx == 0.0f && shy == 0.0f;

		if (isRegular)
		{
			return new NormalAlignment(halfWidth);
		}

		boolean isProportional = shx == 0.0f && shy == 0.0f;
		return isProportional
				? new ScaledAlignment(halfWidth, sx, sy)
				: new PerpendicularAlignment(OffsetMatrix.create(halfWidth, sx, shx, shy, sy));
	}

	private static boolean isOuterAlignment(Pen pen, VectorPath pathData)
	{
		// Only pen alignment value 1, without a compound array and on a single-figure path, counts
		// as outer.
		if (pen.getAlignment() != 1 || hasValidDashArray(pen))
		{
			return false;
		}

		if (pathData.isMultiFigure())
		{
			return false;
		}

		return true;
	}

	public static boolean hasValidDashArray(Pen pen)
	{
		float[] dashArray = pen.getCompoundArray();

		// Arrays that are null, shorter than two entries or of odd length cannot form pairs.
		if (dashArray == null || dashArray.length <= 1 || dashArray.length % 2 == 1)
		{
			return false;
		}

		// The single pair [0, 1] spans the whole width and is treated as if no compound array were
		// set.
		if (dashArray.length == 2 && dashArray[0] == 0.0f && dashArray[1] == 1.0f)
		{
			return false;
		}

		return true;
	}

	/**
	 * Finds the first turn in the path. Two lines give the first and second line directions; a
	 * first curve supplies both its start and end tangents at once.
	 */
	private static boolean isOrientationFlipped(VectorPath pathData)
	{
		PathIterator iterator = pathData.getPathIterator(null);
		float[] coords = new float[6];
		PointF2 inVector = null, outVector = null;
		float currentX = 0, currentY = 0, nextX, nextY, deltaX, deltaY, tempX, tempY;

		while (!iterator.isDone())
		{
			int segment = iterator.currentSegment(coords);

			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
				{
					currentX = coords[0];
					currentY = coords[1];
					break;
				}

				case PathIterator.SEG_LINETO:
				{
					nextX = coords[0];
					nextY = coords[1];
					deltaX = nextX - currentX;
					deltaY = nextY - currentY;

					if (inVector == null)
					{
						inVector = new PointF2(deltaX, deltaY);
					}
					else
					{
						outVector = new PointF2(deltaX, deltaY);
					}

					currentX = nextX;
					currentY = nextY;
					break;
				}

				case PathIterator.SEG_QUADTO:
				{
					nextX = coords[0];
					nextY = coords[1];
					float tempX2 = coords[2];
					float tempY2 = coords[3];
					deltaX = nextX - currentX;
					deltaY = nextY - currentY;

					// Zero-length tangents fall back to the next distinct point, so a control
					// point equal to the start still gives a direction.
					if (deltaX == 0.0f && deltaY == 0.0f)
					{
						deltaX = tempX2 - currentX;
						deltaY = tempY2 - currentY;
					}

					float lastDeltaX = tempX2 - nextX;
					float lastDeltaY = tempY2 - nextY;

					if (lastDeltaX == 0.0f && lastDeltaY == 0.0f)
					{
						lastDeltaX = tempX2 - currentX;
						lastDeltaY = tempY2 - currentY;
					}

					if (inVector == null)
					{
						inVector = new PointF2(deltaX, deltaY);
						outVector = new PointF2(lastDeltaX, lastDeltaY);
					}
					else
					{
						outVector = new PointF2(lastDeltaX, lastDeltaY);
					}

					currentX = tempX2;
					currentY = tempY2;
					break;
				}

				case PathIterator.SEG_CUBICTO:
				{
					nextX = coords[0];
					nextY = coords[1];
					tempX = coords[2];
					tempY = coords[3];
					float tempX2 = coords[4];
					float tempY2 = coords[5];

					deltaX = nextX - currentX;
					deltaY = nextY - currentY;

					// The start tangent tries the first control point, then the second, then the
					// end point. The end tangent works backwards from the end point in the same
					// way.
					if (deltaX == 0.0f && deltaY == 0.0f)
					{
						deltaX = tempX - currentX;
						deltaY = tempY - currentY;

						if (deltaX == 0.0f && deltaY == 0.0f)
						{
							deltaX = tempX2 - currentX;
							deltaY = tempY2 - currentY;
						}
					}

					float lastDeltaX = tempX2 - tempX;
					float lastDeltaY = tempY2 - tempY;

					if (lastDeltaX == 0.0f && lastDeltaY == 0.0f)
					{
						lastDeltaX = tempX2 - nextX;
						lastDeltaY = tempY2 - nextY;

						if (lastDeltaX == 0.0f && lastDeltaY == 0.0f)
						{
							lastDeltaX = tempX2 - currentX;
							lastDeltaY = tempY2 - currentY;
						}
					}

					if (inVector == null)
					{
						inVector = new PointF2(deltaX, deltaY);
						outVector = new PointF2(lastDeltaX, lastDeltaY);
					}
					else
					{
						outVector = new PointF2(lastDeltaX, lastDeltaY);
					}

					currentX = tempX2;
					currentY = tempY2;
					break;
				}

				case PathIterator.SEG_CLOSE:
				{
					// a closing segment never ends the search
					iterator.next();
					continue;
				}
			}

			// stop as soon as both the first and the last direction are known
			if (inVector != null && outVector != null)
			{
				break;
			}

			iterator.next();
		}

		// a path with a single direction has no turn
		if (outVector == null)
		{
			return false;
		}

		// inVector is non-null here, because outVector is only ever set together with it or after
		// it.
		return LayoutMath.isClockwise(inVector.getX(), inVector.getY(), outVector.getX(), outVector.getY());
	}
}
