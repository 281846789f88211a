package com.belvovio.viewer.internal.layout7;

/**
 * Holds style bits and related values.
 *
 */
final class StyleFlags
{
  /**
   * Only bits 0x20, 0x40 and 0x80 are read by this class; any other bits are kept as set.
   */
  int styleBits;

/**
 * Gets a value indicating whether bit 0x20 of the style bits is set.
 * @return  True if the bit is set; otherwise false.
 */
 final  boolean isFlagA()
  {
    return ( styleBits &  0x20)  !=  0;
  }

/**
 * Gets a value indicating whether bit 0x40 of the style bits is set.
 * @return  True if the bit is set; otherwise false.
 */
 final  boolean isFlagB()
  {
    return ( styleBits &  0x40)  !=  0;
  }

/**
 * Gets a value indicating whether bit 0x80 of the style bits is set.
 * @return  True if the bit is set; otherwise false.
 */
 final  boolean isFlagC()
  {
    return ( styleBits &  0x80)  !=  0;
  }
  /**
   * These fields are set and read directly, with no range checks.
   */
  int index;
 int mode;
 int level;
 int alpha;
}
