/*
 * Decodes a record into a NumericPairValue whose payload is a 4-byte integer followed by an 8-byte
 * floating-point value, read in that order right after the key consumed by the base class.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IntDoubleAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'UntF'
        return hasKey(stream, 1433302086);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(NumericPairValue.class), 1433302086);

        NumericPairValue returnValue = new NumericPairValue(type);

        // The int must be read first; swapping these two calls would split the 12 payload bytes at
        // the wrong boundary.
        returnValue.setIntValue(ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0));
        returnValue.setDoubleValue(ByteConverter2.toDouble(ResourceDataReader.readBytes(stream, 8L), 0));

        return returnValue;
    }
}
