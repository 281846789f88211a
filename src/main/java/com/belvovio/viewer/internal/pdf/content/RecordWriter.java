/*
 * Template for binary records: a subclass supplies write, and createBuffer runs it against a
 * BinaryWriter over a new ByteStream, then returns that buffer.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.rendering.engine.graphics.runtime.system.io.ByteStream;

public abstract class RecordWriter {
    public abstract void write(BinaryWriter writer) throws Exception;

    public ByteStream createBuffer() throws Exception {
        ByteStream buffer = new ByteStream();
        BinaryWriter binaryWriter = new BinaryWriter(buffer);

        write(binaryWriter);

        return buffer;
    }
}
