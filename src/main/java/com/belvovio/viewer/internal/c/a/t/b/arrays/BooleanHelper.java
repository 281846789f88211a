/*
 * Converts booleans to and from integers and strings and orders them against boxed values, with
 * false ordered before true.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.FormulaException;
import com.belvovio.viewer.internal.calendar3.CultureData;

public final class BooleanHelper
{
	public static int compareBoxed(boolean self, Object obj)
	{
		// null ranks below any boolean, so the result is 1; only an object whose class is exactly
		// Boolean is compared, other types throw.
		if (obj == null)
			return 1;

		if (obj.getClass() != Boolean.class)
			throw new ArgumentException2("Object is not a Boolean.");

		boolean val = ValueConverter.toBoolean(obj);

		// false sorts first: compareBoxed(false, Boolean.TRUE) gives -1 and compareBoxed(true,
		// Boolean.FALSE) gives 1.
		if (!self && val)
			return -1;
		else if (self && !val)
			return 1;
		else
			return 0;
	}
	
	public static boolean areEqual(boolean first, boolean second) {
		return first == second;
	}
	
	public static int toInteger(boolean value) {
		return value ? 1 : 0;
	}
	
	public static boolean parseBoolean(final String value) {
		if (value == null) {
			throw new ArgumentNullException3( "value" );
		}
		// Surrounding whitespace is trimmed first, so " True " parses as true; text matching
		// neither "True" nor "False" under the default culture throws FormulaException.
		final String valueTrimmed = StringHelper.trim(value);
		if (StringHelper.compareStringsCulture( valueTrimmed, "True", true, CultureData.getDefault()) == 0) {
			return true;
		}
		if (StringHelper.compareStringsCulture( valueTrimmed, "False", true, CultureData.getDefault()) == 0) {
			return false;
		}
		throw new FormulaException("Value is not equivalent to either TrueString or FalseString.");
	}

    public static String formatBoolean(final boolean value) {
		// Produces exactly the two strings parseBoolean checks for.
		return value? "True" : "False";
	}
}
