/*
 * Adapts an AsyncWriter and AsyncReader pair to ObjectSerializer by forwarding write and read to
 * their synchronous methods. SerializerFactory builds one when a type is registered with a writer
 * and a reader, and for interface types that ValueSerializer accepts.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;

public class DelegatingSerializer implements ObjectSerializer {

    private final com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory.AsyncWriter writer;
    private final com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory.AsyncReader reader;

    public DelegatingSerializer(com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory.AsyncWriter writer, com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory.AsyncReader reader) {
        this.writer = writer;
        this.reader = reader;
    }

    @Override
    public final void write(Object obj, DataWriter dataWriter) {
        // Calls the synchronous write directly, not beginWrite, so the write happens within this
        // call.
        writer.write(obj, dataWriter);
    }

    @Override
    public final Object read(DataReader dataReader) {
        return reader.read(dataReader);
    }
}
