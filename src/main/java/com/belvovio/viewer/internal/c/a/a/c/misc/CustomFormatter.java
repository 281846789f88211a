/*
 * Callback contract that turns one argument into text under a format string and a format provider.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public abstract interface CustomFormatter
{
  public abstract String format(String format, Object arg, FormatProvider formatProvider);
}
