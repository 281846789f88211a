/*
 * Writes a ColorRecord as a presence flag, its id through writeInt64 and its kind through
 * writeInt32. deserialize reads them back in the same order into a new ColorRecord, and a false
 * flag reads back as null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.ColorRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;

public class PointSerializer implements Serializer {
    @Override
    public final void serialize(Object instance, BinaryWriter writer) {
        final boolean isNull = instance == null;

        writer.writeBoolean(!isNull);
        if (isNull)
            return;

        final ColorRecord point = (ColorRecord) instance;

        writer.writeInt64(point.getId());
        writer.writeInt32(point.getKind());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        // The id must be read before the kind to match the write order; swapping them would mix
        // the 64-bit and 32-bit fields.
        final long id = reader.readInt64();
        final int kind = reader.readInt32();

        final ColorRecord result = new ColorRecord();
        result.setId(id);
        result.setKind(kind);
        return result;
    }
}
