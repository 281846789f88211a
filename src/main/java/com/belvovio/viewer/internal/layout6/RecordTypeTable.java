/*
 * Fills a TemplateMap at construction with fixed offsets for nine record codes and one-FontKey
 * primary rules for three more; codes 0x29 and 0x31 share offset 8.
 */
package com.belvovio.viewer.internal.layout6;

class RecordTypeTable extends TemplateMap {
    RecordTypeTable() {
        putOffset(0x28, 4);
        putOffset(0x29, 8);
        putOffset(0x2B, 12);
        putOffset(0x2E, 0);
        putOffset(0x2C, 16);
        putOffset(0x2D, 32);
        putOffset(0x30, 22);
        putOffset(0x2F, 23);
        putOffset(0x31, 8);

        putPrimaryRules(0x34, new FontKey[]{new FontKey(8, (byte) 32)});
        putPrimaryRules(0x33, new FontKey[]{new FontKey(9, (byte) 2)});
        putPrimaryRules(0x35, new FontKey[]{new FontKey(8, (byte) 16)});
    }
}
