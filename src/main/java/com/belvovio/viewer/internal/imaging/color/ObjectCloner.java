/*
 * Makes a deep copy by serializing the object with BinarySerializer into an in-memory stream,
 * rewinding the stream and deserializing a new object graph from it.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.lib.net.runtime.core.binaryformat.BinarySerializer;

public class ObjectCloner {
    public static Object deepCopy(Object cloningObject) {

        // Null input is rejected before any serialization starts.
        Preconditions.checkNotNull(cloningObject, "cloningObject");

        BinarySerializer binaryFormatter = new BinarySerializer();
        ByteArrayStream memoryStream = new ByteArrayStream();
        try {
            binaryFormatter.serialize(memoryStream, cloningObject);
            // Rewinds to the start, since deserialize would otherwise read from the end of the
            // written data.
            memoryStream.seek(0L, 0);
            return binaryFormatter.deserialize(memoryStream);
        } finally {
            // The stream is disposed whether serialization succeeds or throws.
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

}
