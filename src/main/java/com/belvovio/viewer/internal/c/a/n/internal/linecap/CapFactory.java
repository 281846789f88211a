/*
 * Maps a numeric cap type to the CapRenderer that draws that line end, forwarding the stroke
 * width, path builder and reference points to the chosen constructor. Types 1 to 3 pass the end
 * flag into one class, while types 17 to 20 pick a separate start or end class from it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

/**
 * Line cap Factory
 */
public class CapFactory
{

	public static CapRenderer createCap(float width, boolean end, int type, int flags, PathBuilder path, FloatPoint tip, FloatPoint base, FloatPoint ignored,
										FloatPoint hint, FloatPoint hintData, FloatPoint hintFilet)
	{
		// Arguments go by position: tip, base, ignored and hint arrive as point1, point2, capTip
		// and capBase, and type 2 also gets hintData and hintFilet as its hint and hintData. Any
		// other type, e.g. 5, throws IllegalArgumentException.
		switch (type)
		{
			case 0:
			case 16:
			case 240:
			case 255:
				return new NoCap();

			case 1:
				return new ReversibleRectCap(end, width, path, tip, base, ignored, hint);

			case 2:
				return new RoundedArcCap(end, width, path, tip, base, ignored, hint, hintData, hintFilet, flags);

			case 3:
				return new ReversibleOffsetCap(end, width, path, tip, base, ignored, hint);

			case 17:
				return end ? new RectangularEndCap(width, path, tip, base, ignored, hint) :
					new RectangularStartCap(width, path, tip, base, ignored, hint);

			case 18:
				return end ? new RoundEndCap(width, path, tip, base, ignored, hint) :
					new RoundStartCap(width, path, tip, base, ignored, hint);

			case 19:
				return end ? new OffsetEndCap(width, path, tip, base, ignored, hint) :
					new OffsetStartCap(width, path, tip, base, ignored, hint);

			case 20:
				return end ? new TriangleEndCap(width, path, tip, base, ignored, hint) :
					new TriangleStartCap(width, path, tip, base, ignored, hint);

			default:
				throw new IllegalArgumentException("Undefined cap " + type);
		}
	}
}
