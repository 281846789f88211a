/*
 * Returns the locale held in currentLocale when it is set, and otherwise the JVM's default locale,
 * read on each call.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import java.util.Locale;

public class CurrentCulture
{
  private static Locale currentLocale = null;

  public static Locale getCurrentLocale()
  {
    if (currentLocale != null)
      return currentLocale;
    return Locale.getDefault();
  }
}
