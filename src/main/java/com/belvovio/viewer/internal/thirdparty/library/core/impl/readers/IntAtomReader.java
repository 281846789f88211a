/*
 * Decodes a record whose payload is one 4-byte integer into an IntValue. The base class first
 * consumes the optional id block and the key, so the integer is read from just past the key and
 * converted with ByteConverter2.toInt from offset 0.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IntAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'long'
        return AbstractAtomReader.hasKey(stream, 1819242087);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(IntValue.class), 1819242087);

        IntValue returnValue = new IntValue(type);

        // No range check is needed, since every 4-byte pattern is a valid int.
        returnValue.setValue(ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0));

        return returnValue;
    }
}
