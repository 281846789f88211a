/*
 * Estimates how many bytes values of a type take. primitiveSize maps primitive and boxed classes
 * to fixed sizes, and generic types count as one pointer of PointerSize.size(). Other types are
 * summed field by field, recursing into value-type fields and counting class-typed fields as one
 * pointer each. No padding or alignment is added, so a type with one int field and one double
 * field comes to 12 bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.FieldBase;
import com.belvovio.viewer.internal.components.imaging.core.impl.reflection2.PointerSize;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class ElementSizes {

    public static long sizeOf(Class<?> type, int elementCount) {
        TypeDescriptor desc = TypeHelper.getTypeDescriptor(type);
        return ElementSizes.elementSize(desc) * elementCount;
    }
    
    public static int elementSize(TypeDescriptor type) {
        if (type.isPrimitive()) {
            return primitiveSize(type);
        } else if (type.isGenericType()) {
            return PointerSize.size();
        } else {
            int bytes = 0;
            // A field whose type is neither primitive, value type nor class adds nothing to the
            // total.
            for(FieldBase field : type.getFields(52)) {
                TypeDescriptor fieldType = field.getType();
                if(fieldType.isPrimitive()) {
                    bytes += primitiveSize(fieldType);
                } else if(fieldType.isValueType()) {
                    bytes += elementSize(fieldType);
                } else if(fieldType.isClass()) {
                    bytes += PointerSize.size();
                }
            }
            return bytes;
        }
    }
    
    /**
     * Primitive and boxed forms give the same size, so int.class and Integer.class both give 4.
     * Any class not listed here raises ArgumentException2.
     */
    private static int primitiveSize(TypeDescriptor type) {
        Class clazz = type.getRuntimeClass();
        if(clazz == java.lang.Boolean.TYPE || clazz == java.lang.Boolean.class) {
            return 1;
        }
        if(clazz == java.lang.Byte.TYPE || clazz == java.lang.Byte.class) {
            return 1;
        }
        if(clazz == java.lang.Short.TYPE || clazz == java.lang.Short.class) {
            return 2;
        }
        if(clazz == java.lang.Integer.TYPE || clazz == java.lang.Integer.class) {
            return 4;
        }
        if(clazz == java.lang.Long.TYPE || clazz == java.lang.Long.class) {
            return 8;
        }
        if(clazz == java.lang.Float.TYPE || clazz == java.lang.Float.class) {
            return 4;
        }
        if(clazz == java.lang.Double.TYPE || clazz == java.lang.Double.class) {
            return 8;
        }
        if(clazz == java.lang.Character.TYPE || clazz == java.lang.Character.class) {
            return 2;
        }
        throw new ArgumentException2("primitiveType");
    }
}
