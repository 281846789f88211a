/*
 * Decodes a record into a BinaryValue. After the base class consumes the optional id block and the
 * key, a 4-byte length is read and exactly that many bytes become the value's data.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.BinaryValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RawAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'tdta'
        return AbstractAtomReader.hasKey(stream, 1952740449);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(BinaryValue.class), 1952740449);

        BinaryValue returnValue = new BinaryValue(type);

        int size = ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0);
        // A negative length, or one above the bytes left, throws IllegalArgumentException before
        // the data is read; for example, length 100 with 40 bytes left is rejected.
        if (size < 0 || size > stream.getLength() - stream.getPosition())
        {
            throw new IllegalArgumentException("The data length exceeds the remaining data.");
        }
        returnValue.setData(ResourceDataReader.readBytes(stream, size));

        return returnValue;
    }
}
