/*
 * Writes each array element through a ValueSerializer onto the stream taken from the seeked
 * cursor, and reads them back in the same order. A fresh serializer is made per call, so no
 * serializer state carries between save and load.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.c.a.i.internal.serializers.ValueSerializer;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.paging.PageCursor;

/**
 * Saves objects whose class carries the Marker annotation, using ValueSerializer
 */
public class StreamObjectSaver<T> extends ArraySaver {

    @Override
    public void save(Object value, PageCursor cursor) {
        Object[] array = (Object[]) value;

        synchronized (cursor.lock) {
            cursor.seek();
            Stream2 stream = cursor.getStream();
            ValueSerializer serializer = new ValueSerializer();
            for (Object obj : array) {
                serializer.write(stream, obj);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor) {
        Object[] array = (Object[]) value;
        ValueSerializer serializer = new ValueSerializer();        
        synchronized (cursor.lock) {
            cursor.seek();
            Stream2 stream = cursor.getStream();
            for (int i = 0; i < array.length; i++) {
                // Reads exactly array.length values and assigns each one directly, with no check
                // against the array's component type.
                array[i] = serializer.read(stream);
            }
        }
    }
}
