/*
 * Turns a numeric cap style and a flag for which end of a stroke is being capped into a new
 * CapRenderer built over the given path and the four curve points of the segment. The caller then
 * works through the returned object's prepare, finish and draw; in the shown implementations
 * prepare sets the fields that finish and draw read, so it has to run first.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class CapFactory
{
    /**
     * Only RoundCap2 receives startTip, startBase and break_style; every other branch ignores
     * them. Styles 0x11 to 0x14 pick a different class for each end, while styles 1 to 3 pass
     * atStart into one class that handles both ends.
     */
    public static CapRenderer create( final float width, final boolean atStart, int capStyle, final int break_style,
                                      final PathBuilder path, final FloatPoint startPoint, final FloatPoint controlPoint1,
                                      final FloatPoint controlPoint2, final FloatPoint endPoint, FloatPoint startTip,
                                      final FloatPoint startBase )
    {
        switch ( capStyle )
        {
            // Four codes, 0, 16 (0x10), 0xF0 and 0xFF, give an empty renderer; any code not
            // listed, such as 4, reaches the default and throws.
            case 0:
            case 16:
            case 0xF0:
            case 0xFF:
                return new NoCap();

            case 1:
                return new StubCap(atStart, width, path, startPoint, controlPoint1, controlPoint2, endPoint);

            case 0x02:
                return new RoundCap2(atStart, width, path, startPoint, controlPoint1, controlPoint2, endPoint,
                        startTip, startBase, break_style);

            case 0x03:
                return new HalfStubCap(atStart, width, path, startPoint, controlPoint1, controlPoint2, endPoint);

            case 0x11:
                return atStart
                        ? new TriangleFrontCap(width, path, startPoint, controlPoint1, controlPoint2, endPoint)
                        : new TriangleBackCap(width, path, startPoint, controlPoint1, controlPoint2, endPoint);

            case 0x12:
                return atStart
                        ? new SquareFrontCap(width, path, startPoint, controlPoint1, controlPoint2, endPoint)
                        : new SquareBackCap(width, path, startPoint, controlPoint1, controlPoint2, endPoint);

            case 0x13:
                return atStart
                        ? new DiamondFrontCap(width, path, startPoint, controlPoint1, controlPoint2, endPoint)
                        : new DiamondBackCap(width, path, startPoint, controlPoint1, controlPoint2, endPoint);

            case 0x14:
                return atStart
                        ? new ClosedArrowCap(width, path, startPoint, controlPoint1, controlPoint2, endPoint)
                        : new OpenArrowCap(width, path, startPoint, controlPoint1, controlPoint2, endPoint);

            default:
                throw new IllegalArgumentException("Undefined cap " + capStyle);
        }
    }
}
