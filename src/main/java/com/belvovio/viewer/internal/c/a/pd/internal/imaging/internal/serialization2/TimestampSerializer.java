/*
 * Writes a ModelValue as a presence flag, an unsigned 32-bit value and a signed 32-bit model, and
 * read rebuilds a new ModelValue from the same sequence. A null is written as a single false flag
 * and read back as null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;

public class TimestampSerializer implements Serializer {

    @Override
    public final void write(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        ModelValue item = (ModelValue) obj;
        // The value comes before the model, and read follows this same order.
        writer.writeUInt32(item.getValue());
        writer.writeInt32(item.getModel());
    }

    @Override
    public final Object read(BinaryReader reader) {
        boolean isExists = reader.readBoolean();
        if (!isExists) {
            return null;
        }

        // The unsigned 32-bit value is held in a long so that values above the int range are kept.
        long value = reader.readUInt32();
        int model = reader.readInt32();

        ModelValue item = new ModelValue();
        item.setValue(value);
        item.setModel(model);
        return item;
    }
}
