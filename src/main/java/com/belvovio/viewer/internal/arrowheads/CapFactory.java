/*
 * Turns a numeric cap style into the CapShape that draws it. Styles 0, 16, 240 and 255 give a cap
 * that draws nothing, 1 to 3 give flat, round and double-line caps that take isLeading as a flag,
 * and 17 to 20 each pick a start-of-stroke or end-of-stroke class from isLeading.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class CapFactory 
{
	/**
	 * fwNorm, bwNorm and factor are read only by style 2; every other style ignores them.
	 */
	public static CapShape createCap(float size, boolean isLeading, int capStyle, int factor, PathWriter pw, FloatPoint stroke1a,
			FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b, FloatPoint fwNorm, FloatPoint bwNorm) 
	{
		switch (capStyle) 
		{
		    // cap styles that draw nothing
		    case 0:
		    case 16:
		    case 240:
		    case 255:
			    return new NoCap();

            case 1:
	            return new DirectionalFlatCap(isLeading, size, pw, stroke1a, stroke2a, stroke2b, stroke1b);

            case 2:
	            return new RoundCap(isLeading, size, pw, stroke1a, stroke2a, stroke2b, stroke1b, fwNorm, bwNorm, factor);

            case 3:
	            return new DoubleLineStroke(isLeading, size, pw, stroke1a, stroke2a, stroke2b, stroke1b);

		    // For each of styles 17 to 20, isLeading true picks the Leading class and false the
		    // Trailing one.
		    case 17:
			    return isLeading ? new BevelCapLeading(size, pw, stroke1a, stroke2a, stroke2b, stroke1b) :
							  new BevelCapTrailing(size, pw, stroke1a, stroke2a, stroke2b, stroke1b);

		    case 18:
			    return isLeading ? new SplitCapLeading(size, pw, stroke1a, stroke2a, stroke2b, stroke1b) :
							  new SplitCapTrailing(size, pw, stroke1a, stroke2a, stroke2b, stroke1b);

		    case 19:
			    return isLeading ? new ArcCapLeadingReversed(size, pw, stroke1a, stroke2a, stroke2b, stroke1b) :
							  new ArcCapTrailingReversed(size, pw, stroke1a, stroke2a, stroke2b, stroke1b);

		    case 20:
			    return isLeading ? new ArcCapLeading(size, pw, stroke1a, stroke2a, stroke2b, stroke1b) :
							  new ArcCapTrailing(size, pw, stroke1a, stroke2a, stroke2b, stroke1b);
		}
		// Any style not listed, for example 4, leaves the switch and is rejected here instead of
		// drawing nothing.
		throw new IllegalArgumentException("Undefined cap " + capStyle);
	}
}
