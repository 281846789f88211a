/*
 * Decodes a record holding a length-prefixed byte string into an AsciiStringValue. The base class
 * handles the key check, then a 4-byte length is read. The bytes are decoded with the "us-ascii"
 * decoder from ValueFactory.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.AsciiStringValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class AsciiAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'alis'
        return AbstractAtomReader.hasKey(stream, 1634494835);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(AsciiStringValue.class), 1634494835);
        
        AsciiStringValue returnValue = new AsciiStringValue(type);

        // the content is preceded by its length
        int size = ByteConverter2.toInt(ResourceDataReader.readBytes(stream, 4L), 0);
        // A negative length, or one past the remaining bytes, throws IllegalArgumentException
        // before any buffer is allocated; for example, length 12 with 5 bytes left is rejected.
        if (size < 0 || size > stream.getLength() - stream.getPosition())
        {
            throw new IllegalArgumentException("The string length exceeds the remaining data.");
        }
        byte[] text = ResourceDataReader.readBytes(stream, size);

        // The whole buffer is decoded, from offset 0 to its length.
        returnValue.setText(ValueFactory.fromString("us-ascii").decode(text, 0, text.length));
        return returnValue;
    }
}
