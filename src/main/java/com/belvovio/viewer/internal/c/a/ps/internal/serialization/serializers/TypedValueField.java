/*
 * Reads and writes one typed value kept at a remembered offset in the stream behind a DataReader.
 * set supplies the offset and declared type. read seeks to that offset, deserializes through
 * ObjectSerializer and restores the caller's position. write appends the value at the stream's
 * end, records that new offset and reports it through the optional callback.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public class TypedValueField {

    private final DataReader reader;
    private long offset;
    private ClrType declaredType;
    private ValueCallback<Long> callback;

    public TypedValueField(DataReader reader) {
        this.reader = reader;
    }

    public final Object read() {
        return readValue();
    }

    public final void write(Object value) {
        writeValue(value);
    }

    /**
     * The offset is always replaced, but a null type keeps the earlier one, so set(o, null) only
     * moves the field.
     */
    public final void set(long offset, ClrType type) {
        this.offset = offset;
        if (type != null)
            this.declaredType = type;
    }

    public final void setCallback(ValueCallback<Long> callback) {
        this.callback = callback;
    }

    private Object readValue() {

        // With no declared type, reading quietly yields null, whereas writeValue throws.
        if (declaredType == null) return null;

        ImageSource stream = reader.getStream();
        long position = stream.getPosition();

        stream.setPosition(this.offset);

        Object obj = ObjectSerializer.read(this.declaredType, reader);

        stream.setPosition(position);

        return obj;
    }

    private void writeValue(Object value) {

        if (this.declaredType == null) throw new NullReferenceException("Declared value type is not defined.");

        ImageSource stream = reader.getStream();
        long position = stream.getPosition();

        // The value is appended at the end of the stream and its offset is remembered
        stream.setPosition(stream.getLength());
        this.offset = stream.getPosition();

        DataWriter writer = new DataWriter(stream);
        ObjectSerializer.write(value, this.declaredType, writer);

        stream.setPosition(position);

        // Runs after the position is restored; the listener gets the offset where the value was
        // just appended.
        if (callback != null) callback.invoke(this.offset);
    }

}
