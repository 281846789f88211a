package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.system.EmptyArrays;
import com.belvovio.viewer.internal.core.api.ported.runtime.system.SizedValue;
import com.belvovio.viewer.internal.schema.SchemaException;
import com.belvovio.viewer.internal.core.api.ported.runtime.collections.ObjectList;
import com.belvovio.viewer.internal.core.api.ported.runtime.interop.TypeUtils;
import com.belvovio.viewer.internal.core.api.ported.runtime.exceptions.SystemException;

/**
 * Checks exact length, minimum length, maximum length and enumeration constraints on values that
 * expose a length.
 */
public class LengthEnumValidator extends PropertyBlock {
    /**
     * Validates the length and enumeration constraints.
     *
     * @return the error, or null on success
     */
    public SystemException validate(Object value, SchemaType valueType) {
        SizedValue val = TypeUtils.as(value, SizedValue.class);
        ScanState cons = valueType.getItemType();
        // No item type means no flags, so every check is skipped and the value passes.
        int flags = cons != null ? cons.startIndex : 0;
        // bits 1, 2 and 4: length, minimum and maximum length
        if ((flags & 7) != 0) {
            int len = val.getLength();
            if ((flags & 1) != 0 && cons.count != len) {
                return new SchemaException("The actual length is not equal to the specified length.", EmptyArrays.NO_ARGUMENTS);
            }

            // Bounds are inclusive, e.g. a minimum of 3 accepts length 3 and rejects 2.
            if ((flags & 2) != 0 && len < cons.baseIndex) {
                return new SchemaException("The actual length is less than the MinLength value.", EmptyArrays.NO_ARGUMENTS);
            }

            if ((flags & 4) != 0 && cons.capacity < len) {
                return new SchemaException("The actual length is greater than the MaxLength value.", EmptyArrays.NO_ARGUMENTS);
            }
        }

        // Bit 16 is checked even when no length bit is set; matching uses the type's own compare.
        if ((flags & 16) != 0 && !this.containsValue(value, cons.keyList, valueType)) {
            return new SchemaException("The Enumeration constraint failed.", EmptyArrays.NO_ARGUMENTS);
        }

        return null;
    }

    /**
     * Checks whether the value is one of the enumeration values.
     *
     * @param value value used for enumeration validation
     * @param values values in the enumeration constraint
     * @return true if the value is found in the values
     */
    @Override
    public boolean containsValue(Object value, ObjectList values, SchemaType valueType) {
        // An empty enumeration list matches nothing, so the constraint then always fails.
        for (int i = 0; i < values.size(); i++) {
            if (valueType.compare(value, values.get(i)) == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public RuntimeException checkValue(Object value, SchemaType valueType) {
        return validate(value, valueType);
    }
}
