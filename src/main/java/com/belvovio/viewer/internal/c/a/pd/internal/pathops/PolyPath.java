/*
 * A PCL XL command with opcode 157 that builds a polygon, either from a packed point array in the
 * command's bytes or from a single end point. compose decodes the points and passes them to the
 * output's clipPolygon. writeTo writes the three attributes, the opcode byte and then the byte
 * payload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathops;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.ClipOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.DataType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.ArrayDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class PolyPath extends PclCommand {
    public static final int OPCODE = 157;

    private Attribute2 endPoint;
    private Attribute2 numberOfPoints;
    private Attribute2 pointType;

    /**
     * Passes the polygon points to the composer's output.
     */
    @Override
    public void compose(PclComposer composer) {
        float[] points = null;
        // The array path needs a point count, a point type and payload bytes. The endPoint
        // fallback is tried only when one of these is missing, so a payload rejected by the checks
        // below produces no polygon.
        if ((numberOfPoints != null) && (pointType != null) && (getBytes() != null)) {
            int numPoints = toInt(numberOfPoints);
            int type = toInt(pointType);
            // Uses integer division to get bytes per point, which must be 2 or 4. For example, 10
            // points with 40 bytes give 4 and pass, 30 bytes give 3 and fail, and 45 bytes give 4
            // and pass. type must index into DataType.getValues(), and numPoints must be positive,
            // which also keeps the division from dividing by zero.
            if ((numPoints > 0) && (type >= 0) && (type < DataType.getValues().length)
                    && ((getBytes().length / numPoints == 2) || (getBytes().length / numPoints == 4)))
                points = ArrayDecoder.decodeFloatArray(getBytes(), numPoints * 2, DataType.getValues()[type]);
        } else if (endPoint != null)
            points = toFloatPair(endPoint);
        // Polygon points are decoded as numPoints * 2 floats, x then y for each point. The
        // endPoint fallback supplies a single pair.
        if (points != null)
            ((ClipOperations) composer.getOutput()).clipPolygon(points, true);
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        writeAttribute(endPoint, writer);
        writeAttribute(numberOfPoints, writer);
        writeAttribute(pointType, writer);
        // -99 writes the same byte as OPCODE 157 (157 - 256 = -99). The payload follows the opcode
        // and is omitted when there are no bytes.
        writer.writeByte(-99);
        if (getBytes() != null)
            writeByteArray(getBytes(), writer);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Attributes with other ids are ignored, and a repeated id replaces the earlier one.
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
