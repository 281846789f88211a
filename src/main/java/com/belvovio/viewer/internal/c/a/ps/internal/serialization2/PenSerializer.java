/*
 * Encodes a Pen field by field after a presence flag, handing nested parts to other serializers.
 * Custom caps go through the CustomLineCap serializer, the transform through the Matrix2
 * serializer, the brush through PolymorphicSerializer with PenRef as the declared type, and the
 * dash pattern and compound array through the float[] serializer. read consumes the values in
 * exactly the write order, then builds a new Pen from brush and width and applies the rest with
 * setters. Adding or reordering a field means changing both methods together.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization2;

import com.belvovio.viewer.internal.drawing7.CustomLineCap;
import com.belvovio.viewer.internal.drawing7.Matrix2;
import com.belvovio.viewer.internal.drawing7.Pen;
import com.belvovio.viewer.internal.drawing7.PenRef;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.io.PolymorphicSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/// <summary>
/// Pen serializer.
/// </summary>

public class PenSerializer implements ObjectSerializer {
    @Override
    public final void write(Object value, DataWriter writer) {
        writer.write(value != null);
        if (value == null) {
            return;
        }
        Pen pen = (Pen) value;
        writer.write(pen.getWidth());
        writer.write(pen.getStartCap());
        writer.write(pen.getEndCap());
        writer.write(pen.getDashCap());
        writer.write(pen.getLineJoin());
        // One serializer handles both custom caps; the start cap must come before the end cap, as
        // read expects.
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.getType(CustomLineCap.class));
        serializer.write(pen.getCustomStartCap(), writer);
        serializer.write(pen.getCustomEndCap(), writer);
        writer.write(pen.getMiterLimit());
        writer.write(pen.getAlignment());
        (SerializerFactory.getSerializer(TypeHelper.getType(Matrix2.class))).write(pen.getTransform(), writer);
        // Pen type is written so the layout stays fixed, but read discards this value.
        writer.write(pen.getPenType());
        // The brush is written polymorphically against PenRef, and read passes the same declared
        // type so the concrete brush can be rebuilt.
        PolymorphicSerializer.write(pen.getBrush(),
                (TypeHelper.getType(PenRef.class)), writer);
        writer.write(pen.getDashStyle());
        writer.write(pen.getDashOffset());
        // The float[] serializer is reused for both arrays; the dash pattern precedes the compound
        // array, matching read.
        serializer = SerializerFactory.getSerializer(TypeHelper.getType(float[].class));
        serializer.write(pen.getDashPattern(), writer);
        serializer.write(pen.getCompoundArray(), writer);
    }

    @Override
    public final Object read(DataReader reader) {
        if (!reader.hasValue()) {
            return null;
        }
        // Each value is read with the width it was written with: width, miter limit and dash
        // offset as floats, and caps, join, alignment and dash style as ints.
        float penWidth = reader.readFloat();
        int startCap = reader.readInt();
        int endCap = reader.readInt();
        int dashCap = reader.readInt();
        int lineJoin = reader.readInt();
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.getType(CustomLineCap.class));
        CustomLineCap customStartCap = (CustomLineCap) serializer.read(reader);
        CustomLineCap customEndCap = (CustomLineCap) serializer.read(reader);
        float miterLimit = reader.readFloat();
        int penAlignment = reader.readInt();
        Matrix2 transform = (Matrix2)

                (SerializerFactory
                        .getSerializer(TypeHelper.getType(Matrix2.class)))
                .read(reader);
        // the stored pen type is skipped, it is not applied to the new pen
        reader.readInt();
        PenRef brush = (PenRef)

                PolymorphicSerializer
                        .read(TypeHelper.getType(PenRef.class), reader);
        int dashStyle = reader.readInt();
        float dashOffset = reader.readFloat();
        serializer = SerializerFactory.getSerializer(TypeHelper.getType(float[].class));
        float[] dashArray = TypeHelper.castArray(serializer.read(reader), float[].class);
        float[] compoundArray = TypeHelper.castArray(serializer.read(reader), float[].class);
        // Brush and width are constructor arguments; every other setting is applied afterwards.
        Pen pen = new Pen(brush, penWidth);
        pen.setStartCap(startCap);
        pen.setEndCap(endCap);
        pen.setDashCap(dashCap);
        pen.setLineJoin(lineJoin);
        pen.setCustomStartCap(customStartCap);
        pen.setCustomEndCap(customEndCap);
        pen.setMiterLimit(miterLimit);
        pen.setAlignment(penAlignment);
        pen.setDashStyle(dashStyle);
        pen.setDashOffset(dashOffset);
        // The compound array is passed to the setter as read, without the null check used for
        // transform and dash pattern.
        pen.setCompoundArray(compoundArray);
        // A null transform or dash pattern is not passed on, so the new pen keeps whatever value
        // it was constructed with.
        if (transform != null) {
            pen.setTransform(transform);
        }
        if (dashArray != null) {
            pen.setDashPattern(dashArray);
        }
        return pen;
    }
}
