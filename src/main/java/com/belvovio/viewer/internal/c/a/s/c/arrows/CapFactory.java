/*
 * Picks the ArrowShape for one stroke end from a numeric type code. Codes 1 to 3 use one class for
 * both ends and pass firstSide on to it, while codes 17 to 20 choose a different class per end by
 * firstSide. Four codes give a cap that draws nothing. offsetPoint, normalPoint and
 * sideConfiguration reach only the dot cap of code 2; the other shapes apart from NoCap get
 * strokeWidth, path and the four points.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

public class CapFactory {
    public static ArrowShape create(float strokeWidth, boolean firstSide,
                                    int typeCode, int sideConfiguration,
                                    PathSink path,
                                    FloatPoint firstPoint, FloatPoint secondPoint, FloatPoint thirdPoint, FloatPoint fourthPoint,
                                    FloatPoint offsetPoint, FloatPoint normalPoint) {
        switch (typeCode) {
            // Codes 0, 16, 240 and 255 leave the stroke end as it is.
            case 0:
            case 16:
            case 240:
            case 255:
                return new NoCap();

            case 1:
                return new FourPointArrow(firstSide, strokeWidth, path,
                                          firstPoint, secondPoint, thirdPoint, fourthPoint);

            case 2:
                return new DotCap(firstSide, strokeWidth, path,
                                  firstPoint, secondPoint, thirdPoint, fourthPoint,
                                  offsetPoint, normalPoint, sideConfiguration);

            case 3:
                return new TrailingCap(firstSide, strokeWidth, path,
                                       firstPoint, secondPoint, thirdPoint, fourthPoint);

            // From code 17 on, firstSide true selects the first-named shape and false the second,
            // with the same arguments.
            case 17:
                if (firstSide)
                    return new BoxLayoutA(strokeWidth, path,
                                          firstPoint, secondPoint, thirdPoint, fourthPoint);
                else
                    return new ShapeCap(strokeWidth, path,
                                        firstPoint, secondPoint, thirdPoint, fourthPoint);

            case 18:
                if (firstSide)
                    return new ArcCap(strokeWidth, path,
                                      firstPoint, secondPoint, thirdPoint, fourthPoint);
                else
                    return new DoubleHeadArrow(strokeWidth, path,
                                               firstPoint, secondPoint, thirdPoint, fourthPoint);

            case 19:
                if (firstSide)
                    return new ShiftedArrow(strokeWidth, path,
                                            firstPoint, secondPoint, thirdPoint, fourthPoint);
                else
                    return new BoxLayoutB(strokeWidth, path,
                                          firstPoint, secondPoint, thirdPoint, fourthPoint);

            case 20:
                if (firstSide)
                    return new PairedArcCap(strokeWidth, path,
                                            firstPoint, secondPoint, thirdPoint, fourthPoint);
                else
                    return new OffsetArrow(strokeWidth, path,
                                           firstPoint, secondPoint, thirdPoint, fourthPoint);

            // Any unlisted code, such as 4 or 21, fails with IllegalArgumentException naming it
            // instead of falling back to no cap.
            default:
                throw new IllegalArgumentException("Undefined cap " + typeCode);
        }
    }
}
