/*
 * Collects up to four object type attributes: text, vector and raster objects, plus all types
 * together. When composing, it applies one of them to the graphics state. applyAttribute keeps
 * each attribute in its own field, and writeTo emits them in a fixed order before the opcode byte.
 * Each is read back as an ordinal of TextObjectType, and the text, vector and raster groups of the
 * graphics state each receive a type through setType.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.TextObjectType;

import java.io.DataOutput;
import java.io.IOException;

/**
 *  PCL object selection command. Applies a type to text, vector or raster
 *   objects, or to all of them at once.
 */
public class ObjectSelection extends PclCommand {
    /**
     * opcode
     */
    public static final int opcode = 0x94;
    /**
     * Each of the four fields stays null unless applyAttribute or its setter fills it.
     */
    private Attribute textObjects;
    private Attribute vectorObjects;
    private Attribute rasterObjects;
    private Attribute allObjectTypes;

    @Override
    public void compose(PclComposer composer) {
        GraphicsRenderContext context = (GraphicsRenderContext) composer;

        // The branches form a priority chain: only the first non-null attribute among text,
        // vector, raster and all is applied. For example, if both textObjects and allObjectTypes
        // are set, only the text type changes.
        if (textObjects != null) {
            int param = toInt(textObjects);
            // The integer is used as an index into TextObjectType.values(), so it must lie between
            // 0 and the number of constants minus one, or an ArrayIndexOutOfBoundsException is
            // thrown.
            context.getGraphicsState().getTextObjects().setType(TextObjectType.values()[param]);
        } else if (vectorObjects != null) {
            int param = toInt(vectorObjects);
            context.getGraphicsState().getVectorObjects().setType(TextObjectType.values()[param]);
        } else if (rasterObjects != null) {
            int param = toInt(rasterObjects);
            context.getGraphicsState().getRasterObjects().setType(TextObjectType.values()[param]);
        } else if (allObjectTypes != null) {
            int param = toInt(allObjectTypes);
            // One type is looked up once and assigned to all three object groups.
            TextObjectType type = TextObjectType.values()[param];
            context.getGraphicsState().getTextObjects().setType(type);
            context.getGraphicsState().getVectorObjects().setType(type);
            context.getGraphicsState().getRasterObjects().setType(type);
        }
    }

    /**
     * Get name
     */
    @Override
    public String getName() {
        return toHex(opcode);
    }

    /**
     * Write to stream
     *
     * @param stream
     */
    @Override
    public void writeTo(DataOutput stream) throws IOException {
        // Attributes are written in the order text, vector, raster, all, followed by the opcode
        // byte.
        writeAttribute(textObjects, stream);
        writeAttribute(vectorObjects, stream);
        writeAttribute(rasterObjects, stream);
        writeAttribute(allObjectTypes, stream);
        stream.writeByte(opcode);

    }

    /**
     * Apply attribute
     *
     * @param attr
     */
    @Override
    protected void applyAttribute(Attribute attr) {
        // Each code is tested separately against its own field; a repeated code replaces the
        // earlier attribute, and unknown codes are ignored.
        if (attr.getCode().equals(AttributeId.TextObjects)) {
            textObjects = attr;
        }

        if (attr.getCode().equals(AttributeId.VectorObjects)) {
            vectorObjects = attr;
        }

        if (attr.getCode().equals(AttributeId.RasterObjects)) {
            rasterObjects = attr;
        }

        if (attr.getCode().equals(AttributeId.AllObjectTypes)) {
            allObjectTypes = attr;
        }
    }

    /**
     * Get textObjects
     *
     * @return Attribute
     */
    public Attribute getTextObjects() {
        return textObjects;
    }

    /**
     * Set textObjects
     *
     * @param value
     */
    public void setTextObjects(Attribute value) {
        // The setters store any attribute without checking its code.
        textObjects = value;
    }

    /**
     * Get vectorObjects
     *
     * @return Attribute
     */
    public Attribute getVectorObjects() {
        return vectorObjects;
    }

    /**
     * Set vectorObjects
     *
     * @param value
     */
    public void setVectorObjects(Attribute value) {
        vectorObjects = value;
    }

    /**
     * Get rasterObjects
     *
     * @return Attribute
     */
    public Attribute getRasterObjects() {
        return rasterObjects;
    }

    /**
     * Set rasterObjects
     *
     * @param value
     */
    public void setRasterObjects(Attribute value) {
        rasterObjects = value;
    }

    /**
     * Get allObjectTypes
     *
     * @return Attribute
     */
    public Attribute getAllObjectTypes() {
        return allObjectTypes;
    }

    /**
     * Set allObjectTypes
     *
     * @param value
     */
    public void setAllObjectTypes(Attribute value) {
        allObjectTypes = value;
    }
}
