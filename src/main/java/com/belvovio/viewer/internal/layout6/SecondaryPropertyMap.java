/*
 * Fills a ListLevelFormat with fixed pairs at construction; ShapeStyleWriter installs one as its
 * default map unless it is given another. Up to 0xb40000a at 0xae, the first run of putSize
 * values, written in hex, matches the first run in AlternatePropertyMap, e.g. 0x2c is 44 and 0x96
 * is 150. ShapeStyleWriter asks getContext() for header positions under these same keys, such as
 * 0xb400005 for the TYPE_54_DECIMAL flag.
 */
package com.belvovio.viewer.internal.layout6;

class SecondaryPropertyMap extends ListLevelFormat {
    public SecondaryPropertyMap() {
        this.putSize(0xb400056, 0);
        this.putSize(0xb400017, 0x4);
        this.putSize(0xb400026, 0x8);
        this.putSize(0xb400027, 0xc);
        this.putSize(0xb400064, 0x10);
        this.putSize(0xb400063, 0x14);
        this.putSize(0xb400015, 0x18);
        this.putSize(0xb4001b6, 0x1c);
        this.putSize(0xb4001b7, 0x20);
        this.putSize(0xb400087, 0x24);
        this.putSize(0xb400055, 0x28);
        this.putSize(0xb40001d, 0x2a);
        this.putOffset(0, 0x2c);
        this.putSize(0xb40001c, 0x30);
        this.putSize(0xb40001f, 0x34);
        this.putSize(0xb400011, 0x38);
        this.putSize(0xb400014, 0x3a);
        this.putOffset(2, 0x3e);
        this.putSize(0xb400023, 0x40);
        this.putSize(0xb400024, 0x44);
        this.putSize(0xb400029, 0x48);
        this.putSize(0xb40002a, 0x4c);
        this.putSize(0xb400012, 0x50);
        this.putSize(0xb400065, 0x66);
        this.putSize(0xb400019, 0x58);
        this.putSize(0xb400020, 0x5a);
        this.putSize(0xb400021, 0x5c);
        this.putSize(0xb400080, 0x5e);
        this.putSize(0xb4000c8, 0x60);
        this.putSize(0xb40005d, 0x62);
        this.putSize(0xb400025, 0x6a);
        this.putSize(0xb400028, 0x6e);
        this.putSize(0xb400192, 0x76);
        this.putSize(0xb4001b5, 0x7a);
        this.putSize(0xb400000, 0x7e);
        this.putSize(0xb400002, 0x86);
        this.putSize(0xb400004, 0x8e);
        this.putSize(0xb400005, 0x96);
        this.putSize(0xb400008, 0x9e);
        this.putSize(0xb400007, 0xa6);
        this.putSize(0xb40000a, 0xae);
        // Slot 3 takes 0xc6, which is 198, right after 0xb40000a at 0xae. Slot 3 is what
        // ShapeStyleWriter asks getContext() for when it reads the ratio decimal.
        this.putOffset(3, 0xc6);
        // From here most values equal the low part of their key, e.g. 0xb40001b gives 0x1b.
        this.putSize(0xb400001, 1);
        this.putSize(0xb400006, 6);
        this.putSize(0xb40001b, 0x1b);
        this.putOffset(1, 0xb3);
        this.putSize(0xb40002b, 0x2b);
        this.putSize(0xb40002c, 0x2c);
        this.putSize(0xb4000e8, 0x5e);
        this.putSize(0xb4000a4, 0xa4);
        this.putSize(0xb4000a5, 0xa5);
        this.putSize(0xb4000a8, 0xa8);
        this.putSize(0xb4000a9, 0xa9);
        this.putSize(0xb4000aa, 0xaa);
        this.putSize(0xb400010, 0x10);
        this.putSize(0xb40000e, 0xe);
        this.putSize(0xb400070, 0x70);
        this.putSize(0xb4000d9, 0xd7);
        this.putSize(0xb40000f, 0xf);
        this.putSize(0xb400081, 0xb4000cb);
        this.putSize(0xb4000e8, 0xff);
        // Slots 4 and 5 are the indexes ShapeStyleWriter requests through getOffset for its main Y
        // and X data. Slots 7 to 10, with a per-entry step added, serve its ten numbered flag
        // entries.
        this.putOffset(4, 0xad);
        this.putOffset(5, 0xae);
        this.putOffset(7, 0x1e8);
        this.putOffset(8, 0x1e9);
        this.putOffset(9, 0x1eb);
        this.putOffset(10, 0x1ec);
        this.putSize(0xb400462, 0x462);
        this.putSize(0xb40045f, 0x45f);
        this.putOffset(11, 0x3e8003d9);
        this.putSize(0xb400473, 0x473);
        this.putSize(0xb400474, 0x474);
        this.putSize(0xb400477, 0x477);
    }
}
