/*
 * Integer constants for duplex printing modes, registered with EnumBase when the class loads so
 * that each registered name maps to the same value as its field, for example Vertical to 2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class Duplex extends EnumBase
{
  public static final int Default = -1;
  public static final int Horizontal = 3;
  public static final int Simplex = 1;
  public static final int Vertical = 2;

  static
  {
    EnumBase.register(new EnumBase.PlainEnumInfo(Duplex.class, Integer.class)
    {
      {
        addConstant("Default", -1L);
        addConstant("Horizontal", 3L);
        addConstant("Simplex", 1L);
        addConstant("Vertical", 2L);
      }
    });
  }
}
