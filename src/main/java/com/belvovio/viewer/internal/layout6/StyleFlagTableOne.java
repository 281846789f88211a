/*
 * Gives the ReferenceResolver base the same primary and secondary keys as HighFlagTableTwo, mapped
 * to different single bits. Each array covers twenty consecutive bits in key order, with no gaps
 * between the two key groups. It is built with a context and an observer id passed to the base.
 */
package com.belvovio.viewer.internal.layout6;

class StyleFlagTableOne extends ReferenceResolver {
  /**
   * The bits run from 28/32 through 29/128, 30/1..128 and 31/1. Key 205521091 continues directly
   * after 205521031 at 29/128.
   */
  private static final FontKey[] highBitFlags = new FontKey[] {
          new FontKey(205521022, 28, (byte) 32),
          new FontKey(205521023, 28, (byte) 64),
          new FontKey(205521024, 28, (byte) 128),
          new FontKey(205521025, 29, (byte) 1),
          new FontKey(205521026, 29, (byte) 2),
          new FontKey(205521027, 29, (byte) 4),
          new FontKey(205521028, 29, (byte) 8),
          new FontKey(205521029, 29, (byte) 16),
          new FontKey(205521030, 29, (byte) 32),
          new FontKey(205521031, 29, (byte) 64),
          new FontKey(205521091, 29, (byte) 128),
          new FontKey(205521092, 30, (byte) 1),
          new FontKey(205521093, 30, (byte) 2),
          new FontKey(205521094, 30, (byte) 4),
          new FontKey(205521095, 30, (byte) 8),
          new FontKey(205521096, 30, (byte) 16),
          new FontKey(205521097, 30, (byte) 32),
          new FontKey(205521098, 30, (byte) 64),
          new FontKey(205521099, 30, (byte) 128),
          new FontKey(205521100, 31, (byte) 1)
  };
  /**
   * The bits run from 37/32 through 38/128, 39/1..128 and 40/1. Key 188743972 directly follows
   * 188743761 at 38/128.
   */
  private static final FontKey[] lowBitFlags = new FontKey[] {
          new FontKey(188743752, 37, (byte) 32),
          new FontKey(188743753, 37, (byte) 64),
          new FontKey(188743754, 37, (byte) 128),
          new FontKey(188743755, 38, (byte) 1),
          new FontKey(188743756, 38, (byte) 2),
          new FontKey(188743757, 38, (byte) 4),
          new FontKey(188743758, 38, (byte) 8),
          new FontKey(188743759, 38, (byte) 16),
          new FontKey(188743760, 38, (byte) 32),
          new FontKey(188743761, 38, (byte) 64),
          new FontKey(188743972, 38, (byte) 128),
          new FontKey(188743973, 39, (byte) 1),
          new FontKey(188743974, 39, (byte) 2),
          new FontKey(188743975, 39, (byte) 4),
          new FontKey(188743976, 39, (byte) 8),
          new FontKey(188743977, 39, (byte) 16),
          new FontKey(188743978, 39, (byte) 32),
          new FontKey(188743979, 39, (byte) 64),
          new FontKey(188743980, 39, (byte) 128),
          new FontKey(188743981, 40, (byte) 1)
  };

  /**
   * The secondary entries are set before the primary ones.
   */
  public StyleFlagTableOne(Context context, int observerId) {
    super(context, observerId);
    setSecondaryEntries(StyleFlagTableOne.lowBitFlags);
    setPrimaryEntries(StyleFlagTableOne.highBitFlags);
  }
}
