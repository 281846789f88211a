/*
 * Validates byte-array values against length, minimum-length, maximum-length and enumeration
 * facets taken from the validation context. The checks run in that order, and the first failure is
 * returned as a ValidationException object rather than thrown; a null result means the value
 * passed. The two check methods and validateObject all lead into validateBytes. Enumeration
 * membership compares bytes through the context's compare method.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.core.platform.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.platform.runtime.exceptions.ValidationException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class BinaryType extends Validator {
    public InvalidStateException validateObject(Object value, DiagonalPaintContext context) {
        return validateBytes(TypeUtil.cast(value, byte[].class), context);
    }


    public InvalidStateException validateBytes(byte[] value, DiagonalPaintContext context) {
        FacetsValue facets = context.getFacets();

        int length = value.length;
        // With no facets the flag word is 0, so every check is skipped and any array is accepted.
        int flags = facets != null ? facets.flags : 0;

        // Flag bits: 1 length, 2 minimum length, 4 maximum length, 0x10 enumeration
        if (flags != 0) {
            if ((flags & 1) != 0) {
                if (facets.length != length)
                    return new ValidationException("The actual length is not equal to the specified length.", StringUtil.DEFAULT_FONT);
            }

            if ((flags & 2) != 0) {
                if (length < facets.minLength)
                    return new ValidationException("The actual length is less than the MinLength value.", StringUtil.DEFAULT_FONT);
            }

            // Example: flags 6 enables both bounds. With minLength 2, maxLength 4 and a 5-byte
            // array, the minimum check passes and this check fails.
            if ((flags & 4) != 0) {
                if (facets.maxLength < length)
                    return new ValidationException("The actual length is greater than the MaxLength value.", StringUtil.DEFAULT_FONT);
            }

            if ((flags & 0x10) != 0) {
                if (!containsBytes(value, facets.enumeration, context))
                    return new ValidationException("The Enumeration constraint failed.", StringUtil.DEFAULT_FONT);
            }
        }

        return null;
    }

    @Override
    public boolean isInEnumeration(Object value, ObjectArrayList enumeration, DiagonalPaintContext context) {
        return containsBytes(TypeUtil.cast(value, byte[].class), enumeration, context);
    }

    /**
     * Returns true at the first entry the context compares equal (result 0). An empty enumeration
     * yields false, so an active enumeration facet with no entries rejects every value.
     */
    private boolean containsBytes(byte[] value, ObjectArrayList enumeration, DiagonalPaintContext context) {
        for (int i = 0; i < enumeration.size(); i++) {
            if (context.compare(value, TypeUtil.cast(enumeration.get_Item(i), byte[].class)) == 0)
                return true;
        }

        return false;
    }

    @Override
    public RuntimeException checkBytes(byte[] value, DiagonalPaintContext context) {
        return validateBytes(value, context);
    }

    @Override
    public RuntimeException checkObject(Object value, DiagonalPaintContext context) {
        return validateObject(value, context);
    }
}
