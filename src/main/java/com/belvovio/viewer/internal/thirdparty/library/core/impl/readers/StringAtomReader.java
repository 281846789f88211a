/*
 * Decodes a record whose payload is a single Pascal string into a StringValue. The string is read
 * with ResourceDataReader.readPascalString right after the optional id block and key consumed by
 * the base class.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.StringValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class StringAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'TEXT'
        return hasKey(stream, 1413830740);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(StringValue.class), 1413830740);

        StringValue returnValue = new StringValue(type);

        String value = ResourceDataReader.readPascalString(stream);

        returnValue.setValue(value);

        return returnValue;
    }

}
