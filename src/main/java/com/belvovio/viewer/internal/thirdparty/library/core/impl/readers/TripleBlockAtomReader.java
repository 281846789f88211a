/*
 * Decodes a record into a TypedEnumValue built from two sized ids, read back to back after the key
 * that the base class consumes.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TripleBlockAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'enum'
        return hasKey(stream, 1701737837);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(TypedEnumValue.class), 1701737837);

        // The first id read is passed first; reversing these calls would swap the two ids in the
        // value.
        ClassId firstId = new ClassId(ResourceDataReader.readSizedBytes(stream));
        ClassId secondId = new ClassId(ResourceDataReader.readSizedBytes(stream));
        return new TypedEnumValue(type, firstId, secondId);
    }
}
