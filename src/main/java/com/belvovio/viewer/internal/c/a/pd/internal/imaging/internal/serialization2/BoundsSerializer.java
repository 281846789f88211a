/*
 * Writes a Bounds as a presence flag followed by four floats and an int order, and read rebuilds a
 * Bounds from the same sequence. A null is written as a single false flag and read back as null.
 * read must consume the fields in exactly the order write emits them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.Bounds;

public class BoundsSerializer implements Serializer {

    @Override
    public final void write(Object obj, BinaryWriter writer) {
        // The flag is written even for null, so read knows whether any fields follow.
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        // A non-null argument that is not a Bounds fails at this cast.
        Bounds item = (Bounds) obj;
        writer.writeSingle(item.getLeft());
        writer.writeSingle(item.getTop());
        writer.writeSingle(item.getRight());
        writer.writeSingle(item.getBottom());
        writer.writeInt32(item.getOrder());
    }

    @Override
    public final Object read(BinaryReader reader) {
        boolean isExists = reader.readBoolean();
        if (!isExists) {
            return null;
        }

        // The order left, top, right, bottom, order matches write; reordering either side breaks
        // the round trip.
        float left = reader.readFloat();
        float top = reader.readFloat();
        float right = reader.readFloat();
        float bottom = reader.readFloat();
        int order = reader.readInt32();

        Bounds item = new Bounds();

        item.setLeft(left);
        item.setTop(top);
        item.setRight(right);
        item.setBottom(bottom);
        item.setOrder(order);

        return item;
    }
}
