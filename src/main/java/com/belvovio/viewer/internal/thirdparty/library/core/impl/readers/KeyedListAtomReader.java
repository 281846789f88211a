/*
 * Decodes a record into a ComplexObjectValue. After the key come a 4-byte version, a Pascal-string
 * name, a sized class id, a 4-byte item count and that many nested items. The value is created
 * before the loop with the still-empty items array, which the loop then fills. Each item is parsed
 * by ResourceReader.read, and a null result becomes a RawBytesValue with an empty id and a
 * four-byte size.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.thirdparty.library.core.exceptions.format.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.values.ComplexObjectValue;
import com.belvovio.viewer.internal.values.RawBytesValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class KeyedListAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'ObAr'
        return AbstractAtomReader.hasKey(stream, 1331839346);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(ComplexObjectValue.class), 1331839346);

        // readInt gives 0 on a short read rather than failing, so a truncated version is not
        // detected here.
        int version = readInt(stream);

        String name = ResourceDataReader.readPascalString(stream);
        // Unlike the array reader, the class id here comes from sized bytes, with no signed flag.
        ClassId classId = new ClassId(ResourceDataReader.readSizedBytes(stream));
        int count = ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0);
        // A negative count, or one above the bytes left, is rejected before the array is
        // allocated.
        if (count < 0 || count > stream.getLength() - stream.getPosition())
        {
            throw new InvalidFormatException("The item count exceeds the remaining data.");
        }

        KeyedResource[] items = new KeyedResource[count];
        ComplexObjectValue returnValue = new ComplexObjectValue(version, type, classId, name, items);

        for (int itemNumber = 0; itemNumber < count; itemNumber++)
        {
            KeyedResource item = ResourceReader.read(stream.toStreamContainer().toInputStream());
            if (item == null)
            {
                int size = ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0);
                item = new RawBytesValue(ClassId.empty(), size);
            }

            items[itemNumber] = item;
        }

        return returnValue;
    }
}
