package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

/**
 * Defines the type for vertical alignment of text.
*/
final class VerticalAlignment extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
  /**
   * Equal to 0.
   * Text is aligned to top.
  */
  public static final int Top = 0;
  /**
   * Equal to 1.
   * Text is aligned to center.
  */
  public static final int Center = 1;
  /**
   * Equal to 2.
   * Text is aligned to bottom.
  */
  public static final int Bottom = 2;

  private VerticalAlignment()
  {
  }

  static
  {
    // Registered in the static initializer, so EnumBase knows these constants once the class is
    // initialized.
    com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new VerticalAlignmentBuilder());
  }

  private static final class VerticalAlignmentBuilder extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
  {
    VerticalAlignmentBuilder()
    {
      super(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes.VerticalAlignment.class, java.lang.Integer.class);
      // The names and values here must match the int constants above, Top 0 through Bottom 2.
      addConstant("Top", 0L);
      addConstant("Center", 1L);
      addConstant("Bottom", 2L);
    }
  }
}
