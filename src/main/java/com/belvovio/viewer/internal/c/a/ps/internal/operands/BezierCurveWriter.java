/*
 * Serializes a Bezier curve element to the document under the type name "Bezier" and rebuilds one
 * from it. Writing emits the curve color and then the four curve points as child elements, in the
 * order start point, first control point, second control point, end point. Reading follows the
 * same order: the color decides whether any element is built at all, and the points decide whether
 * the result carries geometry or only a color. The reader's methods fill one-slot arrays as
 * out-parameters and return whether the named entry was found.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.BezierCurve;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.BezierPoints;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.DrawingElement;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;

class BezierCurveWriter extends ElementWriter {

    /**
     * Gets the type name written in document.
     * @return The type name.
     */
    @Override
    protected String typeName() {
        return "Bezier";
    }

    /**
     * Checks if specified element can be writed.
     * @param element Drawing element.
     * @return True if element can be writed.
     */
    @Override
    public boolean canWrite(DrawingElement element) {
        return TypeHelper.isOfType(element, BezierCurve.class);
    }

    /**
     * Writes content of the element to document.
     * @param element Element to write.
     * @param writer  Writer.
     */
    @Override
    protected void writeContent(DrawingElement element, Writer2 writer) {
        final BezierCurve bezierCurve = TypeHelper.castTo(element, BezierCurve.class);

        XmlElement2 xml = writer.getXml();

        xml.writeElement("CurveColor", bezierCurve.getCurveColor());

        // The four points come from the element's curve object, and are written in the same order
        // that readContent reads them.
        final BezierPoints curve = bezierCurve.getCurve();
        xml.writeElement("StartPoint", curve.getStartPoint());
        xml.writeElement("ControlPoint1", curve.getControlPoint1());
        xml.writeElement("ControlPoint2", curve.getControlPoint2());
        xml.writeElement("EndPoint", curve.getEndPoint());
    }

    /**
     * Reads an element from document element.
     * @param reader Reader.
     * @return Drawing element.
     */
    @Override
    protected DrawingElement readContent(OperandReader reader) {
        // This one-slot array is an out-parameter: readColor returns whether "CurveColor" was
        // found and puts the parsed value in slot 0.
        final Color2[] curveColor = new Color2[]{null};
        boolean curveColor_exists = reader.readColor("CurveColor", curveColor);
        Color2 curveColor_conv = curveColor[0];

        // Without a "CurveColor" entry nothing is built, and the method returns null.
        if (curveColor_exists) {
            final PointF2 startPoint_conv = new PointF2();
            final PointF2 controlPoint1_conv = new PointF2();
            final PointF2 controlPoint2_conv = new PointF2();
            final PointF2 endPoint_conv = new PointF2();
            final PointF2[] startPoint = new PointF2[]{startPoint_conv};
            final PointF2[] controlPoint1 = new PointF2[]{controlPoint1_conv};
            final PointF2[] controlPoint2 = new PointF2[]{controlPoint2_conv};
            final PointF2[] endPoint = new PointF2[]{endPoint_conv};

            // The && chain stops at the first point that is missing, so later points are never
            // read; points_exists is true only when all four were found.
            boolean points_exists =
                    reader.readPoint("StartPoint", startPoint) &&
                            reader.readPoint("ControlPoint1", controlPoint1) &&
                            reader.readPoint("ControlPoint2", controlPoint2) &&
                            reader.readPoint("EndPoint", endPoint);

            // Copy the values that were read into the local points.
            startPoint[0].copyTo(startPoint_conv);
            controlPoint1[0].copyTo(controlPoint1_conv);
            controlPoint2[0].copyTo(controlPoint2_conv);
            endPoint[0].copyTo(endPoint_conv);

            if (points_exists) {
                // The curve starts with placeholder points, and the setters below then give it the
                // four points that were read.
                BezierPoints curve = new BezierPoints(PointF2.EMPTY.copy(),
                        PointF2.EMPTY.copy(), PointF2.EMPTY.copy());

                curve.setStartPoint(startPoint_conv);
                curve.setControlPoint1(controlPoint1_conv);
                curve.setControlPoint2(controlPoint2_conv);
                curve.setEndPoint(endPoint_conv);

                return new BezierCurve(curve, curveColor_conv);
            }

            // If any point is missing, the element is built from the color alone.
            return new BezierCurve(curveColor_conv);
        }

        return null;
    }
}
