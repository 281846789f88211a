/*
 * Reads a typed reference's raw bytes into a buffer, either a new buffer or the one held by an
 * earlier reference. BitmapRecordReader calls it with the body size and buffer size left after the
 * header.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.e.a.structures.TypedReference;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.graphics.engine.framework.system.io.MemoryStream2;

class TypedReferenceReader {

    private final TypedReference target;
    private final int size;
    private final int bufferSize;

    public TypedReferenceReader(TypedReference target, int size, int bufferSize) {
        this.target = target;
        this.size = size;
        this.bufferSize = bufferSize;
    }

    public final TypedReference read(BinaryReader reader) {
        TypedReference typedRef;

        // With no earlier reference, a new buffer of bufferSize bytes is created. Otherwise new
        // bytes are written into the existing buffer.
        if (this.target == null) {
            typedRef = new TypedReference();
            ByteBuffer2 buffer = new ByteBuffer2(this.bufferSize);
            typedRef.setTarget(buffer);
        } else {
            typedRef = this.target;
        }

        // Exactly size bytes are consumed from the stream, so BitmapRecordReader's position check
        // holds.
        boolean result = typedRef.getTarget().write(reader.readBytes(this.size));

        if (result) {
            Disposable stream = new MemoryStream2(typedRef.getTarget().getData());
            stream.dispose();
        }

        // The same reference is returned whether or not the buffer's write reported true.
        return typedRef;
    }
}
