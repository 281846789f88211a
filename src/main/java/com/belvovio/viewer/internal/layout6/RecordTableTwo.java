/*
 * Builds the layout table for text-style records as a PropertyLayoutTable. It holds size values
 * for large 1887xxxxx keys, a few key-to-offset pairs, secondary rules under large keys and
 * primary rules mostly under small keys. TextStyleHandler uses it directly, and RecordTableFour
 * extends it.
 */
package com.belvovio.viewer.internal.layout6;

class RecordTableTwo extends PropertyLayoutTable {
  public RecordTableTwo() {
    // Key 188743766 takes 4 before 188743703 takes 0. The remaining values rise in steps of 8,
    // then 2 or 4, then larger gaps.
    putSize(188743766, 4);
    putSize(188743703, 0);
    putSize(188743680, 8);
    putSize(188743682, 16);
    putSize(188743684, 24);
    putSize(188743685, 32);
    putSize(188743687, 40);
    putSize(188743688, 48);
    putSize(188743690, 56);
    putSize(188743697, 64);
    // The step narrows to 2 (64 to 66), then 4 up to 78.
    putSize(188743698, 66);
    putSize(188743700, 70);
    putSize(188743701, 74);
    putSize(188743705, 78);
    putSize(188743708, 80);
    putSize(188743709, 84);
    putSize(188743711, 88);
    putSize(188743712, 92);
    putSize(188743713, 94);
    putSize(188743715, 96);
    putSize(188743716, 100);
    putSize(188743717, 104);
    putSize(188743718, 108);
    putSize(188743719, 112);
    putSize(188743720, 116);
    putSize(188743721, 120);
    putSize(188743722, 124);
    putSize(188743773, 128);
    putSize(188743779, 132);
    putSize(188743780, 136);
    putSize(188743808, 140);
    putSize(188743815, 142);
    // Offset entries for keys 2 and 0 (162, 164) sit between the size entries, continuing the
    // ascending values.
    putOffset(2, 162);
    putOffset(0, 164);
    putSize(188743880, 166);
    putSize(188743765, 172);
    putOffset(23, 174);
    putSize(188744082, 178);
    putSize(188744117, 182);
    putSize(188744118, 186);
    putSize(188744119, 190);
    putOffset(3, 194);
    // Key 188743781 receives 132, the same value already given to 188743779.
    putSize(188743781, 132);
    putSecondaryRules(188743699, new FontKey[] {new FontKey(9, (byte) 64)});
    putSecondaryRules(188743704, new FontKey[] {new FontKey(10, (byte) 2)});
    putSecondaryRules(188743751, new FontKey[] {new FontKey(12, (byte) 2)});
    putSecondaryRules(188743762, new FontKey[] {new FontKey(12, (byte) 4)});
    putSecondaryRules(188744079, new FontKey[] {new FontKey(17, (byte) 32)});
    putPrimaryRules(19, new FontKey[] {new FontKey(45, (byte) 64)});
    putPrimaryRules(32, new FontKey[] {new FontKey(18, (byte) 32)});
    putSecondaryRules(188743789, new FontKey[] {new FontKey(12, (byte) 128)});
    putPrimaryRules(22, new FontKey[] {new FontKey(18, (byte) 32)});
    putPrimaryRules(4, new FontKey[] {new FontKey(20, (byte) 2)});
    putPrimaryRules(5, new FontKey[] {new FontKey(20, (byte) 4)});
    putSecondaryRules(188743926, new FontKey[] {new FontKey(15, (byte) 128)});
    putSecondaryRules(188743772, new FontKey[] {new FontKey(12, (byte) 8), new FontKey(16, (byte) 16)});
    putPrimaryRules(15, new FontKey[] {new FontKey(16, (byte) 16)});
    putSecondaryRules(188743812, new FontKey[] {new FontKey(13, (byte) 8)});
    putPrimaryRules(14, new FontKey[] {new FontKey(15, (byte) 2)});
    putSecondaryRules(188743932, new FontKey[] {new FontKey(16, (byte) 2)});
    putSecondaryRules(188743933, new FontKey[] {new FontKey(16, (byte) 4)});
    // Mask 18 tests two bits, 2 and 16.
    putSecondaryRules(188743695, new FontKey[] {new FontKey(44, (byte) 18), new FontKey(14, (byte) 16)});
    putSecondaryRules(188743696, new FontKey[] {new FontKey(20, (byte) 32)});
    putSecondaryRules(188743792, new FontKey[] {new FontKey(20, (byte) 64)});
    putPrimaryRules(33, new FontKey[] {new FontKey(20, (byte) 128)});
    // RecordTableFour registers this key again with 45/32 as the second test.
    putSecondaryRules(188743897, new FontKey[] {new FontKey(15, (byte) 32), new FontKey(44, (byte) 4)});
    // Mask 31 covers the five low bits.
    putPrimaryRules(6, new FontKey[] {new FontKey(21, (byte) 31)});
    // Keys 16 and 18 each get a single FontKey built from two zeros.
    putPrimaryRules(16, new FontKey[] {new FontKey(0, (byte) 0)});
    putPrimaryRules(17, new FontKey[] {new FontKey(14, (byte) 128)});
    putPrimaryRules(18, new FontKey[] {new FontKey(0, (byte) 0)});
    // Mask 48 tests bits 16 and 32.
    putPrimaryRules(21, new FontKey[] {new FontKey(9, (byte) 48), new FontKey(17, (byte) 4)});
    // Mask 24 tests bits 8 and 16.
    putPrimaryRules(31, new FontKey[] {new FontKey(13, (byte) 2), new FontKey(28, (byte) 24)});
    putSecondaryRules(188744959, new FontKey[] {new FontKey(8, (byte) 64)});
    putSecondaryRules(188744960, new FontKey[] {new FontKey(8, (byte) 128)});
    putSecondaryRules(188745012, new FontKey[] {new FontKey(9, (byte) 32)});
    putPrimaryRules(20, new FontKey[] {new FontKey(9, (byte) 16)});
    putSecondaryRules(188744799, new FontKey[] {new FontKey(75, (byte) 64)});
    // This is the only primary rule keyed by a large 1887xxxxx value. Mask 65 tests bits 1 and 64,
    // and (byte) 255 sets all eight bits.
    putPrimaryRules(188743922, new FontKey[] {new FontKey(15, (byte) 65), new FontKey(19, (byte) 255)});
  }
}
