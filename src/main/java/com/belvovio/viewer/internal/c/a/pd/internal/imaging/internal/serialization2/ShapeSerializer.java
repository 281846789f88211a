/*
 * Writes a Metrics record to a binary stream and reads it back, with a presence flag first so null
 * round-trips as null. Scalars are written directly in a fixed order. The entries array and the
 * values array go to the serializers SerializerFactory returns for ModelValue[] and float[].
 * Deserialize reads every field into locals in the same order before building a new Metrics.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.Metrics;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;

public class ShapeSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        Metrics metrics = (Metrics) value;

        writer.writeSingle(metrics.getScale());
        // Offset and length use the unsigned 32-bit writer, and deserialize reads them into longs,
        // which cover that range.
        writer.writeUInt32(metrics.getOffset());
        writer.writeUInt32(metrics.getLength());
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(ModelValue[].class))
                .serialize(metrics.getEntries(), writer);
        // Width, height and the four later short fields are written with writeInt16 and read back
        // with readUInt16 into ints. Each must keep its position relative to the two arrays and
        // the final int index.
        writer.writeInt16(metrics.getWidth());
        writer.writeInt16(metrics.getHeight());
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(float[].class))
                .serialize(metrics.getValues(), writer);
        writer.writeInt16(metrics.getCount());
        writer.writeInt16(metrics.getDepth());
        writer.writeInt16(metrics.getFlags());
        writer.writeInt16(metrics.getRank());
        // The index is the only field written with writeInt32, and it closes the record.
        writer.writeInt32(metrics.getIndex());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }
        float scale = reader.readFloat();
        long offset = reader.readUInt32();
        long length = reader.readUInt32();
        // Both arrays come back as Object and are cast to their array types with TypeHelper.cast.
        ModelValue[] entries = TypeHelper.cast(
                SerializerFactory.getSerializer(TypeHelper.getTypeOf(ModelValue[].class)).deserialize(reader),
                ModelValue[].class);
        int width = reader.readUInt16();
        int height = reader.readUInt16();
        float[] values = TypeHelper.cast(
                SerializerFactory.getSerializer(TypeHelper.getTypeOf(float[].class)).deserialize(reader),
                float[].class);
        int count = reader.readUInt16();
        int depth = reader.readUInt16();
        int flags = reader.readUInt16();
        int rank = reader.readUInt16();
        int index = reader.readInt32();
        Metrics metrics = new Metrics();
        metrics.setScale(scale);
        metrics.setOffset(offset);
        metrics.setLength(length);
        metrics.setEntries(entries);
        metrics.setWidth(width);
        metrics.setHeight(height);
        metrics.setValues(values);
        metrics.setCount(count);
        metrics.setDepth(depth);
        metrics.setFlags(flags);
        metrics.setRank(rank);
        metrics.setIndex(index);
        return metrics;
    }
}
