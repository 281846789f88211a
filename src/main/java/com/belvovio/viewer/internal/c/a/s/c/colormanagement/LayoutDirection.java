/*
 * Registers layout direction names with EnumHelper as a simple mapping at class initialization.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class LayoutDirection extends EnumHelper
{
  static
  {
    EnumHelper.register(new SimpleEnumInfo(LayoutDirection.class, Long.class)
    {
      {
        addValue("LAYOUT_LTR", 0L);
        addValue("LAYOUT_RTL", 1L);
        // This value jumps to 8, leaving 2 through 7 without names.
        addValue("LAYOUT_BITMAPORIENTATIONPRESERVED", 8L);
      }
    });
  }

  private LayoutDirection()
  {
  }
}
