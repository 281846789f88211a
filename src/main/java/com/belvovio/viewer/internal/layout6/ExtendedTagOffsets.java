package com.belvovio.viewer.internal.layout6;

class ExtendedTagOffsets extends PropertyTable {
    public ExtendedTagOffsets() {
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
        putSize(205520897, 3);
        putSize(205520898, 5);
        putSize(205520899, 6);
        putSize(205520906, 7);
        putSize(205520931, 8);
        putSize(205521148, 9);
        putSize(205521195, 10);
        putSize(205521207, 11);
        putSize(205521034, 125);
        putSize(205520916, 126);
        putOffset(156, 137);
        putOffset(157, 142);
        putOffset(158, 143);
        putOffset(159, 144);
        putSize(205521238, 145);
        putSize(205521239, 146);
        putOffset(160, 147);
        putOffset(161, 148);
        putOffset(162, 1048577998);
    }
}
