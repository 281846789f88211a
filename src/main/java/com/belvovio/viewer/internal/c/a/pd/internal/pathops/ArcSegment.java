/*
 * Holds the bounding box, start point and end point of the operator with code 0x97, which arrive
 * one at a time through applyAttribute. compose turns them into floats and hands them to the
 * canvas's ClipOperations.strokeGradient with a fixed true flag. writeTo writes them back out with
 * the operator byte last. compose draws only after all three attributes have been applied.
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

public class ArcSegment extends PclCommand {
    public static final int operatorCode = 0x97;

    private Attribute2 boundingBox;
    private Attribute2 startPoint;
    private Attribute2 endPoint;

    @Override
    public void compose(PclComposer composer) {
        // All three attributes are required. If any was never applied, compose returns without
        // drawing instead of failing on a null.
        if (boundingBox == null || startPoint == null || endPoint == null) {
            return;
        }
        // toRectangle also receives the canvas, so the rectangle can depend on canvas state as
        // well as on the four box values.
        Rectangle2D.Float rectf = toRectangle(toFloatBox(boundingBox), composer.getCanvas());
        float[] sp = toFloatPair(startPoint);
        float[] ep = toFloatPair(endPoint);

        // The cast requires the composer's canvas to implement ClipOperations. Any other canvas
        // makes this line throw ClassCastException.
        ClipOperations clipOperations = (ClipOperations) composer.getCanvas();
        clipOperations.strokeGradient(rectf,new Point2D.Float(sp[0], sp[1]),new Point2D.Float(ep[0], ep[1]), true);
    }

    @Override
    public String getName() {
        return toHex(operatorCode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // Attributes go out in the fixed order box, start, end, and the operator byte follows all
        // of them.
        writeAttribute(boundingBox, output);
        writeAttribute(startPoint, output);
        writeAttribute(endPoint, output);

        output.writeByte(operatorCode);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // An attribute with any other id is ignored. A second attribute with the same id replaces
        // the first one.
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
