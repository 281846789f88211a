/*
 * Names four integer shape combining modes, 0 to 3, and registers them with EnumBase under string
 * names when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ShapeCombineMode
  extends EnumBase
{
  public static final int EXCLUDE_OVERLAPPING = 0;
  public static final int COMBINE = 1;
  public static final int SUBTRACT_FRONT = 2;
  public static final int INTERSECT = 3;
  
  static
  {
    EnumBase.register(new Registration());
  }
  
  private ShapeCombineMode()
  {
  }
  
  private static final class Registration
    extends EnumBase.ConstantEnumBuilder
  {
    Registration()
    {
      // Registered with Integer as the value type, matching the int constants above.
      super(ShapeCombineMode.class, Integer.class);
      // Each number must stay equal to its int constant above.
      addConstant("ExcludeOverlappingShapes", 0L);
      addConstant("CombineShapes", 1L);
      addConstant("SubtractFrontShape", 2L);
      addConstant("IntersectShapeAreas", 3L);
    }
  }
}
