/*
 * Checks a value against the length, minLength, maxLength and enumeration facets of the given
 * DiagonalPaintContext, with the bits of FacetSet.flags choosing which checks run. validate hands
 * off to checkFacets, which returns a FacetException for the first failed check, or null when
 * every check passes; nothing is thrown.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.shapes3.exceptions.FacetException;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

public class FacetValidator3 extends Validator {
    public InvalidStateException checkFacets(Object returnValue, DiagonalPaintContext h1) {
        SystemArray singleArray = (TypeUtil.cast(returnValue, SystemArray.class));
        FacetSet facets = h1.getFacets();
        int flags;
        // With no facet set the flags are 0, so every check is skipped and the result is null.
        if (facets != null) {
            flags = facets.flags;
        } else {
            flags = 0;
        }
        if ((flags & 7) != 0) {
            int length = singleArray.getLength();
            // Checks run in the order length, min, max, enumeration. For example, flags 0x3 with a
            // length facet of 5 and an array of 3 fail the exact-length check, so the minLength
            // check is never reached.
            if ((flags & 1) != 0 && facets.length != length) {
                return new FacetException("The actual length is not equal to the specified length.",
                        StringUtil.DEFAULT_FONT);
            }
            if ((flags & 2) != 0 && length < facets.minLength) {
                return new FacetException("The actual length is less than the MinLength value.",
                        StringUtil.DEFAULT_FONT);
            }
            if ((flags & 4) != 0 && facets.maxLength < length) {
                return new FacetException("The actual length is greater than the MaxLength value.",
                        StringUtil.DEFAULT_FONT);
            }
        }
        if ((flags & 0x10) != 0 &&
                !matchesEnumeration(returnValue, facets.enumeration, h1)) {
            return new FacetException("The Enumeration constraint failed.",
                    StringUtil.DEFAULT_FONT);
        }
        return null;
    }

    @Override
    public boolean matchesEnumeration(Object returnValue, ObjectArrayList enumeration, DiagonalPaintContext h1) {
        // Linear scan that uses the context's compare; an empty list returns false, so with bit
        // 0x10 set and no enumeration values every value is rejected.
        for (int i = 0; i < enumeration.size(); i++) {
            if (h1.compare(returnValue, enumeration.get_Item(i)) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RuntimeException validate(Object returnValue, DiagonalPaintContext h1) {
        return checkFacets(returnValue, h1);
    }
}
