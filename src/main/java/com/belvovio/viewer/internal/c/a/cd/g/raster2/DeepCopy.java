/*
 * Deep-copies an object by serializing it with BasicAllocator into an in-memory ByteStream and
 * deserializing it back. The stream is disposed even when either step throws.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.common.drawing.engine.serialization.BasicAllocator;
import com.belvovio.viewer.internal.io.file.ByteStream;

public final class DeepCopy {
    public static Object deepCopy(Object cloningObject) {
        NullGuard.requireNotNull(cloningObject, "cloningObject");
        BasicAllocator serializer = new BasicAllocator();
        ByteStream stream = new ByteStream();
        try {
            serializer.writeObject(stream, cloningObject);
            // Rewinds the stream so that readObject reads from the start of what was just written.
            stream.seek(0L, 0);
            return serializer.readObject(stream);
        } finally {
            stream.dispose();
        }

    }
}
