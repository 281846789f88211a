/*
 * Converts an IndexedItem, an int index paired with one Rectangle2, to and from binary: a presence
 * flag, the index, then the rectangle handed to ObjectDispatcher under the Rectangle2 type.
 */
package com.belvovio.viewer.internal.serialization.objects;

import com.belvovio.viewer.internal.core.render.drawing.model.items.IndexedItem;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class IndexedItemSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        // For null only a false flag is written; read sees it and returns null without reading
        // further.
        writer.writeBoolean(value != null);
        if (value == null) return;
        IndexedItem item = (IndexedItem)value;
        writer.writeInt32(item.getIndex());

        ObjectDispatcher.serialize(item.getValue(), TypeHelper.typeOf(Rectangle2.class), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) return null;
        int index = reader.readInt32();
        // The rectangle is read after the index to match write, and the item is then built in one
        // step through its two-argument constructor.
        Rectangle2 value = TypeHelper.cast(ObjectDispatcher.invoke(TypeHelper.typeOf(Rectangle2.class), reader), Rectangle2.class);
        return new IndexedItem(index, value);
    }
}
