/*
 * Writes a sequence as an int element count followed by each element, encoded by ValueDispatch
 * with the element type of the array descriptor. Writing accepts anything TypeHelper can view as
 * ArrayUtils2, while reading yields either null or a plain Java array built by reflection. For
 * example, three elements are written as the int 3 and then three values, and they come back as a
 * new array of length 3.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serializers;

import com.belvovio.viewer.internal.io.cache.ValueDispatch;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.reflect.Array;

public class ArraySerializer implements ObjectSerializer
{
    /**
     * Descriptor of the whole array; only its element type is used, and it is looked up on each
     * call.
     */
    private final TypeDescriptor arrayType;
    
    public ArraySerializer(final TypeDescriptor arrayType) {
        this.arrayType = arrayType;
    }
    
    @Override
    public final void serialize(final Object o, final BinaryWriter binaryWriter) {
        final ArrayUtils2 arrayUtils2 = TypeHelper.asType(o, ArrayUtils2.class);
        if (arrayUtils2 == null) {
            // a length of -1 marks a null array
            binaryWriter.writeInt(-1);
            return;
        }
        final int size = arrayUtils2.size();
        binaryWriter.writeInt(size);
        if (size > 0) {
            final TypeDescriptor elementType = this.arrayType.getElementType();
            for (int i = 0; i < size; ++i) {
                ValueDispatch.writeValue(arrayUtils2.getElement(i), elementType, binaryWriter);
            }
        }
    }
    
    @Override
    public final Object deserialize(final InputStreamReader2 inputStreamReader2) {
        final int length = inputStreamReader2.readInt();
        // Any negative count, not only -1, is read as a null array.
        if (length < 0) {
            return null;
        }
        final TypeDescriptor elementType = this.arrayType.getElementType();
        // Array.newInstance with a primitive runtime class creates a primitive array, and
        // Array.set then unboxes each value it reads.
        final Object instance = Array.newInstance(elementType.getRuntimeClass(), length);
        if (length > 0) {
            for (int i = 0; i < length; ++i) {
                Array.set(instance, i, ValueDispatch.readValue(elementType, inputStreamReader2));
            }
        }
        return instance;
    }
}
