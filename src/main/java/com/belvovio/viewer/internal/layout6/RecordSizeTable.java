/*
 * Fills a fixed table: ids 126 to 146 each get a value through putOffset, and six ids each get a
 * one-element key array through putPrimaryRules.
 */
package com.belvovio.viewer.internal.layout6;

class RecordSizeTable extends ListElement {
    RecordSizeTable() {
        // Several ids share a value, such as 0 for 126 and 136, and 8 for 128, 130, 131, 133 and
        // 139.
        putOffset(126, 0);
        putOffset(127, 4);
        putOffset(128, 8);
        putOffset(129, 1);
        putOffset(130, 8);
        putOffset(131, 8);
        putOffset(132, 2);
        putOffset(133, 8);
        putOffset(134, 20);
        putOffset(135, 420);
        putOffset(136, 0);
        putOffset(137, 2);
        putOffset(138, 4);
        putOffset(139, 8);
        putOffset(140, 14);
        putOffset(141, 78);
        putOffset(142, 88);
        putOffset(143, 92);
        putOffset(144, 72);
        putOffset(145, 20);
        putOffset(146, 32);
        // Ids 222298135 and 151 get equal keys, built from 8 and 16.
        putPrimaryRules(222298112, new FontKey[] { new FontKey(8, (byte) 8) });
        putPrimaryRules(222298135, new FontKey[] { new FontKey(8, (byte) 16) });
        putPrimaryRules(149, new FontKey[] { new FontKey(8, (byte) 64) });
        putPrimaryRules(222298113, new FontKey[] { new FontKey(9, (byte) 1) });
        putPrimaryRules(151, new FontKey[] { new FontKey(8, (byte) 16) });
        putPrimaryRules(152, new FontKey[] { new FontKey(9, (byte) 4) });
    }
}
