/*
 * Draws a pie from three stored attributes. applyAttribute keeps the BoundingBox, StartPoint and
 * EndPoint attributes as they arrive, and compose turns the box into a rectangle and each point
 * attribute into a point. It then calls drawPie with the flag true. writeTo writes the three
 * attributes in that order and then the operator byte. compose casts the renderer to
 * ClipOperations, so any other renderer gives a ClassCastException.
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

public class PieShape extends PclCommand {

    public final static int OPERATOR_CODE = 0x9F;

    private Attribute2 boundingBox;
    private Attribute2 startPoint;
    private Attribute2 endPoint;

    @Override
    public void compose(PclComposer composer) {

        // All three attributes are required; if any is missing, nothing is drawn and no error is
        // raised.
        if (boundingBox == null || startPoint == null || endPoint == null)
            return;

        Rectangle2D.Float rect = toRectangle(toFloatBox(boundingBox), composer.getRenderer());

        // The first value of each pair becomes x and the second y.
        float[] f = toFloatPair(startPoint);
        Point2D.Float p1 = new Point2D.Float(f[0], f[1]);

        // The array from the start point is no longer needed, so f is reused for the end point.
        f = toFloatPair(endPoint);
        Point2D.Float p2 = new Point2D.Float(f[0], f[1]);

        ((ClipOperations) composer.getRenderer()).drawPie(rect, p1, p2, true);
    }

    // region Properties -----------------------------------------------------------------------------------------------

    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput dout) throws IOException {
        // Box, start, end, then the 0x9F byte last; a null attribute is handed to writeAttribute
        // as is.
        writeAttribute(boundingBox, dout);
        writeAttribute(startPoint, dout);
        writeAttribute(endPoint, dout);
        dout.writeByte(OPERATOR_CODE);
    }

    // endregion

    @Override
    protected void applyAttribute(Attribute2 a) {

        // Other attribute ids are ignored, and a repeated id replaces the earlier attribute.
        if (a.getId().equals(AttributeId.BoundingBox))
            boundingBox = a;
        else if (a.getId().equals(AttributeId.StartPoint))
            startPoint = a;
        else if (a.getId().equals(AttributeId.EndPoint))
            endPoint = a;
    }

    public Attribute2 getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(Attribute2 aValue) {
        boundingBox = aValue;
    }

    public Attribute2 getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Attribute2 aValue) {
        startPoint = aValue;
    }

    public Attribute2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Attribute2 aValue) {
        endPoint = aValue;
    }
}
