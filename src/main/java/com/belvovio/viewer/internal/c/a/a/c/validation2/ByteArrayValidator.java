package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.exceptions.SystemException;
import com.belvovio.viewer.internal.core.api.ported.runtime.system.EmptyArrays;
import com.belvovio.viewer.internal.schema.SchemaException;
import com.belvovio.viewer.internal.core.api.ported.runtime.collections.ObjectList;
import com.belvovio.viewer.internal.core.api.ported.runtime.interop.TypeUtils;

/**
 * Length and enumeration checks for byte array values; the length is the number of bytes.
 */
public class ByteArrayValidator extends PropertyBlock {
    /**
     * Validates the length and enumeration constraints.
     *
     * @return the error, or null on success
     */
    public SystemException validate(Object value, SchemaType valueType) {
        // Object values are cast to byte[] and handled by the typed overload.
        return validate(TypeUtils.cast(value, byte[].class), valueType);
    }

    /**
     * Validates the length and enumeration constraints.
     *
     * @return the error, or null on success
     */
    public SystemException validate(byte[] value, SchemaType valueType) {
        ScanState cons = valueType.getItemType();
        // A null array throws here, before any constraint is examined.
        int len = value.length;
        int flags = cons != null ? cons.startIndex : 0;
        // Flag bits: 1 exact length, 2 minimum, 4 maximum, 16 enumeration; with flags 0 every
        // check is skipped.
        if (flags != 0) {
            if ((flags & 1) != 0 && cons.count != len) {
                return new SchemaException("The actual length is not equal to the specified length.", EmptyArrays.NO_ARGUMENTS);
            }

            // Bounds are inclusive, so a length equal to either limit passes.
            if ((flags & 2) != 0 && len < cons.baseIndex) {
                return new SchemaException("The actual length is less than the MinLength value.", EmptyArrays.NO_ARGUMENTS);
            }

            if ((flags & 4) != 0 && cons.capacity < len) {
                return new SchemaException("The actual length is greater than the MaxLength value.", EmptyArrays.NO_ARGUMENTS);
            }

            if ((flags & 16) != 0 && !this.containsBytes(value, cons.keyList, valueType)) {
                return new SchemaException("The Enumeration constraint failed.", EmptyArrays.NO_ARGUMENTS);
            }
        }

        return null;
    }

    @Override
    public boolean containsValue(Object value, ObjectList values, SchemaType valueType) {
        return containsBytes(TypeUtils.cast(value, byte[].class), values, valueType);
    }

    /**
     * Checks whether the value is one of the enumeration values.
     *
     * @param value value used for enumeration validation
     * @param values values in the enumeration constraint
     * @return true if the value is found in the values
     */
    private boolean containsBytes(byte[] value, ObjectList values, SchemaType valueType) {
        for (int i = 0; i < values.size(); i++) {
            // Each enumeration entry is cast to byte[] and compared with the type's compare; zero
            // means equal.
            if (valueType.compare(value, TypeUtils.cast(values.get(i), byte[].class)) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Called when the static type is already byte[], so no cast is needed.
     */
    @Override
    public RuntimeException checkValue(byte[] value, SchemaType valueType) {
        return validate(value, valueType);
    }

    @Override
    public RuntimeException checkValue(Object value, SchemaType valueType) {
        return validate(value, valueType);
    }
}
