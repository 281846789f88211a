/*
 * Handles the operator with code 0x99, whose only attribute is a bounding box. compose converts
 * the box to a rectangle and passes it to the canvas's ClipOperations.clipRectangle with a true
 * flag. writeTo writes the box followed by the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathops;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.ClipOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;

public class RectangleSegment extends PclCommand {
    public static final int operatorCode = 0x99;

    private Attribute2 boundingBox;

    @Override
    public void compose(PclComposer composer) {
        // Without a bounding box, compose does nothing.
        if (boundingBox == null) {
            return;
        }
        // toRectangle is given the canvas too, so the rectangle may depend on canvas state and not
        // only on the four box values.
        Rectangle2D.Float rectf = toRectangle(toFloatBox(boundingBox), composer.getCanvas());
        // The canvas must implement ClipOperations, or the cast throws ClassCastException.
        ClipOperations clipOperations = (ClipOperations) composer.getCanvas();
        clipOperations.clipRectangle(rectf, true);
    }

    @Override
    public String getName() {
        return toHex(operatorCode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(boundingBox, output);

        output.writeByte(operatorCode);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Only BoundingBox is kept. Any other attribute is dropped, and a second box replaces the
        // first.
        if (attribute.getId().equals(AttributeId.BoundingBox)) {
            boundingBox = attribute;
        }
    }

    public Attribute2 getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(Attribute2 boundingBox) {
        this.boundingBox = boundingBox;
    }
}
