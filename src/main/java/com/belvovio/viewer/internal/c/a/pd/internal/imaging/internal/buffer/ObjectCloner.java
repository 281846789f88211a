package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public final class ObjectCloner
{
    /**
     * Makes a deep copy through a serialize/deserialize round trip in memory. Seeking to 0 lets
     * deserialization read from the start. The stream is disposed even when either step throws.
     */
    public static Object deepCopy(final Object o) {
        ArgumentGuard.checkNotNull(o, "cloningObject");
        final ObjectSerializer objectSerializer = new ObjectSerializer();
        final MemoryStream2 memoryStream2 = new MemoryStream2();
        try {
            objectSerializer.serialize(memoryStream2, o);
            memoryStream2.seek(0L, 0);
            return objectSerializer.deserialize(memoryStream2);
        }
        finally {
            memoryStream2.dispose();
        }
    }
    
    private ObjectCloner() {
    }
}
