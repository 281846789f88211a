/*
 * Checks a date-time value against a type's range and enumeration facets. The raw-object entry
 * points first convert the value through type.getContext().toValue and unwrap it. The checks run
 * in a fixed order, and the first failure returns a RenderState; null means every active facet
 * passed. The two overrides at the end simply forward to these methods.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.exceptions.RenderState;

public class FacetValidator extends Validator
{
	public InvalidStateException checkFacetsForValue(Object value, DiagonalPaintContext type)
	{
		DateTimeValue val = type.getContext().toValue(value);
		return checkFacets(val.getValue().getValue(), type);
	}

	public InvalidStateException checkFacets(DateTimeValue value, DiagonalPaintContext type)
	{
		Object v = value.getValue();
		FacetSet facets = type.getFacetSet();
		// Without a facet set the flags are 0, so every check is skipped and null is returned.
		int flags = facets != null ? facets.flags : 0;

		// Flag bits: 64 maxInclusive fails on >, 128 maxExclusive on >=, 256 minInclusive on <,
		// and 512 minExclusive on <=. For example, with a bound of 10, a value of 10 passes
		// maxInclusive but fails maxExclusive.
		if ((flags & 64) != 0 && type.compare(v, ((DateTimeValue)facets.maxInclusive).getValue()) > 0)
			return new RenderState("The MaxInclusive constraint failed.", StringUtil.DEFAULT_FONT);

		if ((flags & 128) != 0 && type.compare(v, ((DateTimeValue)facets.maxExclusive).getValue()) >= 0)
			return new RenderState("The MaxExclusive constraint failed.", StringUtil.DEFAULT_FONT);

		if ((flags & 256) != 0 && type.compare(v, ((DateTimeValue)facets.minInclusive).getValue()) < 0)
			return new RenderState("The MinInclusive constraint failed.", StringUtil.DEFAULT_FONT);

		if ((flags & 512) != 0 && type.compare(v, ((DateTimeValue)facets.minExclusive).getValue()) <= 0)
			return new RenderState("The MinExclusive constraint failed.", StringUtil.DEFAULT_FONT);

		// Bit 16 is the enumeration check. Matching uses type.compare equal to 0, not equals().
		if ((flags & 16) != 0 && !isEnumerated(value.getValue(), facets.enumeration, type))
			return new RenderState("The Enumeration constraint failed.", StringUtil.DEFAULT_FONT);

		return null;
	}

	@Override
	public boolean isInEnumeration(Object value, ObjectArrayList enumeration, DiagonalPaintContext type)
	{
		DateTimeValue val = type.getContext().toValue(value);
		return isEnumerated(val.getValue(), enumeration, type);
	}

	private boolean isEnumerated(DateTimeValue value, ObjectArrayList enumeration, DiagonalPaintContext type)
	{
		// This is a linear scan, so an empty enumeration always yields false.
		for (int i = 0; i < enumeration.size(); i++)
		{
			if (type.compare(value.getValue(), ((DateTimeValue)enumeration.get_Item(i)).getValue()) == 0)
				return true;
		}
		return false;
	}

	@Override
	public RuntimeException getFacetError(DateTimeValue value, DiagonalPaintContext type)
	{
		return checkFacets(value, type);
	}

	@Override
	public RuntimeException getFacetErrorForValue(Object value, DiagonalPaintContext type)
	{
		return checkFacetsForValue(value, type);
	}
}
