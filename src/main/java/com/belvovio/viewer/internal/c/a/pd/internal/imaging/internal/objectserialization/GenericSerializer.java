/*
 * Writes and reads one object as a presence flag, an 8-byte end offset and the object's body. An
 * ObjectSerializer produces the body, and it uses a registry that subclasses fill through
 * register. Because the stream is placed at the stored end offset after each read, a reader always
 * lands right after the object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserialization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry.SerializerKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry.TypeSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatters.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public abstract class GenericSerializer implements Serializer {
    private final ObjectSerializer objectSerializer;
    private final SerializerRegistry registry;

    protected GenericSerializer() {
        objectSerializer = new ObjectSerializer();
        registry = new SerializerRegistry();
        objectSerializer.setRegistry(registry);
    }

    @Override
    public final void write(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);

        if (obj == null)
            return;

        Stream2 stream = writer.getBaseStream();
        // Example: if position is 100, the placeholder fills bytes 100 to 107 and the body is
        // written from 108. If the body ends at 150, 150 is written back at 100 and the stream is
        // left at 150.
        long position = stream.getPosition();
        // placeholder for the end offset, patched once the object is written
        writer.writeInt64(0);
        objectSerializer.write(stream, obj);
        long end = stream.getPosition();
        stream.setPosition(position);
        writer.writeInt64(end);
        stream.setPosition(end);
    }

    @Override
    public final Object read(final BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        // This is the end offset stored by write, not the start of the body.
        long position = reader.readInt64();
        Stream2 stream = reader.getBaseStream();
        try {
            return objectSerializer.read(stream);
        } finally {
            // continue after the stored end offset
            stream.setPosition(position);
        }
    }

    protected final <T> void register(Class<T> type, TypeSerializer serializer) {
        // The registry is shared with objectSerializer, so types registered here are used by both
        // write and read.
        registry.add(TypeHelper.toDescriptor(type), new SerializerKey(0xff), serializer);
    }
}
