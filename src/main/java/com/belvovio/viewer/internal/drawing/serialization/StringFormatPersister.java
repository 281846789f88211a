/*
 * Stores a StringFormat2 in a property map as a single byte array. Writing encodes it with the
 * binary serializer that SerializerRegistry holds for StringFormat2 and saves the bytes under
 * "StringFormatData", and reading decodes those bytes with the same registry serializer. Both
 * directions use a throwaway memory stream, so the map entry is self-contained and its layout is
 * defined entirely by that registered serializer.
 */
package com.belvovio.viewer.internal.drawing.serialization;

import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.core.api.graphics.internal.mapping.DeserializationContext;
import com.belvovio.viewer.internal.core.api.graphics.internal.mapping.PropertyMap;
import com.belvovio.viewer.internal.core.api.graphics.internal.mapping.SerializationContext;
import com.belvovio.viewer.internal.core.api.graphics.internal.mapping.ValueHandler;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.serialization4.BaseSerializer;

public class StringFormatPersister extends BaseSerializer
{
	public StringFormatPersister()
	{
		registerSerializer(StringFormat2.class, new StringFormatHandler());
	}

	private static class StringFormatHandler implements ValueHandler
	{
		@Override
		public final void write(Object owner, PropertyMap map, SerializationContext context)
		{
			StringFormat2 str = TypeHelper.<StringFormat2>cast(owner, StringFormat2.class);
			if (str == null)
				return;

			// The stream is disposed in the finally block even if serialization throws, and in
			// that case no map entry is set.
			MemoryStream2 stream = new MemoryStream2();
			try
			{
				SerializerRegistry.getSerializer(TypeHelper.typeOf(StringFormat2.class))
						.serialize(str, new BinaryWriter(stream));
				map.set("StringFormatData", stream.toArray());
			}
			finally
			{
				stream.dispose();
			}
		}

		@Override
		public final Object read(Object owner, PropertyMap map, SerializationContext context,
								 DeserializationContext deserContext)
		{
			// The key must match the one used in write, or every read finds no data.
			byte[] data =
					TypeHelper.<byte[]>cast(map.get("StringFormatData", TypeHelper.typeOf(byte[].class)), byte[].class);
			// When no bytes are found, null is returned before any stream is created.
			if (data == null)
			{
				return null;
			}

			// The registry lookup happens on each read, so whatever serializer is registered at
			// that moment must understand the stored bytes.
			Stream2 stream = new MemoryStream2(data);
			try
			{
				return SerializerRegistry.getSerializer(TypeHelper.typeOf(StringFormat2.class))
						.deserialize(new BinaryReader(stream));
			}
			finally
			{
				stream.dispose();
			}
		}
	}
}
