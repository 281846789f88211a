/*
 * Static short helpers: an ordering that tolerates null, plus wrappers around ShortParser and
 * NumberFormatter. The try-parse variant reports failure as false and 0.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.shaded.vendor.port.system.IntParser.NumberFormatter;
import com.belvovio.viewer.internal.shaded.vendor.port.system.IntParser.ShortParser;
import com.belvovio.viewer.internal.shaded.vendor.port.system.calendars.FormatInfo;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.ArgumentException;

public final class ShortHelper
{
  public static int compareShort(short value, Object obj)
  {
    // A null argument ranks below every short.
    if (obj == null) {
      return 1;
    }

    // Only an actual Short is accepted; an Integer holding the same number throws.
    if (obj.getClass() != Short.class) {
      throw new ArgumentException("Object must be of type Int16");
    }
    short c = CastHelper.toShort(obj);
    if (value < c)
      return -1;
    if (value > c) {
      return 1;
    }
    return 0;
  }

  public static short parseShort(String s, int idx, FormatProvider prov)
  {
    return ShortParser.parseAt(s, idx, prov);
  }

  public static String formatShort(short value, FormatProvider prov) {
    // The provider goes straight to NumberFormatter here, whereas formatShortPattern uses
    // FormatInfo.getDefault().
    return NumberFormatter.format(null, Short.valueOf(value), prov);
  }

  public static String formatShortPattern(short value, String format) {
    return NumberFormatter.format(format, Short.valueOf(value), FormatInfo.getDefault());
  }

  public static String formatShortWith(short value, String format, FormatProvider prov) {
    return NumberFormatter.format(format, Short.valueOf(value), prov);
  }

  /**
   * The parsed value goes into result[0], so the caller must pass an array with at least one
   * element.
   */
  public static boolean tryParseShort(String s, int idx, FormatProvider prov, short[] result)
  {
    try {
      result[0] = parseShort(s, idx, prov);
      return true;
    } catch (Exception ex) {
    }
    // Any parse exception ends up here, with the slot reset to 0.
    result[0] = 0;
    return false;
  }
}
