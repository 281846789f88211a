/*
 * Keeps one value in a seekable stream by offset and declared type, reading it again on each
 * getValue and appending a fresh copy on each setValue. Both paths save the stream position, seek,
 * read or write, and then restore the position so that others sharing the stream keep their place.
 * A store moves the offset to the end of the stream and passes the new offset to the optional
 * listener.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serializers;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io.cache.ValueDispatch;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

public class SerializedValue
{
    private final InputStreamReader2 stream;
    /**
     * Start of the encoded value; assign and every store update it.
     */
    private long offset;
    /**
     * Null until assign receives a non-null type. While it is null, reads return null and writes
     * throw.
     */
    private TypeDescriptor valueType;
    private ActionDelegate<Long> positionListener;
    
    public SerializedValue(final InputStreamReader2 stream) {
        this.stream = stream;
    }
    
    /**
     * Reads from the stream on every call; nothing is cached.
     */
    public final Object getValue() {
        return this.loadValue();
    }
    
    public final void setValue(final Object o) {
        this.storeValue(o);
    }
    
    /**
     * A null type keeps the previous type, so assign can move the offset on its own.
     */
    public final void assign(final long offset, final TypeDescriptor typeDescriptor) {
        this.offset = offset;
        if (typeDescriptor != null) {
            this.valueType = typeDescriptor;
        }
    }
    
    public final void setPositionListener(final ActionDelegate<Long> positionListener) {
        this.positionListener = positionListener;
    }
    
    private Object loadValue() {
        if (this.valueType == null) {
            return null;
        }
        final OutputSink baseStream = this.stream.getBaseStream();
        final long position = baseStream.getPosition();
        baseStream.setPosition(this.offset);
        final Object value = ValueDispatch.readValue(this.valueType, this.stream);
        baseStream.setPosition(position);
        return value;
    }
    
    private void storeValue(final Object o) {
        if (this.valueType == null) {
            throw new NullReferenceException2("Declared value type is not defined.");
        }
        // the new value is appended at the end of the stream
        final OutputSink baseStream = this.stream.getBaseStream();
        final long position = baseStream.getPosition();
        // Seeking to the length puts the write after all existing bytes; the old encoding stays in
        // place and only the offset changes.
        baseStream.setPosition(baseStream.getLength());
        this.offset = baseStream.getPosition();
        // Writes through a new BinaryWriter over the same base stream that the reader uses.
        ValueDispatch.writeValue(o, this.valueType, new BinaryWriter(baseStream));
        baseStream.setPosition(position);
        // The field is read once, so the null check and the call act on the same listener.
        final ActionDelegate<Long> positionListener = this.positionListener;
        if (positionListener != null) {
            positionListener.invoke(this.offset);
        }
    }
}
