package com.belvovio.viewer.internal.layout6;

class BaseTagOffsets extends ClassicTagTable {
    public BaseTagOffsets() {
        putSize(205520923, 0);
        putSize(205520896, 4);
        putOffset(155, 16);
        putSize(205520900, 44);
        putSize(205520902, 28);
        putSize(205520903, 36);
        putSize(205520918, 84);
        putSize(205520934, 92);
        putSize(205520935, 100);
        putSize(205520936, 108);
        putSize(205520944, 156);
        putSize(205520945, 164);
        putSize(205520907, 124);
        putSize(205520917, 140);
        putSize(205520908, 132);
        putSize(205520909, 52);
        putSize(205520910, 60);
        putSize(205520912, 68);
        putSize(205520914, 76);
        putSize(205520915, 12);
        putSize(205520922, 116);
        putSize(205520943, 148);
        putSize(205520953, 20);
        putSize(205520954, 24);
        putOffset(153, 8);
        putOffset(154, 10);
    }
}
