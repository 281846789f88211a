/*
 * Decodes a record into a DoubleArrayValue. After the key, an 8-byte header holds a unit type and
 * a count, followed by count values, each as wide as TypeHelper.sizeOf(14) gives.
 */
package com.belvovio.viewer.internal.thirdparty.library.core.impl.readers;

import com.belvovio.viewer.internal.thirdparty.library.core.Stream;
import com.belvovio.viewer.internal.thirdparty.library.core.exceptions.format.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.DoubleArrayValue;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.io.ResourceDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class NumericArrayAtomReader extends AbstractAtomReader
{
    @Override
    public boolean matches(Stream stream)
    {
        // 'UnFl'
        return hasKey(stream, 1433290348);
    }

    @Override
    public KeyedResource parse(Stream stream)
    {
        ClassId type = AbstractAtomReader.readAtomWithKey(stream, TypeHelper.getTypeDescriptor(DoubleArrayValue.class), 1433290348);

        byte[] buffer = ResourceDataReader.readBytes(stream, 8L);

        // One 8-byte read supplies both header ints: the unit type at offset 0 and the count at
        // offset 4.
        int unitType = ByteConverter2.toInt(buffer, 0);
        int count = ByteConverter2.toInt(buffer, 4);
        // The product is taken as a long so a large count can't overflow int and slip past the
        // check; negative counts are also rejected.
        if (count < 0 || (long) count * TypeHelper.sizeOf(14) > stream.getLength() - stream.getPosition())
        {
            throw new InvalidFormatException("The value count exceeds the remaining data.");
        }

        double[] values = new double[count];

        // 14 is the type code whose size gives the width of one stored value
        buffer = ResourceDataReader.readBytes(stream, count * TypeHelper.sizeOf(14));

        // Value i is decoded from offset i times the width, so value 2 starts at twice the width.
        for (int i = 0; i < count; i++)
        {
            values[i] = ByteConverter2.toDouble(buffer, i * TypeHelper.sizeOf(14));
        }

        return new DoubleArrayValue(type, unitType, values);
    }

}
