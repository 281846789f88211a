/*
 * Static helpers that order, hash, parse and print boolean values using the words "True" and
 * "False". compareBoolean ranks false below true and null below both, and parseBoolean accepts the
 * same two words that toBooleanString emits.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.FormatException;

public final class BooleanHelper
{
  public static int compareBoolean(boolean first, Object value)
  {
    // A null argument ranks below either boolean, so the result is 1.
    if (value == null) {
      return 1;
    }

    // Only an actual Boolean passes; a String such as "true", or any other type, throws instead of
    // being converted.
    if (value.getClass() != Boolean.class) {
      throw new ArgumentException("Object is not a Boolean.");
    }
    boolean second = CastHelper.toBoolean(value);

    // Gives 1 for true against false, 0 for a match, and -1 for the one case left, false against
    // true.
    if ((first) && (!second))
      return 1;
    if (first == second) {
      return 0;
    }

    return -1;
  }

  public static boolean isEqualTo(boolean first, boolean second)
  {
    return first == second;
  }

  public static int hashBoolean(boolean value)
  {
    return value ? 1 : 0;
  }

  public static boolean parseBoolean(String value) {
    if (value == null) {
      throw new ArgumentNullException("value");
    }
    // Trimming runs first, so " True " parses, while empty or blank input matches neither word and
    // falls through to the FormatException.
    String temp = StringUtils.trim(value);
    if (StringUtils.compare(temp, "True", true, Culture.getCurrent()) == 0)
      return true;
    if (StringUtils.compare(temp, "False", true, Culture.getCurrent()) == 0) {
      return false;
    }

    throw new FormatException("Value is not equivalent to either TrueString or FalseString.");
  }

  public static String toBooleanString(boolean value)
  {
    return value ? "True" : "False";
  }
}
