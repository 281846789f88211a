package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;

/**
 * Helper methods for boolean values.
 */
public final class Boolean {
    /**
	 * Converts the textual representation of an Boolean value to equivalent
	 * boolean value.
	 *
	 * @param value
	 *            The string representation of an Boolean value.
	 * @return Returns equivalent boolean value.
	 * @throws ArgumentNullException
	 *             - <paramref name="value" /> is a null reference.
	 * @throws FormatException
	 *             - <paramref name="value" /> is not equivalent to either
	 *             "True" or "False".
	 */
	public static boolean parse(String value) {
		if (value == null) {
            throw new ArgumentNullException("value");
        }

		// Trimmed first, so " true " parses.
		value = StringUtils.trim(value);

		// Case is ignored under the invariant culture, so "TRUE" and "fAlse" are accepted.
		// Anything else, including an empty string, throws FormatException.
		if (StringUtils.compare(value, "True", true,
                CultureInfo2.getInvariantCulture()) == 0) {
            return true;
        }

		if (StringUtils.compare(value, "False", true,
                CultureInfo2.getInvariantCulture()) == 0) {
            return false;
        }

		throw new FormatException(
				"Value is not equivalent to either TrueString or FalseString.");
	}

	/**
	 * Compares two values.
	 *
	 * @param obj1
	 *            The first value.
	 * @param obj2
	 *            The second value.
	 * @return <b>true</b> if the first value is equivalent to the second value;
	 *         otherwise, <b>false</b>.
	 */
	public static boolean areEqual(boolean obj1, boolean obj2) {
		return obj1 == obj2;
	}

	/**
	 * Return boolean converted to an int.
	 *
	 * @param obj1 boolean to convert.
	 * @return Returns 1 if the first value is <b>true</b>, otherwise 0.
	 */
	public static int toInt32(boolean obj1) {
        return obj1 ? 1 : 0;
    }
}
