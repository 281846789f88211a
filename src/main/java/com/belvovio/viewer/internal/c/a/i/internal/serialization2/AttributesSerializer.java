/*
 * Writes a NameValueMap as a presence flag, an entry count, then each entry's name and value in
 * turn, using the String serializer from the registry for both. readObject reads the same sequence
 * back in the same order to build a new map, so the two methods must change together.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.drawing.paths.Entry;
import com.belvovio.viewer.internal.drawing.paths.NameValueMap;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

import java.util.Iterator;

public class AttributesSerializer implements Serializer {

    @Override
    public final void writeObject(Object data, BinaryWriter writer) {
        writer.writeBoolean(data != null);
        if (data == null)
            return;
        Serializer name = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));
        NameValueMap item = (NameValueMap) data;
        // The count goes ahead of the pairs so the reader knows how many name/value pairs to read;
        // there is no end marker.
        writer.writeInt(item.size());
        Iterator iterator = item.iterator();
        try {
            while (iterator.hasNext()) {
                Entry kvp = (Entry) iterator.next();
                name.writeObject(kvp.getName(), writer);
                name.writeObject(kvp.getValue(), writer);
            }
        }
        finally {
           // Runs even if a write throws, so a disposable iterator is always released.
           if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    public final Object readObject(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;
        Serializer name = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));
        NameValueMap result = new NameValueMap(null);
        int count = reader.readInt();
        // Post-decrement runs the loop exactly count times: a count of 2 reads two pairs, and zero
        // reads none.
        while (count-- > 0) {
            // Java evaluates arguments left to right, so the name is read before the value, which
            // matches the write order.
            result.put((String) name.readObject(reader), (String) name.readObject(reader));
        }
        return result;
    }

}
