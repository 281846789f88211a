/*
 * Maps a numeric cap type to the CapRenderer that draws it, passing the stroke's end points and
 * control points straight through. Types 1 to 3 give isStart to a single class that handles both
 * ends. Types 17 to 20 choose between a separate start class and a reverse class. shapeVariant and
 * the two arrow vectors reach only the ellipse cap.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Factory for creating CapRenderer instances based on cap type.
 */
public class CapFactory {

    public static CapRenderer create(float size, boolean isStart, int capType, int shapeVariant,
                                      PathBuilder sink,
                                      FloatPoint startPoint, FloatPoint endPoint,
                                      FloatPoint startCtrlPt, FloatPoint endCtrlPt,
                                      FloatPoint arrow1, FloatPoint arrow2) {
        // Types 0, 16, 240 and 255 all mean no decoration. For example, capType 20 with isStart
        // false returns a ReverseArrowCap.
        switch (capType) {
            case 0:
            case 16:
            case 240:
            case 255:
                return new NoCap();

            case 1:
                return new DoubleLineCap(isStart, size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);

            case 2:
                // arrow1 becomes the ellipse's start radius vector and arrow2 its end one.
                return new EllipseCap(isStart, size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt,
                        arrow1, arrow2, shapeVariant);

            case 3:
                return new SingleLineCap(isStart, size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);

            // For types 17 to 20, the start class trims the first segments with trimFront, and the
            // reverse class trims the last segments with trimBack.
            case 17:
                if (isStart) {
                    return new BarCap(size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);
                } else {
                    return new ReverseBarCap(size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);
                }

            case 18:
                if (isStart) {
                    return new TwinCap(size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);
                } else {
                    return new ReverseTwinCap(size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);
                }

            case 19:
                if (isStart) {
                    return new DualCap(size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);
                } else {
                    return new ReverseDualCap(size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);
                }

            case 20:
                if (isStart) {
                    return new ArrowCap(size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);
                } else {
                    return new ReverseArrowCap(size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);
                }

            default:
                // Any value not listed, for instance 4, fails at once instead of drawing nothing.
                throw new IllegalArgumentException("Undefined cap " + capType);
        }
    }
}
