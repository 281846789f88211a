/*
 * Decodes a record into an ObjectCollectionValue made of a four-byte count and that many nested
 * items parsed by ResourceReader.read. Any item the reader returns null for becomes a
 * RawBytesValue holding an empty id and a four-byte size. The items are gathered into an array and
 * set on the collection after the loop.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.thirdparty.library.core.exceptions.format.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.values.ObjectCollectionValue;
import com.belvovio.viewer.internal.values.RawBytesValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ListAtomReader extends AbstractAtomReader
{
	@Override
	public boolean matches(Stream stream)
	{
		// 'obj '
		return AbstractAtomReader.hasKey(stream, 1868720672);
	}

	@Override
	public KeyedResource parse(Stream stream)
	{
		ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(ObjectCollectionValue.class), 1868720672);

		ObjectCollectionValue collection = new ObjectCollectionValue(type);

		int count = ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0);
		// The count is checked against the bytes left before the array is allocated; for example,
		// count 50 with 20 bytes left throws, and so does any negative count.
		if (count < 0 || count > stream.getLength() - stream.getPosition())
		{
			throw new InvalidFormatException("The item count exceeds the remaining data.");
		}

		KeyedResource[] items = new KeyedResource[count];

		for (int itemNumber = 0; itemNumber < count; itemNumber++)
		{
			KeyedResource item = ResourceReader.read(stream.toStreamContainer().toInputStream());

			if (item == null)
			{
				// The fallback consumes only a four-byte size.
				int size = ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0);
				item = new RawBytesValue(ClassId.empty(), size);
			}
			items[itemNumber] = item;
		}

		collection.setItems(items);

		return collection;
	}
}
