/*
 * Makes a deep copy of an object by serializing it into an in-memory buffer with an
 * ObjectSerializer, then reading a new object back from that buffer.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.objectio.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public  class DeepCopyHelper
    {
         /**
         * Creates a deep copy of the passed in object by serializing it into a memory buffer and reading it back.
         */
       public    static Object deepCopy( Object cloningObject)
        {
            ArgumentGuard.requireNonNull(cloningObject, "cloningObject");
          
            ObjectSerializer serializer = new ObjectSerializer();
            
         BufferStream serializationBuffer = new BufferStream();
         try
            {
                serializer.serialize(serializationBuffer, cloningObject);
                        // Return to the start of the buffer so that deserialization reads the
                        // bytes just written.
                        serializationBuffer.seek(0,0);
                        return serializer.deserialize(serializationBuffer);
        }
        finally 
            {
                if (serializationBuffer != null)
                {
                    // The buffer is disposed whether serialization succeeds or throws.
                    serializationBuffer.dispose();
                }
            }
        }
         
        
    }
