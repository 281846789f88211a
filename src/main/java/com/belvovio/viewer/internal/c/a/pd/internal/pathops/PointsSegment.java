/*
 * Collects the attributes of the operator with code 0x9B and passes the resulting points to the
 * canvas's ClipOperations.clipPolygon with a false flag. The points come either from the packed
 * bytes held by the base class, decoded using NumberOfPoints and PointType, or, when those are
 * missing, from the single EndPoint. writeTo writes the three attributes, the operator byte and
 * any packed bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathops;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.ClipOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl3.PclXlStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.PointTypeTable;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class PointsSegment extends PclCommand {
    private Attribute2 endPoint;
    private Attribute2 numberOfPoints;
    private Attribute2 pointType;

    public static final int operatorCode = 0x9B;

    @Override
    public void compose(PclComposer composer) {
        float[] points = null;
        // The packed form takes priority. If it is present but fails the checks below, EndPoint is
        // not used as a fallback and nothing reaches the canvas.
        if (numberOfPoints != null && pointType != null && getBytes() != null) {
            int number = toInt(numberOfPoints);
            int type = toInt(pointType);
            // packed point data: two or four bytes per point
            if (number > 0 && type >= 0 && type < PointTypeTable.getTable().length
                    && (getBytes().length / number == 2 || getBytes().length / number == 4)) {
                // number*2 floats are requested, an x and a y per point. For example, 5 points in
                // 20 bytes gives 20/5 = 4, so the data is accepted and 10 floats are decoded.
                points = PclXlStreamReader.decodeFloatArray(getBytes(), number * 2, PointTypeTable.getTable()[type]);
            }
        } else if (endPoint != null) {
            // Without packed data, the array holds just one point: the end point's x and y.
            points = toFloatPair(endPoint);
        }
        if (points != null) {
            // The canvas must implement ClipOperations, or this cast throws ClassCastException.
            ClipOperations clipOperations = (ClipOperations) composer.getCanvas();
            clipOperations.clipPolygon(points, false);
        }
    }

    @Override
    public String getName() {
        return toHex(operatorCode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(endPoint, output);
        writeAttribute(numberOfPoints, output);
        writeAttribute(pointType, output);

        output.writeByte(operatorCode);
        // Packed point bytes are written after the operator byte, and only when present.
        if (getBytes() != null) {
            writeByteArray(getBytes(), output);
        }
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Other ids are ignored. A repeated id replaces the stored attribute.
        if (attribute.getId().equals(AttributeId.EndPoint)) {
            endPoint = attribute;
        } else if (attribute.getId().equals(AttributeId.NumberOfPoints)) {
            numberOfPoints = attribute;
        } else if (attribute.getId().equals(AttributeId.PointType)) {
            pointType = attribute;
        }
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
