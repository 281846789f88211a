/*
 * Bit-field constants for packing an offset, a size and flag bits into one int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class FontUtilsConstants {

  public static final int TABLE_INFOS_LEN = 7;
  public static final int ITEM_ONLY_TAGS_LEN = 5;
  public static final int OFFSET_SHIFT = 18;
  /**
   * The offset uses bits 18..31 and the size bits 4..17, each 14 bits wide. OFFSET_MASK is
   * 0xFFFC0000, which is negative as an int, so shifting with >>> 18 after masking yields
   * 0..16383. Flag bits 3, 2, 1 and TAG_MASK bit 0 fill the rest.
   */
  public static final int OFFSET_MASK = ((1 << 14) - 1) << OFFSET_SHIFT;
  public static final int SIZE_SHIFT = 4;
  public static final int SIZE_MASK = ((1 << 14) - 1) << SIZE_SHIFT;
  public static final int STATUS_BIT = 1 << 3;
  public static final int CACHE_BIT = 1 << 2;
  public static final int FUTURE_BIT = 1 << 1;
  public static final int TAG_MASK = 0x00000001;
}
