/*
 * Fills a DefaultTagOffsets table with sizes, offsets and rule lists for shape records.
 * ShapeTextHandler reads the sizes for 205520913 and 205520911 from it, and RecordTableThree
 * adjusts two of its rules.
 */
package com.belvovio.viewer.internal.layout6;

class RecordTableOne extends DefaultTagOffsets {
  public RecordTableOne() {
    // Key 205520923 takes value 4 and is registered before 205520896 at 0. The values that follow
    // climb mostly in steps of 8.
    putSize(205520923, 4);
    putSize(205520896, 0);
    putSize(205520900, 8);
    putSize(205520902, 16);
    putSize(205520903, 24);
    putSize(205520907, 32);
    putSize(205520908, 40);
    putSize(205520909, 48);
    putSize(205520910, 56);
    putSize(205520912, 64);
    putSize(205520914, 72);
    putSize(205520915, 80);
    // The step here is 2 (80 to 82) rather than 8, after which the 8-step resumes from 82.
    putSize(205520917, 82);
    putSize(205520918, 90);
    putSize(205520922, 98);
    putSize(205520934, 106);
    putSize(205520935, 114);
    putSize(205520936, 122);
    putSize(205520943, 130);
    putSize(205520944, 138);
    putSize(205520945, 146);
    // This offset entry (155 to 154) is placed between the size entries 146 and 158.
    putOffset(155, 154);
    putSize(205520953, 158);
    putSize(205520954, 162);
    putOffset(153, 166);
    putOffset(154, 168);
    // Values 15 and 17 fall outside the 8-step sequence. ShapeTextHandler reads these two keys for
    // the decimal matrix and the scaled clip.
    putSize(205520911, 15);
    putSize(205520913, 17);
    putPrimaryRules(166, new FontKey[] {new FontKey(12, (byte) 16)});
    // This rule has two FontKeys, 11/128 and 36/1; RecordTableThree replaces the second with
    // 35/64.
    putPrimaryRules(170, new FontKey[] {new FontKey(11, (byte) 128), new FontKey(36, (byte) 1)});
    putPrimaryRules(168, new FontKey[] {new FontKey(10, (byte) 2)});
    putPrimaryRules(171, new FontKey[] {new FontKey(12, (byte) 2), new FontKey(35, (byte) 64)});
    putPrimaryRules(169, new FontKey[] {new FontKey(12, (byte) 4)});
    putPrimaryRules(164, new FontKey[] {new FontKey(13, (byte) 2)});
    putPrimaryRules(165, new FontKey[] {new FontKey(13, (byte) 4)});
    putPrimaryRules(177, new FontKey[] {new FontKey(13, (byte) 8)});
    putPrimaryRules(176, new FontKey[] {new FontKey(13, (byte) 16)});
    putPrimaryRules(178, new FontKey[] {new FontKey(13, (byte) 32)});
    putPrimaryRules(180, new FontKey[] {new FontKey(14, (byte) 1)});
    putPrimaryRules(175, new FontKey[] {new FontKey(14, (byte) 2)});
    putPrimaryRules(174, new FontKey[] {new FontKey(35, (byte) 128)});
    putPrimaryRules(189, new FontKey[] {new FontKey(14, (byte) 16)});
    putPrimaryRules(190, new FontKey[] {new FontKey(14, (byte) 32)});
    // Five single-bit tests on 15, masks 2 through 32, are added without a key.
    putRules(new FontKey[] {new FontKey(15, (byte) 2), 
             new FontKey(15, (byte) 4), 
             new FontKey(15, (byte) 8), 
             new FontKey(15, (byte) 16), 
             new FontKey(15, (byte) 32)});
    putPrimaryRules(186, new FontKey[] {new FontKey(8, (byte) 16)});
    putPrimaryRules(185, new FontKey[] {new FontKey(8, (byte) 64)});
    // RecordTableThree registers key 188 again with 43/8 in place of 43/2.
    putPrimaryRules(188, new FontKey[] {new FontKey(43, (byte) 2)});
  }
}
