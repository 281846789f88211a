/*
 * Writes an object as a presence flag and, for non-null values, an 8-byte end position followed by
 * a payload from the type registry, then reads that layout back. The end position is patched in
 * after the payload is written. A reader can therefore jump past the payload however much of it
 * the registry consumed. Subclasses add per-type serializers through registerSerializer.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization;

import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.registry.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.ps.internal.registry.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.ps.internal.registry.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.runtime.streams.ImageSource;

public abstract class ObjectSerializer implements com.belvovio.viewer.internal.c.a.ps.internal.serializercore.ObjectSerializer
{
    private final ANSI_ENCODING typeRegistry = new ANSI_ENCODING();
    private final CaretAnnotation typeSerializers = new CaretAnnotation();

    protected ObjectSerializer()
    {
        // Attaching the map here means serializers added later through registerSerializer are used
        // by the registry on both write and read.
        typeRegistry.setTypeMap(typeSerializers);
    }

    @Override
    public final void write(final Object value, final DataWriter writer)
    {
        writer.writeBoolean(value != null);
        if (value == null)
        {
            return;
        }
        final ImageSource stream = writer.getStream();
        final long startPos = stream.getPosition();
        // Placeholder for the end position, patched after the payload is written
        writer.writeInt64(0L);
        typeRegistry.serialize(stream, value);
        final long endPos = stream.getPosition();
        // Seek back to the placeholder, overwrite it with the absolute end position, then return
        // to the end. For example, a placeholder at 100 and a payload ending at 160 writes 160 at
        // position 100 and leaves the stream at 160.
        stream.setPosition(startPos);
        writer.writeInt64(endPos);
        stream.setPosition(endPos);
    }

    @Override
    public final Object read(final DataReader reader)
    {
        if (!reader.readBoolean())
        {
            return null;
        }
        final long endPos = reader.readInt64();
        final ImageSource stream = reader.getStream();
        try
        {
            return this.typeRegistry.deserialize(stream);
        }
        finally
        {
            // Seeking to the stored end inside finally leaves the stream just after this object,
            // even if deserialization reads too little or throws.
            stream.setPosition(endPos);
        }
    }

    protected final <T> void registerSerializer(final Class<T> type, final Countable serializer)
    {
        this.typeSerializers.register(TypeHelper.toType(type), new ButtonAppearance(255), serializer);
    }
}
