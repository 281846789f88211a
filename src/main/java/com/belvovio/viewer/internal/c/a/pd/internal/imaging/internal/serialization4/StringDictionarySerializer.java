/*
 * Converts a StringDictionary of string pairs to and from a binary stream. write emits a presence
 * flag, then the pair count, then each key followed by its value, using the String serializer from
 * SerializerFactory. read reads the count and adds that many key-value pairs to a new dictionary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.StringPair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class StringDictionarySerializer implements Serializer {
    @Override
    public final void write(Object objectState, BinaryWriter writer) {
        // A leading flag tells the reader whether an object follows.
        writer.writeBoolean(objectState != null);
        if (objectState == null) return;

        Serializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(String.class));

        StringDictionary stringDictionary = (StringDictionary) objectState;
        // The count is written before any pair and read back as the loop bound. It must equal the
        // number of pairs the iterator yields, or the reader will stop early or run past the last
        // pair.
        writer.writeInt32(stringDictionary.getCount());
        Iterator iterator = stringDictionary.iterator();
        try {
            while (iterator.hasNext()) {
                StringPair stringPair = (StringPair) iterator.next();
                serializer.write(stringPair.getKey(), writer);
                serializer.write(stringPair.getValue(), writer);
            }
        } finally {
            // This runs even when a write throws, and it releases the iterator if it is
            // Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    public final Object read(BinaryReader reader) {
        boolean notNull = reader.readBoolean();
        if (!notNull) return null;

        Serializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(String.class));

        StringDictionary dictionary = new StringDictionary(null);
        // The post-decrement runs the body exactly count times. With a count of 2, the checks see
        // 2 and 1 and stop at 0. A zero or negative count leaves the dictionary empty.
        for (int i = reader.readInt32(); i-- > 0; ) {
            String key = (String) serializer.read(reader);
            String value = (String) serializer.read(reader);
            dictionary.add(key, value);
        }

        return dictionary;
    }
}
