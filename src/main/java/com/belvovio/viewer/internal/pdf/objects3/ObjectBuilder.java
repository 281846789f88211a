/*
 * Builds an object's bytes in memory: each buildObject call creates a fresh buffer, has the
 * subclass's writeTo fill it through a StreamWriter2, and returns that buffer.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.pdf.system.io.ByteBuffer2;

public abstract class ObjectBuilder {

    public abstract void writeTo(StreamWriter2 objectWriter) throws Exception;

    public ByteBuffer2 buildObject() throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        StreamWriter2 writer = new StreamWriter2(buffer);
        writeTo(writer);
        return buffer;
    }
}
