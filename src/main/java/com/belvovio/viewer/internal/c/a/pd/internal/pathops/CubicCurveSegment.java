/*
 * Gathers the attributes of the cubic-curve operator with code 0x93 and draws the curve with the
 * fill flag cleared. compose builds an x,y float array either from the packed bytes of the base
 * class, using NumberOfPoints and PointType, or from ControlPoint1, ControlPoint2 and EndPoint,
 * and passes it to the canvas's drawCubicCurve with false. writeTo writes the five attributes,
 * then the operator byte, then the packed bytes if any are held.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathops;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl3.PclXlStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.PointTypeTable;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class CubicCurveSegment extends PclCommand {
    public static final int operatorCode = 0x93;

    private Attribute2 controlPoint1;
    private Attribute2 controlPoint2;
    private Attribute2 endPoint;
    private Attribute2 numberOfPoints;
    private Attribute2 pointType;

    @Override
    public void compose(PclComposer composer) {
        float[] points = null;
        // When count, type and bytes are all set, the packed branch is taken and the explicit
        // points are skipped. If the checks below then fail, points stays null and nothing is
        // drawn.
        if (numberOfPoints != null && pointType != null && getBytes() != null) {
            int number = toInt(numberOfPoints);
            int type = toInt(pointType);
            // packed point data: two or four bytes per point
            if (number > 0 && type >= 0 && type < PointTypeTable.getTable().length
                    && (getBytes().length / number == 2 || getBytes().length / number == 4)) {
                // The decoder is asked for two floats per point, using the format selected by
                // type. For example, 2 points in 4 bytes gives 4/2 = 2 bytes per point, which is
                // accepted, and 4 floats are requested. The range check on type guards this table
                // index.
                points = PclXlStreamReader.decodeFloatArray(getBytes(), number * 2, PointTypeTable.getTable()[type]);
            }
        } else if (controlPoint1 != null && controlPoint2 != null && endPoint != null) {
            // The explicit form yields six floats: control point 1, control point 2, then the end
            // point, each as x followed by y.
            points = new float[6];
            float[] cp1 = toFloatPair(controlPoint1);
            points[0] = cp1[0];
            points[1] = cp1[1];
            float[] cp2 = toFloatPair(controlPoint2);
            points[2] = cp2[0];
            points[3] = cp2[1];
            float[] ep = toFloatPair(endPoint);
            points[4] = ep[0];
            points[5] = ep[1];
        }
        if (points != null) {
            // The false flag is the only difference from CubicCurveFill, which passes true here.
            composer.getCanvas().drawCubicCurve(points, false);
        }
    }

    @Override
    public String getName() {
        return toHex(operatorCode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(controlPoint1, output);
        writeAttribute(controlPoint2, output);
        writeAttribute(endPoint, output);
        writeAttribute(numberOfPoints, output);
        writeAttribute(pointType, output);

        // The operator byte comes after every attribute, and any packed data comes after the
        // operator byte.
        output.writeByte(operatorCode);
        if (getBytes() != null) {
            writeByteArray(getBytes(), output);
        }
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // An attribute with an unlisted id is dropped. A second one with the same id overwrites
        // the first.
        if (attribute.getId().equals(AttributeId.ControlPoint1)) {
            controlPoint1 = attribute;
        } else if (attribute.getId().equals(AttributeId.ControlPoint2)) {
            controlPoint2 = attribute;
        } else if (attribute.getId().equals(AttributeId.EndPoint)) {
            endPoint = attribute;
        } else if (attribute.getId().equals(AttributeId.NumberOfPoints)) {
            numberOfPoints = attribute;
        } else if (attribute.getId().equals(AttributeId.PointType)) {
            pointType = attribute;
        }
    }

    public Attribute2 getControlPoint1() {
        return controlPoint1;
    }

    public void setControlPoint1(Attribute2 controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    public Attribute2 getControlPoint2() {
        return controlPoint2;
    }

    public void setControlPoint2(Attribute2 controlPoint2) {
        this.controlPoint2 = controlPoint2;
    }

    public Attribute2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Attribute2 endPoint) {
        this.endPoint = endPoint;
    }

    public Attribute2 getNumberOfPoints() {
        return numberOfPoints;
    }

    public void setNumberOfPoints(Attribute2 numberOfPoints) {
        this.numberOfPoints = numberOfPoints;
    }

    public Attribute2 getPointType() {
        return pointType;
    }

    public void setPointType(Attribute2 pointType) {
        this.pointType = pointType;
    }
}
