/*
 * Decodes a record whose payload is a single byte into a BooleanValue, after the base class
 * consumes the optional id block and the key.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BooleanAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'bool'
        return AbstractAtomReader.hasKey(stream, 1651470188);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(BooleanValue.class), 1651470188);

        BooleanValue returnValue = new BooleanValue(type);

        // The byte is signed, so 0xFF becomes -1 here.
        int value = ResourceDataReader.readBytes(stream, 1L)[0];

        // Only a byte equal to 1 gives true; 0, 2 or -1 all give false.
        returnValue.setValue(value == 1);

        return returnValue;
    }
}
