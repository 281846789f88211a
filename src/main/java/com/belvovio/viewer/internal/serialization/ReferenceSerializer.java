/*
 * Converts a TextStyleKey to and from binary, with a leading presence flag so that null is written
 * as a single false boolean. The fields go out in a fixed order (transform, name, style, variant,
 * rank, prefixed), and deserialize reads them back in that order and then picks a constructor from
 * style and rank.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ReferenceSerializer implements ObjectSerializer
{
	@Override
	public final void serialize(Object value, BinaryWriter writer)
	{
		writer.writeBoolean(value != null);
		if (value == null)
		{
			return;
		}

		final ObjectSerializer rectangleSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatRectangle.class));
		final ObjectSerializer stringSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));

		TextStyleKey typedValue = (TextStyleKey) value;
		// A copy of the transform is written through the registry's FloatRectangle serializer, and
		// the order of these writes must match the reads in deserialize.
		rectangleSerializer.serialize(typedValue.getTransform().copy(), writer);
		stringSerializer.serialize(typedValue.getName(), writer);
		writer.writeInt(typedValue.getStyle());
		writer.writeInt(typedValue.getVariant());
		writer.writeInt(typedValue.getRank());
		writer.writeBoolean(typedValue.isPrefixed());
	}

	@Override
	public final Object deserialize(InputStreamReader2 reader)
	{
		if (!reader.readBoolean())
		{
			return null;
		}

		final ObjectSerializer rectangleSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatRectangle.class));
		final ObjectSerializer stringSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));

		FloatRectangle transform = TypeHelper.cast(rectangleSerializer.deserialize(reader), FloatRectangle.class);
		java.lang.String name = (java.lang.String) stringSerializer.deserialize(reader);
		int style = reader.readInt();
		int variant =  reader.readInt();
		int rank = reader.readInt();
		boolean prefixed = reader.readBoolean();

		// Style 0 rebuilds the key from its name, and a prefixed name gains a leading "#", so name
		// "a" with prefixed true becomes "#a".
		if (style == 0)
		{
			if (prefixed)
			{
				name = Strings.concat(new String[]{"#", name});
			}

			return new TextStyleKey(transform.copy(), name);
		}

		// Otherwise a rank of -1 selects the variant constructor, and any other rank is passed on
		// instead.
		if (rank == -1)
		{
			return new TextStyleKey(transform.copy(), variant);
		}

		return new TextStyleKey(transform.copy(), rank);
	}
}
