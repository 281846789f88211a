/*
 * Picks the cap object for a cap code. Codes 17 to 20 choose between a first-segment and a
 * last-segment variant by firstIsShorter, while codes 1 to 3 pass firstIsShorter on to a single
 * constructor.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;

public class PairOperands {

    /**
     * Returns a new object on every call, so each cap keeps its own corners and crossing results.
     * Any code not listed, such as 4, throws IllegalArgumentException naming that code.
     */
    public static GraphicsState create(float radius,
                                   boolean firstIsShorter,
                                   int cap,
                                   int ratio,
                                   PathSink path,
                                   FloatPoint firstSegmentPointA,
                                   FloatPoint firstSegmentPointB,
                                   FloatPoint segmentPointA,
                                   FloatPoint segmentPointB,
                                   FloatPoint segmentPointC,
                                   FloatPoint segmentPointD) {
        switch (cap) {
            // Codes 0, 16, 240 and 255 share one case and pass no geometry at all.
            case 0:
            case 16:
            case 240:
            case 255:
                return new ArcTo();

            case 1:
                return new Bounds(
                        firstIsShorter,
                        radius, path,
                        firstSegmentPointA, firstSegmentPointB,
                        segmentPointA, segmentPointB);

            // This is the only cap that receives segmentPointC, segmentPointD and ratio.
            // firstIsShorter becomes its reverse flag, which centres the arc on
            // firstSegmentPointA.
            case 2:
                return new AutoShape2(
                        firstIsShorter,
                        radius, path,
                        firstSegmentPointA, firstSegmentPointB,
                        segmentPointA, segmentPointB, segmentPointC, segmentPointD, ratio);

            case 3:
                return new bitsPerPixel(
                        firstIsShorter,
                        radius, path,
                        firstSegmentPointA, firstSegmentPointB,
                        segmentPointA, segmentPointB);

            // Each of codes 17 to 20 builds the first-segment variant when firstIsShorter is true
            // and the last-segment variant otherwise.
            case 17:
                if (firstIsShorter)
                    return new ConditionalOperand(
                            radius, path,
                            firstSegmentPointA, firstSegmentPointB,
                            segmentPointA, segmentPointB);
                else
                    return new PairOperandsB(
                            radius, path,
                            firstSegmentPointA, firstSegmentPointB,
                            segmentPointA, segmentPointB);

            // Circle caps: ItemCollection3 trims the front of the first segment and Countable
            // trims the end of the last.
            case 18:
                if (firstIsShorter)
                    return new ItemCollection3(
                            radius, path,
                            firstSegmentPointA, firstSegmentPointB,
                            segmentPointA, segmentPointB);
                else
                    return new Countable(
                            radius, path,
                            firstSegmentPointA, firstSegmentPointB,
                            segmentPointA, segmentPointB);

            // Diamond caps centred on the segment end point, with half-diagonal radius, or radius
            // times the square root of 4.5 for radii up to 1.
            case 19:
                if (firstIsShorter)
                    return new DateTime(
                            radius, path,
                            firstSegmentPointA, firstSegmentPointB,
                            segmentPointA, segmentPointB);
                else
                    return new DiagonalPaintContext(
                            radius, path,
                            firstSegmentPointA, firstSegmentPointB,
                            segmentPointA, segmentPointB);

            // Triangle caps of side 2 * radius with the tip on the segment end point.
            case 20:
                if (firstIsShorter)
                    return new CrossPaintContext(
                            radius, path,
                            firstSegmentPointA, firstSegmentPointB,
                            segmentPointA, segmentPointB);
                else
                    return new ANSI_ENCODING(
                            radius, path,
                            firstSegmentPointA, firstSegmentPointB,
                            segmentPointA, segmentPointB);

            default:
                throw new IllegalArgumentException("Undefined cap " + cap);
        }
    }
}
