/*
 * Fills a FieldDescriptorTable with fixed pairs at construction and does nothing else. Every
 * putSize key shares the high part 0xb400000 and differs only in its low part. Every putOffset key
 * is a slot number from 0 to 11 except 6. The first run of putSize values goes from 0 to 198 in
 * mostly increasing steps of 2, 4 or 8, so each value reads like a position in one fixed layout.
 * Later pairs mostly map a key to its own low part.
 */
package com.belvovio.viewer.internal.layout6;

final class AlternatePropertyMap extends FieldDescriptorTable {
    public AlternatePropertyMap() {
        this.putSize(0xb400056, 0);
        this.putSize(0xb400017, 4);
        this.putSize(0xb400026, 8);
        this.putSize(0xb400027, 12);
        this.putSize(0xb400064, 16);
        this.putSize(0xb400063, 20);
        this.putSize(0xb400015, 24);
        this.putSize(0xb4001b6, 28);
        this.putSize(0xb4001b7, 32);
        this.putSize(0xb400087, 36);
        this.putSize(0xb400055, 40);
        this.putSize(0xb40001d, 42);
        // Slot 0 takes 44, between the entries at 42 and 48, so putOffset and putSize values share
        // one position range in this run.
        this.putOffset(0, 44);
        this.putSize(0xb40001c, 48);
        this.putSize(0xb40001f, 52);
        this.putSize(0xb400011, 56);
        this.putSize(0xb400014, 58);
        this.putOffset(2, 62);
        this.putSize(0xb400023, 64);
        this.putSize(0xb400024, 68);
        this.putSize(0xb400029, 72);
        this.putSize(0xb40002a, 76);
        this.putSize(0xb400012, 80);
        this.putSize(0xb400065, 102);
        this.putSize(0xb400019, 88);
        this.putSize(0xb400020, 90);
        this.putSize(0xb400021, 92);
        this.putSize(0xb400080, 94);
        this.putSize(0xb4000c8, 96);
        this.putSize(0xb40005d, 98);
        this.putSize(0xb400025, 106);
        this.putSize(0xb400028, 110);
        this.putSize(0xb400192, 118);
        this.putSize(0xb4001b5, 122);
        this.putSize(0xb400000, 126);
        this.putSize(0xb400002, 134);
        this.putSize(0xb400004, 142);
        this.putSize(0xb400005, 150);
        this.putSize(0xb400008, 158);
        this.putSize(0xb400007, 166);
        this.putSize(0xb40000a, 174);
        this.putSize(0xb400006, 198);
        this.putOffset(3, 256);
        // From here most values equal the low part of their key, e.g. 0xb40001b gives 27 and
        // 0xb4000a4 gives 164, instead of continuing the run above.
        this.putSize(0xb400001, 1);
        this.putSize(0xb400006, 6);
        this.putSize(0xb40001b, 27);
        this.putOffset(1, 179);
        this.putSize(0xb40002b, 43);
        this.putSize(0xb40002c, 44);
        this.putSize(0xb400081, 91);
        this.putSize(0xb4000e8, 94);
        this.putSize(0xb400478, 0x478);
        this.putSize(0xb4000a4, 164);
        this.putSize(0xb4000a5, 165);
        this.putSize(0xb4000a8, 168);
        this.putSize(0xb4000a9, 169);
        this.putSize(0xb4000aa, 170);
        this.putSize(0xb400010, 16);
        this.putSize(0xb40000e, 14);
        this.putSize(0xb400070, 112);
        this.putSize(0xb4000d9, 215);
        this.putSize(0xb40000f, 15);
        this.putSize(0xb400081, 76);
        this.putSize(0xb4000e8, 79);
        this.putOffset(4, 173);
        this.putOffset(5, 174);
        this.putOffset(7, 488);
        this.putOffset(8, 489);
        this.putOffset(9, 491);
        this.putOffset(10, 492);
        this.putOffset(11, 0x3e8003d9);
    }
}
