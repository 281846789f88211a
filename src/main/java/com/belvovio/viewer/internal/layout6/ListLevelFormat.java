/*
 * Fills a field descriptor table entirely in its constructor: mapSize and mapOffset each pair a
 * key with a number, and addRules attaches a list of FontKey rules to a key. ParentContainer
 * installs an instance in its own constructor and locates its fields through keyOffset and
 * indexOffset, so the mappings registered here decide where those reads land in the record bytes.
 */
package com.belvovio.viewer.internal.layout6;

/**
 * Field descriptor table with the key and index mappings for shape records.
 */
class ListLevelFormat extends FieldDescriptorTable {
    /**
     * No-argument constructor; after it returns, every mapping and rule below has been registered,
     * in the order written.
     */
    ListLevelFormat() {
        mapSize(0x0b400001, 0xb0);
        mapSize(0x0b400002, 0xb8);
        mapSize(0x0b400004, 0xc0);
        mapSize(0x0b400005, 0xc8);
        mapSize(0x0b400008, 0xd0);
        mapSize(0x0b400007, 0xd8);
        mapSize(0x0b40000a, 0xe0);
        mapSize(0x0b400006, 0xe8);
        mapOffset(0x00000003, 0x100);
        mapSize(0x0b4000a4, 0xa4);
        mapSize(0x0b4000a5, 0xa5);
        mapSize(0x0b4000a8, 0xa8);
        mapSize(0x0b4000a9, 0xa9);
        mapSize(0x0b4000aa, 0xaa);
        mapSize(0x0b400010, 0x10);
        mapSize(0x0b40000e, 0xe);
        mapSize(0x0b400070, 0x70);
        mapSize(0x0b4000d9, 0x0b4000d7);
        mapSize(0x0b40000f, 0xf);
        mapSize(0x0b4000e8, 0x4f);
        mapSize(0x0b400478, 0x478);
        mapOffset(0x00000004, 0xad);
        mapOffset(0x00000005, 0xae);
        mapOffset(0x00000006, 0xa3);
        mapOffset(0x00000022, 0x0b40018d);
        mapOffset(0x00000008, 0x1e9);
        mapOffset(0x00000009, 0x1eb);
        mapOffset(0x0000000a, 0x1ec);
        mapSize(0x0b40045f, 0x45f);
        mapSize(0x0b40018c, 0x40);
        mapOffset(0x00000017, 0x9c);
        mapSize(0x0b400477, 0x0);
        mapOffset(0x00000018, 0x10);
        mapOffset(0x0000001e, 0x18);
        mapSize(0x0b40001a, 0x1ca);
        mapSize(0x0b4000e8, 0xff);
        mapOffset(0x0b4000f2, 0xf2);
        mapSize(0x0b400081, 0x0b4000cb);
        mapOffset(0x00000007, 0x1e8);
        mapSize(0x0b400473, 0x473);
        mapSize(0x0b400474, 0x474);
        // One key gets two rules, both on FontKey 4, differing only in their byte value.
        addRules(0x0b40048d, new FontKey[]{new FontKey(0x00000004, (byte) 0x20), new FontKey(0x00000004, (byte) 0x80)});
        addRules(0x0b40045f, new FontKey[]{new FontKey(0x0000004a, (byte) 0x01)});
    }
}
