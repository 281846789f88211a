/*
 * Decodes a record whose payload is one 8-byte floating-point value into a DoubleValue, read right
 * after the optional id block and key consumed by the base class.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class NumberAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'doub'
        return AbstractAtomReader.hasKey(stream, 1685026146);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(DoubleValue.class), 1685026146);

        DoubleValue returnValue = new DoubleValue(type);

        returnValue.setValue(ByteConverter2.toDouble(ResourceDataReader.readBytes(stream, 8L), 0));
        return returnValue;
    }
}
