/*
 * Sets which kind of path object the drawing state targets, using the object-type attribute as an
 * ordinal into PathObjectType. applyAttribute keeps only the AllObjectTypes attribute. writeTo
 * emits that attribute followed by the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PathObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class ObjectTypesOperator extends PclCommand {

    /**
     * Decimal 146 is the same value as the 0x92 that writeTo writes, and getName shows it in hex.
     */
    public static final int OPERATOR_CODE = 146;
    private Attribute2 objectTypes;

    public ObjectTypesOperator() {
    }

    @Override
    public void compose(PclComposer composer) {
        GraphicsRenderContext context = (GraphicsRenderContext) composer;
        // Without the attribute, the drawing state's object type is left unchanged.
        if (objectTypes != null) {
            int id = toInt(objectTypes);
            // The value is used directly as an ordinal: 0 picks the first constant, and a value
            // outside the enum's range throws ArrayIndexOutOfBoundsException.
            PathObjectType objectType = PathObjectType.values()[id];
            context.getDrawingState().setObjectType(objectType);
        }
    }

    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(objectTypes,output);
        // 0x92 equals OPERATOR_CODE (146), so the byte written matches the code named by getName.
        output.writeByte(0x92);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Only AllObjectTypes is kept; a repeat replaces the earlier attribute.
        if (attribute.getId().equals(AttributeId.AllObjectTypes)) {
            objectTypes = attribute;
        }
    }

    public Attribute2 getObjectTypes() {
        return objectTypes;
    }

    public void setObjectTypes(Attribute2 objectTypes) {
        this.objectTypes = objectTypes;
    }
}
