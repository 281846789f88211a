/*
 * Deep-copies an object by serializing it with BinarySerializer into a MemoryStream2 and
 * deserializing the result. The stream is disposed on both success and failure, and a failure is
 * rethrown.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.vendor.library.imaging.core.serialization.BinarySerializer;

public class ObjectCloner {
    // Deep copy by serializing into memory and reading it back.
    public static Object deepCopy(Object obj) {
        // A null argument is rejected under the name cloningObject.
        Preconditions.checkNotNull(obj, "cloningObject");
        BinarySerializer serializer = new BinarySerializer();
        MemoryStream2 memoryStream2 = new MemoryStream2();
        try {
            serializer.serialize(memoryStream2, obj);
            // Rewinds to the start so that deserialization reads what was just written.
            memoryStream2.seek(0, 0);
            Object copy = serializer.deserialize(memoryStream2);
            if (memoryStream2 != null) {
                memoryStream2.dispose();
            }
            return copy;
        } catch (Throwable th) {
            if (memoryStream2 != null) {
                memoryStream2.dispose();
            }
            throw th;
        }
    }
}
