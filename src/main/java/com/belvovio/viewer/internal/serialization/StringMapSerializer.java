/*
 * Converts a PropertyMap to and from binary as a presence flag, an entry count, then a name string
 * and a value string per entry, each through the registry's String serializer; deserialize replays
 * the pairs into a new map through setProperty.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.path.LayerProperty;
import com.belvovio.viewer.internal.c.a.cd.g.path.PropertyMap;
import com.belvovio.viewer.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

import java.util.Iterator;

public class StringMapSerializer implements ObjectSerializer
{
	@Override
	public final void serialize(Object value, BinaryWriter writer)
	{
		writer.writeBoolean(value != null);
		if (value == null)
		{
			return;
		}

		final ObjectSerializer stringSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));
		PropertyMap typedValue = (PropertyMap) value;
		// The reader trusts this count, so it must equal the number of entries the iterator yields
		// below.
		writer.writeInt(typedValue.getCount());

		final Iterator enumerator = typedValue.iterator();
		try
		{
			while (enumerator.hasNext())
			{
				LayerProperty i = (LayerProperty) enumerator.next();
				stringSerializer.serialize(i.getName(), writer);
				stringSerializer.serialize(i.getValue(), writer);
			}
		}
		finally
		{
			// This runs in finally so that a disposable iterator is released even when writing an
			// entry throws.
			if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
	}

	@Override
	public final Object deserialize(InputStreamReader2 reader)
	{
		if (!reader.readBoolean())
		{
			return null;
		}

		final ObjectSerializer stringSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));
		final PropertyMap result = new PropertyMap(null);

		int count = reader.readInt();

		// A count of 0 leaves the map empty.
		while (count-- > 0)
		{
			// Java evaluates arguments left to right, so the name is read before the value,
			// matching the write order.
			result.setProperty((java.lang.String) stringSerializer.deserialize(reader), (java.lang.String) stringSerializer.deserialize(reader));
		}

		return result;
	}
}
