/*
 * Checks TimeSpan2 values against the range and enumeration facets held in a DiagonalPaintContext.
 * validateObject converts any value to TimeSpan2 through the context's value accessor and then
 * calls the typed validate. That method runs each check whose flag bit is set and returns the
 * first failure as a ValidationFailure, or null if every check passes. Both the enumeration check
 * and the list overload use containsEqual, a linear scan that compares with TimeSpan2.compare.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.shapes3.errors.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.errors.ValidationFailure;

public class FacetValidator2 extends Validator {
    public InvalidStateException validateObject(Object dataValue, DiagonalPaintContext context) {
        TimeSpan2 value = TypeUtil.cast(context.getValueAccessor().changeType(dataValue, TypeUtil.typeOf(TimeSpan2.class)), TimeSpan2.class);

        return validate(value.getValue().getValue(), context);
    }

    @Override
    public InvalidStateException validate(TimeSpan2 dataValue, DiagonalPaintContext context)
    {
        FacetSet facets = context.getFacets();
        // With no facet set, flags is 0, every check is skipped and the value passes.
        int flags = (facets != null) ? facets.flags : 0;

        // Bit 64 gates maxInclusive, where a value equal to the bound passes. Bit 128
        // (maxExclusive) also rejects an equal value, and bits 256 and 512 do the same for the
        // lower bound.
        if ((flags & 64) != 0 && TimeSpan2.compare(dataValue.getValue(), TypeUtil.cast(facets.maxInclusive, TimeSpan2.class).getValue()) > 0) {
            return new ValidationFailure("The MaxInclusive constraint failed.", StringUtil.DEFAULT_FONT);
        }

        if ((flags & 128) != 0 && TimeSpan2.compare(dataValue.getValue(), TypeUtil.cast(facets.maxExclusive, TimeSpan2.class).getValue()) >= 0) {
            return new ValidationFailure("The MaxExclusive constraint failed.", StringUtil.DEFAULT_FONT);
        }

        if ((flags & 256) != 0 && TimeSpan2.compare(dataValue.getValue(), TypeUtil.cast(facets.minInclusive, TimeSpan2.class).getValue()) < 0) {
            return new ValidationFailure("The MinInclusive constraint failed.", StringUtil.DEFAULT_FONT);
        }

        if ((flags & 512) != 0 && TimeSpan2.compare(dataValue.getValue(), TypeUtil.cast(facets.minExclusive, TimeSpan2.class).getValue()) <= 0) {
            return new ValidationFailure("The MinExclusive constraint failed.", StringUtil.DEFAULT_FONT);
        }

        // Bit 16 gates the enumeration, so the value must compare equal to some listed entry.
        if ((flags & 16) != 0) {
            if (!containsEqual(dataValue.getValue(), facets.enumeration)) {
                return new ValidationFailure("The Enumeration constraint failed.", StringUtil.DEFAULT_FONT);
            }
        }

        return null;
    }

    @Override
    public boolean validate(Object nodes, ObjectArrayList nodes2, DiagonalPaintContext context)
    {
        return containsEqual(TypeUtil.cast(nodes, TimeSpan2.class).getValue(), nodes2);
    }

    private boolean containsEqual(TimeSpan2 value, ObjectArrayList list) {
        // An empty list yields false, so an empty enumeration rejects every value.
        for (int i = 0; i < list.size(); i++) {
            TimeSpan2 item = TypeUtil.cast(list.get_Item(i), TimeSpan2.class);
            if (TimeSpan2.compare(value.getValue(), item.getValue()) == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Untyped entry point; validateObject does the conversion to TimeSpan2 before the facet
     * checks.
     */
    @Override
    public RuntimeException validate(Object dataValue, DiagonalPaintContext context) {
        return validateObject(dataValue, context);
    }
}
