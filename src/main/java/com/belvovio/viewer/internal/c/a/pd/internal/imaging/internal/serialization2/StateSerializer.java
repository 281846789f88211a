/*
 * Writes a GraphicsState as a flat binary record and reads it back. The record holds a presence
 * flag, then style, fill and stroke indices, line width, opacity and angle. Color value, dash
 * array, fill color and stroke color follow, through serializers looked up in SerializerFactory.
 * read must consume fields in exactly the order write produced them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.color.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;

public class StateSerializer implements Serializer {
    @Override
    public final void write(Object o, BinaryWriter binaryWriter) {
        // A false flag stands for null, and nothing else is written after it.
        binaryWriter.writeBoolean(o != null);

        if (o == null) {
            return;
        }

        GraphicsState stateData = (GraphicsState) o;
        // Style is masked to 8 bits and stored as Int32; for example, (byte)-1 is written as 255
        // and read back as -1 by the byte cast.
        binaryWriter.writeInt32(stateData.getStyle() & 0xFF);
        binaryWriter.writeInt32(stateData.getFillIndex());
        binaryWriter.writeInt32(stateData.getStrokeIndex());
        binaryWriter.writeSingle(stateData.getLineWidth());
        binaryWriter.writeSingle(stateData.getOpacity());
        binaryWriter.writeDouble(stateData.getAngle());

        // Nested values use the serializer registered for their type, so their layout is defined
        // by those serializers.
        SerializerFactory.forType(TypeHelper.typeOf(ModelValue.class)).write(
                stateData.getColorValue(), binaryWriter);
        SerializerFactory.forType(TypeHelper.typeOf(int[].class)).write(stateData.getDashes(), binaryWriter);

        // One color serializer handles both colors, fill first, then stroke.
        Serializer colorSerializer = SerializerFactory.forType(TypeHelper.typeOf(Color.class));
        colorSerializer.write(stateData.getFillColor(), binaryWriter);
        colorSerializer.write(stateData.getStrokeColor(), binaryWriter);
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        // Mirrors the presence flag from write: when it is false, null is returned and nothing
        // more is read.
        if (!binaryReader.readBoolean()) {
            return null;
        }

        // Narrowing the Int32 back to byte undoes the 0xFF mask applied by write.
        byte style = (byte) binaryReader.readInt32();
        int fillIndex = binaryReader.readInt32();
        int strokeIndex = binaryReader.readInt32();
        float lineWidth = binaryReader.readFloat();
        float opacity = binaryReader.readFloat();
        double angle = binaryReader.readDouble();

        ModelValue colorValue = (ModelValue) SerializerFactory.forType(TypeHelper.typeOf(ModelValue.class)).read(
                binaryReader);
        int[] dashes = TypeHelper.<int[]>cast(
                SerializerFactory.forType(TypeHelper.typeOf(int[].class)).read(binaryReader), int[].class);
        Serializer colorSerializer = SerializerFactory.forType(TypeHelper.typeOf(Color.class));
        Color fillColor = (Color) colorSerializer.read(binaryReader);
        Color strokeColor = (Color) colorSerializer.read(binaryReader);

        // The state is built only after every field has been read, so a failing read creates no
        // partial object.
        GraphicsState stateData = new GraphicsState();
        stateData.setStyle(style);
        stateData.setFillIndex(fillIndex);
        stateData.setStrokeIndex(strokeIndex);
        stateData.setLineWidth(lineWidth);
        stateData.setOpacity(opacity);
        stateData.setAngle(angle);
        stateData.setColorValue(colorValue);
        stateData.setDashes(dashes);
        stateData.setFillColor(fillColor);
        stateData.setStrokeColor(strokeColor);

        return stateData;
    }
}
