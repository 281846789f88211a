/*
 * Collects the bounding box, start point, end point and an optional arc direction for the operator
 * with code 0x91. compose converts them and calls the canvas's ClipOperations.fillGradient, which
 * receives a direction flag taken from the fourth attribute. writeTo writes the four attributes
 * and then the operator byte. applyAttribute must fill the first three before compose has any
 * effect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathops;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.ClipOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;

public class ArcWithDirection extends PclCommand {
    public static final int operatorCode = 0x91;

    private Attribute2 boundingBox;
    private Attribute2 startPoint;
    private Attribute2 endPoint;
    private Attribute2 arcDirection;

    @Override
    public void compose(PclComposer composer) {
        // Only box, start and end are required. The direction may stay null, and compose then uses
        // the default below.
        if (boundingBox == null || startPoint == null || endPoint == null) {
            return;
        }

        Rectangle2D.Float rect = toRectangle(toFloatBox(boundingBox), composer.getCanvas());

        float[] sp = toFloatPair(startPoint);
        float[] ep = toFloatPair(endPoint);
        // With no ArcDirection attribute the flag stays false. Only a value of exactly 0 sets it
        // to true, so a value of 1 (or any other nonzero value) leaves it false.
        boolean counterClockwise = false;
        if (arcDirection != null) {
            counterClockwise = toInt(arcDirection) == 0;
        }

        // The canvas must implement ClipOperations, or the cast throws ClassCastException.
        ClipOperations clipOperations = (ClipOperations) composer.getCanvas();
        // Unlike ArcSegment, the last argument here comes from the direction attribute rather than
        // being fixed to true.
        clipOperations.fillGradient(rect, new Point2D.Float(sp[0], sp[1]), new Point2D.Float(ep[0], ep[1]), counterClockwise);
    }

    @Override
    public String getName() {
        return toHex(operatorCode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(boundingBox, output);
        writeAttribute(startPoint, output);
        writeAttribute(endPoint, output);
        // The direction is written last among the attributes, just before the operator byte.
        writeAttribute(arcDirection, output);

        output.writeByte(operatorCode);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Ids other than these four are ignored. A repeated id overwrites the earlier value.
        if (attribute.getId().equals(AttributeId.BoundingBox)) {
            boundingBox = attribute;
        } else if (attribute.getId().equals(AttributeId.StartPoint)) {
            startPoint = attribute;
        } else if (attribute.getId().equals(AttributeId.EndPoint)) {
            endPoint = attribute;
        } else if (attribute.getId().equals(AttributeId.ArcDirection)) {
            arcDirection = attribute;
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

    public Attribute2 getArcDirection() {
        return arcDirection;
    }

    public void setArcDirection(Attribute2 arcDirection) {
        this.arcDirection = arcDirection;
    }
}
