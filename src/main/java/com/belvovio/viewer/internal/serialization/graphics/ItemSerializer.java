/*
 * Encodes a GraphicsPen as a presence flag followed by a fixed sequence of scalars and nested
 * values, and decodes it by reading that same sequence back and rebuilding a pen. Layout bounds,
 * the brush and float arrays are handed to serializers looked up from SerializerRegistry by type,
 * while the paint goes through ValueDispatch. The stream carries no field tags, so serialize and
 * deserialize must stay in the same order: adding, removing or moving one field shifts every later
 * read.
 */
package com.belvovio.viewer.internal.serialization.graphics;

import com.belvovio.viewer.internal.core.imaging.drawing.common.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LayoutSpec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.cache.ValueDispatch;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * A serialization codec for {@code GraphicsPen} objects.
 * <p>
 * It writes the scalar pen properties (line width, caps, miter limit, scale)
 * and the optional path/brush/dash references through field-level serializers.
 */

public class ItemSerializer implements ObjectSerializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        // A null pen is written as a single false boolean, and deserialize returns null after
        // reading it without consuming anything more.
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        // Store the scalar pen properties followed by reference objects via their serializers.
        GraphicsPen pen = (GraphicsPen) value;
        writer.writeFloat(pen.getLineWidth());
        writer.writeInt(pen.getLineCap());
        writer.writeInt(pen.getStartCap());
        writer.writeInt(pen.getEndCap());
        writer.writeInt(pen.getDashCap());
        // One LayoutSpec serializer is looked up and used for both clip and fill bounds, which
        // deserialize reads back in this same order.
        ObjectSerializer pathSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(LayoutSpec.class));
        pathSerializer.serialize(pen.getClipBounds(), writer);
        pathSerializer.serialize(pen.getFillBounds(), writer);
        writer.writeFloat(pen.getMiterLimit());
        writer.writeInt(pen.getDashOffset());
        // The brush is followed by its kind as an int. Both are written even though the kind is
        // discarded on load.
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorValue.class)).serialize(pen.getBrush(), writer);
        writer.writeInt(pen.getBrushKind());
        // The paint is written with FloatHolder as its declared type, and deserialize reads it
        // back with ValueDispatch.readValue using the same type.
        ValueDispatch.writeValue(pen.getPaint(), TypeHelper.typeOf(FloatHolder.class), writer);
        writer.writeInt(pen.getDashPhase());
        writer.writeFloat(pen.getDashScale());
        // The dash pattern comes before the compound array, and both share one float-array
        // serializer. Swapping them here without swapping them in deserialize would exchange the
        // two arrays.
        ObjectSerializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        floatArraySerializer.serialize(pen.getDashPattern(), writer);
        floatArraySerializer.serialize(pen.getCompoundArray(), writer);
    }

    @Override
    public final Object deserialize(InputStreamReader2 reader) {
        // This presence flag pairs with the boolean written first by serialize.
        if (!reader.readBoolean()) {
            return null;
        }

        // Reads the fields in write order, then reconstructs the pen with its property setters.
        float lineWidth = reader.readFloat();
        int lineCap = reader.readInt();
        int startCap = reader.readInt();
        int endCap = reader.readInt();
        int dashCap = reader.readInt();
        ObjectSerializer pathSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(LayoutSpec.class));
        LayoutSpec clipBounds = (LayoutSpec) pathSerializer.deserialize(reader);
        LayoutSpec fillBounds = (LayoutSpec) pathSerializer.deserialize(reader);
        float miterLimit = reader.readFloat();
        int dashOffset = reader.readInt();
        ColorValue brush = (ColorValue) SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorValue.class)).deserialize(reader);
        // The stored brush kind is skipped; it is not restored.
        reader.readInt();
        FloatHolder brushSource = (FloatHolder) ValueDispatch.readValue(TypeHelper.typeOf(FloatHolder.class), reader);
        int dashPhase = reader.readInt();
        float dashScale = reader.readFloat();
        ObjectSerializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        float[] dashPattern = TypeHelper.cast(floatArraySerializer.deserialize(reader), float[].class);
        float[] compoundArray = TypeHelper.cast(floatArraySerializer.deserialize(reader), float[].class);
        // The paint and line width go to the constructor, and every other restored property is
        // applied afterwards through setters.
        GraphicsPen pen = new GraphicsPen(brushSource, lineWidth);
        pen.setLineCap(lineCap);
        pen.setStartCap(startCap);
        pen.setEndCap(endCap);
        pen.setDashCap(dashCap);
        pen.setClipBounds(clipBounds);
        pen.setFillBounds(fillBounds);
        pen.setMiterLimit(miterLimit);
        pen.setDashOffset(dashOffset);
        pen.setDashPhase(dashPhase);
        pen.setDashScale(dashScale);
        pen.setCompoundArray(compoundArray);
        // The brush and dash pattern are set only when non-null, so a null leaves whatever the
        // constructor set. The compound array above is assigned even when null.
        if (brush != null) {
            pen.setBrush(brush);
        }

        if (dashPattern != null) {
            pen.setDashPattern(dashPattern);
        }

        return pen;
    }
}
