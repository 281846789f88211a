/*
 * A PCL XL command with opcode 150 that keeps three attributes: a bounding box, a start point and
 * an end point. applyAttribute files incoming attributes by id, and compose turns them into a
 * rectangle and two points for the output's strokeGradient call. writeTo writes the same
 * attributes and then the opcode byte, and the accessors let callers read or replace each
 * attribute directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathops;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.ClipOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;

public class ArcSegment2 extends PclCommand {
    public static final int OPCODE = 150;

    private Attribute2 boundingBox;
    private Attribute2 startPoint;
    private Attribute2 endPoint;

    /**
     * Passes the bounding box and the start and end points to the composer's output.
     */
    @Override
    public void compose(PclComposer composer) {
        // All three attributes must be present, or compose does nothing; the output must implement
        // ClipOperations, or the cast below throws ClassCastException.
        if ((boundingBox != null) && (startPoint != null) && (endPoint != null)) {
            Rectangle2D.Float box = toRectangle(toFloatBox(boundingBox), composer.getOutput());
            // Each pair holds x at index 0 and y at index 1, which become the Point2D coordinates
            // below.
            float[] startPointPair = toFloatPair(startPoint);
            float[] endPointPair = toFloatPair(endPoint);
            ((ClipOperations) composer.getOutput()).strokeGradient(box, new Point2D.Float(startPointPair[0], startPointPair[1]),
                    new Point2D.Float(endPointPair[0], endPointPair[1]), false);
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        writeAttribute(boundingBox, writer);
        writeAttribute(startPoint, writer);
        writeAttribute(endPoint, writer);
        // writeByte keeps only the low 8 bits, so -106 writes the same byte as OPCODE 150 (150 -
        // 256 = -106).
        writer.writeByte(-106);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Attributes with any other id are ignored; a later attribute with the same id replaces
        // the earlier one.
        if (attribute.getId().equals(AttributeId.BoundingBox)) {
            boundingBox = attribute;
        } else if (attribute.getId().equals(AttributeId.StartPoint)) {
            startPoint = attribute;
        } else if (attribute.getId().equals(AttributeId.EndPoint)) {
            endPoint = attribute;
        }
    }

    public Attribute2 getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(Attribute2 boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Attribute2 getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Attribute2 startPoint) {
        this.startPoint = startPoint;
    }

    public Attribute2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Attribute2 endPoint) {
        this.endPoint = endPoint;
    }
}
