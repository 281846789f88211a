/*
 * Compares two objects as strings with StringUtils.compareOrdinal through one shared instance,
 * since the constructor is private; a non-String argument fails the cast.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.util.Comparator;

import com.belvovio.viewer.internal.system.StringUtils;

public class OrdinalComparer implements Comparator
{
  public static final Comparator instance = new OrdinalComparer();
  
  private OrdinalComparer() {}
  
  @Override
  public int compare(Object lhs, Object rhs)
  {
    return StringUtils.compareOrdinal((String)lhs, (String)rhs);
  }
}
