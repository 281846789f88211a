/*
 * Loads a 3D model stream fully into memory together with its Subtype name. The stream-based
 * constructor reads the stream's whole content once through readAllBytes. That method copies the
 * stream in 16384-byte chunks into a MemoryStream2 until read returns 0 or less, then returns the
 * collected bytes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;

public class Model3DData {
    private LazyStream streamObject;
    byte[] data;
    private String subtype;
    private static final NameIndex FILE_EXTENSIONS = new NameIndex(new String[]{".PRC", ".U3D"});

    public Model3DData() {
    }

    Model3DData(LazyStream streamObject) {
        this.streamObject = streamObject;
        this.data = readAllBytes(streamObject.getActiveAccessor().getStream());
        this.subtype = streamObject.lookupValue("Subtype").asName().getValue();
    }

    private static byte[] readAllBytes(Stream stream) {
        byte[] buffer = new byte[16384];
        MemoryStream2 memory = new MemoryStream2();

        try {
            int read;
            // A read of 0 or a negative count ends the loop, and the finally block disposes of the
            // memory stream even if read throws.
            while((read = stream.read(buffer, 0, buffer.length)) > 0) {
                memory.write(buffer, 0, read);
            }

            return memory.toArray();
        } finally {
            if (memory != null) {
                memory.dispose();
            }
        }
    }
}
