/*
 * A PCL XL command with opcode 152 whose only attribute is a bounding box. compose converts that
 * box to a rectangle and passes it to the output's clipRectangle. writeTo writes the box attribute
 * and then the opcode byte.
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

public class EllipseSegment extends PclCommand {
    public static final int OPCODE = 152;
    private Attribute2 boundingBox;

    /**
     * Passes the bounding box to the composer's output.
     */
    @Override
    public void compose(PclComposer composer) {
        // With no bounding box, compose sends nothing; the output must implement ClipOperations
        // for the cast below.
        if (boundingBox != null) {
            Rectangle2D.Float box = toRectangle(toFloatBox(boundingBox), composer.getOutput());
            ((ClipOperations) composer.getOutput()).clipRectangle(box, false);
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        writeAttribute(boundingBox, writer);
        // -104 writes the same byte as OPCODE 152 (152 - 256 = -104).
        writer.writeByte(-104);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Only a BoundingBox attribute is kept; a repeated one replaces the earlier one.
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
