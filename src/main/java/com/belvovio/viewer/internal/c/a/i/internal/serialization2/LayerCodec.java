/*
 * Encodes and decodes a Pen as a presence flag followed by its properties in a fixed order. Int
 * and float scalars are written inline, the brush is handed to ObjectDispatcher, and the dash and
 * compound arrays go through the float[] codec. read consumes fields in exactly the order write
 * emits them, so adding, removing or reordering a field in one method must be mirrored in the
 * other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;

public class LayerCodec implements Serializer {
    @Override
    public final void write(Object obj, BinaryWriter binaryWriter) {
        // A leading flag tells the reader whether a value follows.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        // One float[] codec serves both the dash array and the compound array, so only their
        // position in the stream tells them apart.
        Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        Pen pen = (Pen) obj;
        binaryWriter.writeInt(pen.getAlignment());
        binaryWriter.writeFloat(pen.getWidth());
        binaryWriter.writeFloat(pen.getScale());
        binaryWriter.writeInt(pen.getLineJoin());
        binaryWriter.writeInt(pen.getStartCap());
        binaryWriter.writeInt(pen.getEndCap());
        // The brush is written under the declared Brush2 type rather than its runtime class, and
        // read recovers it with ObjectDispatcher.invoke on that same Brush2 type.
        ObjectDispatcher.serialize(pen.getBrush(), TypeHelper.typeOf(Brush2.class), binaryWriter);
        binaryWriter.writeFloat(pen.getMiterLimit());
        binaryWriter.writeFloat(pen.getDashOffset());
        binaryWriter.writeInt(pen.getDashStyle());
        serializer.write(pen.getDashArray(), binaryWriter);
        serializer.write(pen.getCompoundArray(), binaryWriter);
        binaryWriter.writeInt(pen.getDashCap());
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        // A false flag marks a null pen, and no further fields follow it in the stream.
        if (!binaryReader.readBoolean()) {
            return null;
        }
        Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        int alignment = binaryReader.readInt();
        float width = binaryReader.readFloat();
        float scale = binaryReader.readFloat();
        int lineJoin = binaryReader.readInt();
        int startCap = binaryReader.readInt();
        int endCap = binaryReader.readInt();
        Brush2 brush = (Brush2) ObjectDispatcher.invoke(TypeHelper.typeOf(Brush2.class), binaryReader);
        float miterLimit = binaryReader.readFloat();
        float dashOffset = binaryReader.readFloat();
        int dashStyle = binaryReader.readInt();
        float[] dashArray = TypeHelper.castTo(serializer.read(binaryReader), float[].class);
        float[] compoundArray = TypeHelper.castTo(serializer.read(binaryReader), float[].class);
        int dashCap = binaryReader.readInt();
        // Brush and width go into the constructor; the remaining values are applied afterwards
        // with setters, in an order that differs from the stream order.
        Pen pen = new Pen(brush, width);
        pen.setAlignment(alignment);
        pen.setScale(scale);
        pen.setLineJoin(lineJoin);
        pen.setStartCap(startCap);
        pen.setEndCap(endCap);
        pen.setMiterLimit(miterLimit);
        pen.setDashOffset(dashOffset);
        pen.setDashArray(dashArray);
        pen.setDashStyle(dashStyle);
        pen.setCompoundArray(compoundArray);
        pen.setDashCap(dashCap);
        return pen;
    }
}
