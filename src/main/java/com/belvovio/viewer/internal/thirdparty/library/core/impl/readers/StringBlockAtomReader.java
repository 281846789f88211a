/*
 * Decodes a record into a NamedStringValue from, in order, a Pascal-string name and three sized
 * ids, which are passed to the constructor as obj, enumId and enumValue. The name is not a
 * constructor argument; it is set on the value afterwards.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.values.NamedStringValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class StringBlockAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'Enmr'
        return AbstractAtomReader.hasKey(stream, 1164864882);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(NamedStringValue.class), 1164864882);

        String name = ResourceDataReader.readPascalString(stream);

        // These three reads must stay in this order, since each one begins where the previous one
        // ended.
        ClassId obj = new ClassId(ResourceDataReader.readSizedBytes(stream));

        ClassId enumId = new ClassId(ResourceDataReader.readSizedBytes(stream));

        ClassId enumValue = new ClassId(ResourceDataReader.readSizedBytes(stream));

        NamedStringValue returnValue = new NamedStringValue(type, obj, enumId, enumValue);

        returnValue.setName(name);

        return returnValue;
    }
}
