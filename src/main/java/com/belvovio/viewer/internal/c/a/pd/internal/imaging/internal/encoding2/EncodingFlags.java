/*
 * Declares integer constants for encoding options. A static initializer registers the same names
 * and values with EnumBase through a private builder, once, when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

final class EncodingFlags extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
  public static final int Unknown = -1;
  /**
   * Encoding2D, Uncompressed and Fillbits are distinct single bits (1, 2, 4), so they can be OR-ed
   * without overlapping, while Unknown (-1) has every bit set.
   */
  public static final int Encoding2D = 1;
  public static final int Uncompressed = 2;
  public static final int Fillbits = 4;

  private EncodingFlags()
  {
  }

  static
  {
    com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new EncodingFlagsBuilder());
  }

  private static final class EncodingFlagsBuilder extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
  {
    EncodingFlagsBuilder()
    {
      super(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.EncodingFlags.class, java.lang.Integer.class);
      // Each name/value pair here must match a field above, because the two lists are kept
      // separately by hand.
      addConstant("Unknown", -1L);
      addConstant("Encoding2D", 1L);
      addConstant("Uncompressed", 2L);
      addConstant("Fillbits", 4L);
    }
  }
}
