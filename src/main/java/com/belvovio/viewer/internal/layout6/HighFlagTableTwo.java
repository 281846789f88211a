/*
 * Gives the FlagTable2 base two fixed sets of single-bit FontKey entries. There are twenty primary
 * entries keyed 205521022..031 and 205521091..100, and twenty secondary entries keyed
 * 188743752..761 and 188743972..981. StyleFlagTableOne uses the same keys with different byte and
 * bit positions. ShapeTextHandler builds this table with observer id 2, and TextStyleHandler
 * builds it with observer id 1.
 */
package com.belvovio.viewer.internal.layout6;

class HighFlagTableTwo extends FlagTable2 {
  /**
   * Each entry tests one bit. Keys 205521022..031 cover 19/64 through 20/128, and keys
   * 205521091..100 cover 24/128 through 26/1. The array order is not key order: 205521022 (19/64)
   * is listed tenth, after 205521031.
   */
  private static final FontKey[] highBitFlagsAlt = new FontKey[] {
          new FontKey(205521023, 19, (byte) 128),
          new FontKey(205521024, 20, (byte) 1),
          new FontKey(205521025, 20, (byte) 2),
          new FontKey(205521026, 20, (byte) 4),
          new FontKey(205521027, 20, (byte) 8),
          new FontKey(205521028, 20, (byte) 16),
          new FontKey(205521029, 20, (byte) 32),
          new FontKey(205521030, 20, (byte) 64),
          new FontKey(205521031, 20, (byte) 128),
          new FontKey(205521022, 19, (byte) 64),
          new FontKey(205521091, 24, (byte) 128),
          new FontKey(205521092, 25, (byte) 1),
          new FontKey(205521093, 25, (byte) 2),
          new FontKey(205521094, 25, (byte) 4),
          new FontKey(205521095, 25, (byte) 8),
          new FontKey(205521096, 25, (byte) 16),
          new FontKey(205521097, 25, (byte) 32),
          new FontKey(205521098, 25, (byte) 64),
          new FontKey(205521099, 25, (byte) 128),
          new FontKey(205521100, 26, (byte) 1)
  };
  /**
   * Keys 188743752..761 take bits 24/2 through 25/4. Keys 188743972..981 take the same bit pattern
   * one group later, 33/2 through 34/4.
   */
  private static final FontKey[] lowBitFlagsAlt = new FontKey[] {
          new FontKey(188743752, 24, (byte) 2),
          new FontKey(188743753, 24, (byte) 4),
          new FontKey(188743754, 24, (byte) 8),
          new FontKey(188743755, 24, (byte) 16),
          new FontKey(188743756, 24, (byte) 32),
          new FontKey(188743757, 24, (byte) 64),
          new FontKey(188743758, 24, (byte) 128),
          new FontKey(188743759, 25, (byte) 1),
          new FontKey(188743760, 25, (byte) 2),
          new FontKey(188743761, 25, (byte) 4),
          new FontKey(188743972, 33, (byte) 2),
          new FontKey(188743973, 33, (byte) 4),
          new FontKey(188743974, 33, (byte) 8),
          new FontKey(188743975, 33, (byte) 16),
          new FontKey(188743976, 33, (byte) 32),
          new FontKey(188743977, 33, (byte) 64),
          new FontKey(188743978, 33, (byte) 128),
          new FontKey(188743979, 34, (byte) 1),
          new FontKey(188743980, 34, (byte) 2),
          new FontKey(188743981, 34, (byte) 4)
  };

  /**
   * The observer id goes to the base unchanged. The secondary entries are set before the primary
   * ones.
   */
  public HighFlagTableTwo(Context context, int observerId) {
    super(context, observerId);
    setSecondaryEntries(HighFlagTableTwo.lowBitFlagsAlt);
    setPrimaryEntries(HighFlagTableTwo.highBitFlagsAlt);
  }
}
