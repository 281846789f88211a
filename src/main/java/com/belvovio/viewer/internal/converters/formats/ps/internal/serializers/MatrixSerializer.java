/*
 * Writes and reads a MatrixData as a presence flag followed by thirteen values. Ints and floats go
 * straight to the DataWriter, the Brush2 goes through PolymorphicSerializer, and the two float
 * arrays go through the float[] serializer from SerializerFactory. read mirrors write value by
 * value, so both methods must keep the same order and the same primitive widths (int versus float)
 * for every position.
 */
package com.belvovio.viewer.internal.converters.formats.ps.internal.serializers;

import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.converters.formats.ps.internal.polymorphic.PolymorphicSerializer;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.converters.formats.ps.internal.types.TypeHelper;

public class MatrixSerializer implements ObjectSerializer {
    @Override
    public final void write(Object object, DataWriter writer) {
        // leading flag tells the reader whether an object follows
        writer.writeBoolean(object != null);
        if (object == null)
            return;

        ObjectSerializer floatItemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));

        MatrixData pen = (MatrixData)object;
        writer.writeInt(pen.getStyle());
        writer.writeFloat(pen.getWidth());
        writer.writeFloat(pen.getHeight());
        writer.writeInt(pen.getCapStyle());
        writer.writeInt(pen.getJoinStyle());
        writer.writeInt(pen.getDashStyle());
        // the brush is written together with its runtime type
        PolymorphicSerializer.write(pen.getBrush(), TypeHelper.typeOf(Brush2.class), writer);
        writer.writeFloat(pen.getOffset());
        writer.writeFloat(pen.getScale());
        writer.writeInt(pen.getCompound());
        // Dashes and pattern share one serializer and are written back to back; swapping the two
        // lines would silently swap the arrays on read, because both have the same type.
        floatItemsSer.write(pen.getDashes(), writer);
        floatItemsSer.write(pen.getPattern(), writer);
        writer.writeInt(pen.getFlags());
    }


    @Override
    public final Object read(DataReader reader) {
        boolean hasObject = reader.readBoolean();
        if (!hasObject)
            return null;

        ObjectSerializer floatItemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));

        int style = reader.readInt();
        float width = reader.readFloat();
        float height = reader.readFloat();
        int capStyle = reader.readInt();
        int joinStyle = reader.readInt();

        // dashStyle is read before the brush because write places the brush between dashStyle and
        // offset.
        int dashStyle = reader.readInt();
        Brush2 brush = (Brush2)PolymorphicSerializer.read(TypeHelper.typeOf(Brush2.class), reader);
        float offset = reader.readFloat();
        float scale = reader.readFloat();
        int compound = reader.readInt();
        float[] dashes = TypeHelper.cast(floatItemsSer.read(reader), float[].class);
        float[] pattern = TypeHelper.cast(floatItemsSer.read(reader), float[].class);
        int flags = reader.readInt();

        // Only the brush and the width go to the constructor; all thirteen values are already
        // consumed, so the setters can run in any order.
        MatrixData pen = new MatrixData(brush, width);
        pen.setStyle(style);
        pen.setHeight(height);
        pen.setCapStyle(capStyle);
        pen.setJoinStyle(joinStyle);
        pen.setDashStyle(dashStyle);
        pen.setOffset(offset);
        pen.setScale(scale);
        pen.setDashes(dashes);
        pen.setCompound(compound);
        pen.setPattern(pattern);
        pen.setFlags(flags);
        return pen;
    }
}
