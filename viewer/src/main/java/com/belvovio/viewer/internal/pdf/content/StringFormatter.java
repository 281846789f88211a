/*
 * Abstract base for string escaping and formatting; the three-argument format calls the
 * four-argument one with flag false.
 */
package com.belvovio.viewer.internal.pdf.content;

public abstract class StringFormatter
{
  public abstract String escape(String value);
  
  public abstract String format(String format, int encoding, boolean flag, String value)
    throws Exception;
  
  public String format(String format, int encoding, String value)
    throws Exception
  {
    return format(format, encoding, false, value);
  }
}
