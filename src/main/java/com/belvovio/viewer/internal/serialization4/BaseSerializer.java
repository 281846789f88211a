/*
 * Base for serializers that hand a value to a ValueSerializer and frame it with a presence flag
 * and an end offset. Subclasses call registerSerializer to add type handlers to the
 * CaretAnnotation shared with that context. writeObject writes a placeholder for the offset,
 * serializes the value, then goes back and writes the real end position into the placeholder.
 * readObject deserializes the value and then seeks to that stored offset.
 */
package com.belvovio.viewer.internal.serialization4;

import com.belvovio.viewer.internal.core.engine.impl.internal.mapping.ButtonAppearance;
import com.belvovio.viewer.internal.core.engine.impl.internal.mapping.CaretAnnotation;
import com.belvovio.viewer.internal.core.engine.impl.internal.mapping.Countable;
import com.belvovio.viewer.internal.core.engine.impl.internal.values.ValueSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;

public abstract class BaseSerializer implements Serializer {

    private final ValueSerializer   context;
    private final CaretAnnotation serializerRegistry;

    protected BaseSerializer() {
        this.context = new ValueSerializer();
        this.serializerRegistry = new CaretAnnotation();
        // The registry is attached here, so serializers registered later through
        // registerSerializer are visible to the context.
        this.context.setRegistry(this.serializerRegistry);
    }

    @Override
    public final void writeObject(Object data, BinaryWriter writer) {
        writer.writeBoolean(data != null);
        if (data == null)
            return;
        Stream2 stream = writer.getBaseStream();
        long posOffset = stream.getPosition();
        // Reserve room for the end offset and patch it once the value is written
        writer.writeLong(0L);
        this.context.serialize(stream, data);
        long curPos = stream.getPosition();
        // For example, if the placeholder starts at 100 and the value ends at 150, the code seeks
        // to 100, writes 150, then returns to 150.
        stream.setPosition(posOffset);
        writer.writeLong(curPos);
        // Moving back to the end lets later writes follow the value instead of overwriting it.
        stream.setPosition(curPos);
    }

    @Override
    public final Object readObject(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;
        long valueOffset = reader.readLong();
        Stream2 stream = reader.getBaseStream();
        try {
            return this.context.deserialize(stream);
        }
        finally {
           // Seeking to the stored end offset leaves the stream just past the value, even if
           // deserialize stopped early or threw.
           stream.setPosition(valueOffset);
        }
    }

    /**
     * Each type is registered with a ButtonAppearance built from 255 and the given Countable
     * handler.
     */
    protected final <T> void registerSerializer(Class<T> cls, Countable serializer) {
        this.serializerRegistry.register(TypeHelper.typeOf(cls), new ButtonAppearance(255), serializer);
    }

}
