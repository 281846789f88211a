/*
 * Draws an ellipse outline from two stored attributes. applyAttribute keeps the BoundingBox and
 * EllipseDimension attributes as they arrive, and compose turns the box into a rectangle and the
 * dimension into a pair, then calls drawScaledRect with its last flag false. writeTo writes both
 * attributes and then the operator byte. compose casts the renderer to ClipOperations, so any
 * other renderer gives a ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathops;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.ClipOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;

public class EllipseShape extends PclCommand {

    public final static int OPERATOR_CODE = 0xA2;

    private Attribute2 boundingBox;
    private Attribute2 ellipseDimension;

    @Override
    public void compose(PclComposer composer) {
        // Both attributes are required; a missing one skips drawing without any error.
        if (boundingBox == null || ellipseDimension == null)
            return;

        Rectangle2D.Float rect = toRectangle(toFloatBox(boundingBox), composer.getRenderer());

        // dim[0] and dim[1] go in that order as the two size arguments.
        float[] dim = toFloatPair(ellipseDimension);
        ((ClipOperations) composer.getRenderer()).drawScaledRect(rect, dim[0], dim[1], false);
    }

    // region Properties -----------------------------------------------------------------------------------------------

    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput dout) throws IOException {
        // Box, then dimension, then the 0xA2 byte last; a null attribute is handed to
        // writeAttribute as is.
        writeAttribute(boundingBox, dout);
        writeAttribute(ellipseDimension, dout);
        dout.writeByte(OPERATOR_CODE);
    }

    // endregion

    @Override
    protected void applyAttribute(Attribute2 a) {

        // Other attribute ids are ignored, and a repeated id replaces the earlier attribute.
        if (a.getId().equals(AttributeId.BoundingBox))
            boundingBox = a;
        else if (a.getId().equals(AttributeId.EllipseDimension))
            ellipseDimension = a;
    }

    public Attribute2 getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(Attribute2 aValue) {
        boundingBox = aValue;
    }

    public Attribute2 getEllipseDimension() {
        return ellipseDimension;
    }

    public void setEllipseDimension(Attribute2 aValue) {
        ellipseDimension = aValue;
    }
}
