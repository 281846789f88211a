/*
 * Decodes a record into a NamedArrayValue: after the key come a Pascal-string key, a flagged id
 * block, a four-byte item count and that many nested items. Each item is first handed to
 * ResourceReader.read. When that yields null, the item is stored as a RawBytesValue holding a
 * sized id and a four-byte size.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.thirdparty.library.core.exceptions.format.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.RawBytesValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ArrayAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'Objc'
        return hasKey(stream, 1331849827);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = readAtomWithKey(stream, TypeHelper.getTypeDescriptor(NamedArrayValue.class), 1331849827);

        String key = ResourceDataReader.readPascalString(stream);

        int classIdLength = 0;
        boolean[] signed = { false };
        ClassId classId = new ClassId(ResourceDataReader.readFlaggedBytes(stream, signed), signed[0]);

        int count = ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0);
        // The count can't exceed the bytes left, which keeps a corrupt value from allocating a
        // huge array; a negative count is rejected for the same reason.
        if (count < 0 || count > stream.getLength() - stream.getPosition())
        {
            throw new InvalidFormatException("The item count exceeds the remaining data.");
        }

        KeyedResource[] items = new KeyedResource[count];
        for (int itemNumber = 0; itemNumber < count; itemNumber++)
        {
            // For each item, ResourceReader.read gets an input stream obtained from this stream.
            KeyedResource item = ResourceReader.read(stream.toStreamContainer().toInputStream());
            if (item == null)
            {
                // On the fallback path the id is read as sized bytes, then a four-byte size, and
                // both are stored in a RawBytesValue.
                ClassId itemType = new ClassId(ResourceDataReader.readSizedBytes(stream));
                int size = ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0);
                item = new RawBytesValue(itemType, size);
            }

            items[itemNumber] = item;
        }

        // The constructor takes the type id from the key check, then the id block, then the key
        // string, which is not the order they were read in.
        return new NamedArrayValue(type, classId, key, items);
    }
}
