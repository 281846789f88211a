/*
 * Draws a rectangle from one stored attribute. applyAttribute keeps the BoundingBox attribute, and
 * compose turns it into a rectangle and calls fillRectangle with the flag false. writeTo writes
 * the attribute and then the operator byte. compose casts the renderer to ClipOperations, so any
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

public class RectangleShape extends PclCommand {

    public final static int OPERATOR_CODE = 0xA0;

    private Attribute2 boundingBox;

    @Override
    public void compose(PclComposer composer) {
        // Without a bounding box nothing is drawn and no error is raised.
        if (boundingBox == null)
            return;

        Rectangle2D.Float rect = toRectangle(toFloatBox(boundingBox), composer.getRenderer());

        ((ClipOperations) composer.getRenderer()).fillRectangle(rect, false);
    }

    // region Properties -----------------------------------------------------------------------------------------------

    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput dout) throws IOException {
        // The 0xA0 byte follows the attribute; a null attribute is handed to writeAttribute as is.
        writeAttribute(boundingBox, dout);
        dout.writeByte(OPERATOR_CODE);
    }

    // endregion

    @Override
    protected void applyAttribute(Attribute2 a) {

        // Other attribute ids are ignored; a repeated BoundingBox replaces the earlier one.
        if (a.getId().equals(AttributeId.BoundingBox))
            boundingBox = a;
    }

    public Attribute2 getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(Attribute2 aValue) {
        boundingBox = aValue;
    }
}
