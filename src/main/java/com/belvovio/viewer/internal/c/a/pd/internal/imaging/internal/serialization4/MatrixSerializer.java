/*
 * Converts a StrokeStyle2 stroke description to and from a binary stream. write emits a presence
 * flag, then the caps, width, miter limit, line join, brush, dash settings, alignment, dash and
 * compound arrays and pen style. read consumes them in the identical order and rebuilds the
 * stroke. Integers and floats are written directly, the brush goes through ObjectHelper, and both
 * float arrays share one float[] serializer from SerializerFactory. Any change to the field order
 * must be made in both methods at once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

public class MatrixSerializer implements Serializer {
    @Override
    public final void write(Object objectState, BinaryWriter writer) {
        // A leading flag tells the reader whether an object follows.
        writer.writeBoolean(objectState != null);
        if (objectState == null) return;

        Serializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));

        StrokeStyle2 strokeStyle2 = (StrokeStyle2) objectState;

        writer.writeInt32(strokeStyle2.getStartCap());
        writer.writeSingle(strokeStyle2.getWidth());
        writer.writeSingle(strokeStyle2.getMiterLimit());
        writer.writeInt32(strokeStyle2.getLineJoin());
        writer.writeInt32(strokeStyle2.getEndCap());
        writer.writeInt32(strokeStyle2.getDashCap());
        // The brush is written together with its concrete type.
        ObjectHelper.writeObject(strokeStyle2.getBrush(), TypeHelper.typeOf(Brush2.class), writer);
        writer.writeSingle(strokeStyle2.getDashOffset());
        writer.writeSingle(strokeStyle2.getDashScale());
        writer.writeInt32(strokeStyle2.getAlignment());
        // The dash pattern is written before the compound array, and both use the same serializer.
        // Swapping them on only one side would raise no error; reading would silently exchange the
        // two arrays.
        serializer.write(strokeStyle2.getDashPattern(), writer);
        serializer.write(strokeStyle2.getCompoundArray(), writer);
        writer.writeInt32(strokeStyle2.getPenStyle());
    }

    @Override
    public final Object read(BinaryReader reader) {
        boolean notNull = reader.readBoolean();
        if (!notNull) return null;

        Serializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));

        int startCap = reader.readInt32();
        float width = reader.readFloat();
        float miterLimit = reader.readFloat();
        int lineJoin = reader.readInt32();
        int endCap = reader.readInt32();
        int dashCap = reader.readInt32();
        // The declared type Brush2 matches the one that write passed to ObjectHelper.writeObject.
        Brush2 brush = (Brush2) ObjectHelper.readObject(TypeHelper.typeOf(Brush2.class), reader);
        float dashOffset = reader.readFloat();
        float dashScale = reader.readFloat();
        int alignment = reader.readInt32();
        float[] dashPattern = TypeHelper.cast(serializer.read(reader), float[].class);
        float[] compoundArray = TypeHelper.cast(serializer.read(reader), float[].class);
        int penStyle = reader.readInt32();

        // The width is read second but is supplied through the constructor together with the
        // brush, and every other field is set afterwards.
        StrokeStyle2 strokeStyle2 = new StrokeStyle2(brush, width);
        strokeStyle2.setStartCap(startCap);
        strokeStyle2.setMiterLimit(miterLimit);
        strokeStyle2.setLineJoin(lineJoin);
        strokeStyle2.setEndCap(endCap);
        strokeStyle2.setDashCap(dashCap);
        strokeStyle2.setDashOffset(dashOffset);
        strokeStyle2.setDashScale(dashScale);
        strokeStyle2.setDashPattern(dashPattern);
        strokeStyle2.setAlignment(alignment);
        strokeStyle2.setCompoundArray(compoundArray);
        strokeStyle2.setPenStyle(penStyle);

        return strokeStyle2;
    }
}
