package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

/**
 * Specifies the type for text alignment.
*/
public final class TextAlignment extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
  /**
   * Equal to 0.
   * The text is aligned to the left margin.
  */
  public static final int Left = 0;
  /**
   * Equal to 1.
   * The text is aligned in the middle of text rectangle.
  */
  public static final int Center = 1;
  /**
   * Equal to 2.
   * The text is aligned to the right margin.
  */
  public static final int Right = 2;
  /**
   * Equal to 3.
   * The text is aligned to the left and right margins.
  */
  public static final int Justify = 3;

  private TextAlignment()
  {
  }

  static
  {
    // Registered in the static initializer, so EnumBase knows these constants once the class is
    // initialized.
    com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new TextAlignmentBuilder());
  }

  private static final class TextAlignmentBuilder extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
  {
    TextAlignmentBuilder()
    {
      super(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes.TextAlignment.class, java.lang.Integer.class);
      // The names and values here must match the int constants above; Left 0 through Justify 3 are
      // consecutive.
      addConstant("Left", 0L);
      addConstant("Center", 1L);
      addConstant("Right", 2L);
      addConstant("Justify", 3L);
    }
  }
}
