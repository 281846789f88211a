/*
 * Enum-like type whose static initializer registers five rounding-mode names with values 0 to 4
 * and a Short underlying type.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public final class MidpointRounding extends EnumBase
{
  static
  {
    register(new EnumInfo(MidpointRounding.class, Short.class) {
      {
        addValue("ToEven", 0L);
        addValue("AwayFromZero", 1L);
        addValue("ToZero", 2L);
        addValue("ToNegativeInfinity", 3L);
        addValue("ToPositiveInfinity", 4L);
      }
    });
  }
}
