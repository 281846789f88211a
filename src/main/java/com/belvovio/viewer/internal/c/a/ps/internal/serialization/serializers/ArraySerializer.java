/*
 * Serializes arrays as an int length followed by each element through ValueSerializer, and reads
 * them back into a Java array. Both directions use getDeclaringType() of the constructor's ClrType
 * as the element type, so the written and read element types match.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ValueSerializer;

import java.lang.reflect.Array;

public class ArraySerializer implements ObjectSerializer {

    private final ClrType elementType;

    public ArraySerializer(ClrType elementType) {
        this.elementType = elementType;
    }

    @Override
    public final void write(Object obj, DataWriter writer) {
        Array2 array = TypeHelper.tryCast(obj, Array2.class);
        // When tryCast gives null, only -1 is written, and read maps any negative length back to
        // null; a length of 0 stays an empty array.
        if (array == null) {
            writer.writeInt(-1);
            return;
        }

        int length = array.getLength();
        writer.writeInt(length);
        if (length > 0) {
            ClrType elementType = this.elementType.getDeclaringType();
            for (int i = 0; i < length; ++i) {
                ValueSerializer.write(array.getItemAt(i), elementType, writer);
            }
        }
    }

    @Override
    public final Object read(DataReader reader) {
        int length = reader.readInt();
        if (length < 0) {
            return null;
        }

        ClrType elementType = this.elementType.getDeclaringType();
        // Array.newInstance makes an array of the element's underlying class, and Array.set stores
        // each value read; for example, a length of 3 reads three values into indices 0 to 2.
        Object array = Array.newInstance(elementType.getUnderlyingClass(), length);
        if (length > 0) {
            for (int i = 0; i < length; ++i) {
                Array.set(array, i, ValueSerializer.read(elementType, reader));
            }
        }

        return array;
    }
}
