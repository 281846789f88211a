/*
 * Selects a List2 type for the text, vector and raster object settings of the graphics state.
 * applyAttribute stores up to four attributes by id. compose turns the chosen attribute into a
 * List2 by using its int value as an index into List2.copyValues(). writeTo emits all four
 * attributes ahead of the 0x7e opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.io.DataOutput;
import java.io.IOException;

public class ObjectTypesOperator2 extends PclCommand {
    public static final int OPCODE = 0x7e;
    private Attribute2 textObjects;
    private Attribute2 vectorObjects;
    private Attribute2 rasterObjects;
    private Attribute2 allObjectTypes;

    @Override
    public void compose(PclComposer composer) {
        GraphicsRenderContext context = (GraphicsRenderContext) composer;
        // The branches form an else-if chain checked in the order text, vector, raster, all, so
        // only the first attribute present is applied. With TextObjects and AllObjectTypes both
        // set, only the text setting changes.
        if (textObjects != null) {
            int type = toInt(textObjects);
            // The int value is used directly as an array index. A negative value, or one at or
            // past the number of List2 values, throws ArrayIndexOutOfBoundsException.
            context.getGraphicsState().getTextSetting()
                .setType(List2.copyValues()[type]);
        } else if (vectorObjects != null) {
            int type = toInt(vectorObjects);
            context.getGraphicsState().getVectorSetting()
                .setType(List2.copyValues()[type]);
        } else if (rasterObjects != null) {
            int type = toInt(rasterObjects);
            context.getGraphicsState().getRasterSetting()
                .setType(List2.copyValues()[type]);
        } else if (allObjectTypes != null) {
            int type = toInt(allObjectTypes);
            // One lookup serves all three settings, so they all end up holding the same List2
            // value.
            List2 listType = List2.copyValues()[type];
            context.getGraphicsState().getTextSetting()
                .setType(listType);
            context.getGraphicsState().getVectorSetting()
                .setType(listType);
            context.getGraphicsState().getRasterSetting()
                .setType(listType);
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(textObjects, output);
        writeAttribute(vectorObjects, output);
        writeAttribute(rasterObjects, output);
        writeAttribute(allObjectTypes, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // The checks are separate ifs, but an attribute has a single id, so it lands in at most
        // one field. Unknown ids are ignored.
        if (attribute.getId().equals(AttributeId.TextObjects)) {
            textObjects = attribute;
        }
        if (attribute.getId().equals(AttributeId.VectorObjects)) {
            vectorObjects = attribute;
        }
        if (attribute.getId().equals(AttributeId.RasterObjects)) {
            rasterObjects = attribute;
        }
        if (attribute.getId().equals(AttributeId.AllObjectTypes)) {
            allObjectTypes = attribute;
        }
    }

    public Attribute2 getTextObjects() {
        return textObjects;
    }

    public void setTextObjects(Attribute2 textObjects) {
        this.textObjects = textObjects;
    }

    public Attribute2 getVectorObjects() {
        return vectorObjects;
    }

    public void setVectorObjects(Attribute2 vectorObjects) {
        this.vectorObjects = vectorObjects;
    }

    public Attribute2 getRasterObjects() {
        return rasterObjects;
    }

    public void setRasterObjects(Attribute2 rasterObjects) {
        this.rasterObjects = rasterObjects;
    }

    public Attribute2 getAllObjectTypes() {
        return allObjectTypes;
    }

    public void setAllObjectTypes(Attribute2 allObjectTypes) {
        this.allObjectTypes = allObjectTypes;
    }
}
