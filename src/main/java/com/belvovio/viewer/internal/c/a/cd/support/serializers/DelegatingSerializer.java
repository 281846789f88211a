/*
 * Adapts a SerializerRegistry Writer and Reader pair to ObjectSerializer and forwards each call
 * unchanged. SerializerRegistry builds it both for register with separate delegates and for
 * StreamedList serializers built from looked-up methods.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serializers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;

public class DelegatingSerializer implements ObjectSerializer
{
    /**
     * Used only by serialize.
     */
    private final SerializerRegistry.Writer writer;
    /**
     * Used only by deserialize.
     */
    private final SerializerRegistry.Reader reader;
    
    public DelegatingSerializer(final SerializerRegistry.Writer writer, final SerializerRegistry.Reader reader) {
        this.writer = writer;
        this.reader = reader;
    }
    
    @Override
    public final void serialize(final Object o, final BinaryWriter binaryWriter) {
        this.writer.serialize(o, binaryWriter);
    }
    
    @Override
    public final Object deserialize(final InputStreamReader2 inputStreamReader2) {
        return this.reader.deserialize(inputStreamReader2);
    }
}
