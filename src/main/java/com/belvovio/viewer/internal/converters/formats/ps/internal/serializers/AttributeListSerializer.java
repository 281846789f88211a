/*
 * Serializes a string-to-string dictionary as a presence flag, an int32 entry count and then each
 * key and value through the String serializer from the factory. On read, the same layout is
 * rebuilt into a new dictionary.
 */
package com.belvovio.viewer.internal.converters.formats.ps.internal.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.model.ContextFactory;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.StringDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.serializercore.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;

import java.util.Iterator;

public class AttributeListSerializer implements ObjectSerializer
{
    @Override
    public final void write(final Object value, final DataWriter writer)
    {
        writer.writeBoolean(value != null);
        if (value == null)
        {
            return;
        }
        final ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeHelper.toType(String.class));
        final StringDictionary map = (StringDictionary) value;
        // The count is taken before iterating, and read relies on exactly that many key/value
        // pairs following it.
        writer.writeInt32(map.getCount());
        final Iterator<ContextFactory> iterator = map.iterator();
        try
        {
            while (iterator.hasNext())
            {
                final ContextFactory entry = iterator.next();
                // Key before value, the order that read consumes them in.
                stringSerializer.write(entry.getKey(), writer);
                stringSerializer.write(entry.getValue(), writer);
            }
        }
        finally
        {
            // Release the enumerator if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final Object read(final DataReader reader)
    {
        if (!reader.readBoolean())
        {
            return null;
        }
        final ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeHelper.toType(String.class));
        // A fresh dictionary is created on every read and filled by one setValue call per pair, in
        // stream order.
        final StringDictionary result = new StringDictionary(null);
        // The post-decrement test reads exactly count pairs: a count of 2 runs the body twice, and
        // zero or a negative count reads none.
        for (int count = reader.readInt32(); count-- > 0;)
        {
            final String key = (String) stringSerializer.read(reader);
            final String value = (String) stringSerializer.read(reader);
            result.setValue(key, value);
        }
        return result;
    }
}
