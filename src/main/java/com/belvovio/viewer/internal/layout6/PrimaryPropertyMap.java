/*
 * Registers fixed key-to-value pairs in a ConversionRules table at construction. Small keys from
 * 0x36 to 0xc3 map to hex positions. Keys with the high part 0xf400000 map to their own low part,
 * e.g. 0xf400127 to 0x127. Keys 0x6d and 0x6e get rules holding one FontKey each instead of a
 * position.
 */
package com.belvovio.viewer.internal.layout6;

final class PrimaryPropertyMap extends ConversionRules {
    public PrimaryPropertyMap() {
        this.putOffset(0x6c, 0xa);
        this.putOffset(0x36, 0x0);
        this.putOffset(0x37, 0x4);
        this.putOffset(0x38, 0x8);
        this.putOffset(0x39, 0xc);
        this.putOffset(0x3a, 0x10);
        this.putOffset(0x3b, 0x14);
        this.putOffset(0x3c, 0x18);
        this.putOffset(0x3d, 0x1c);
        this.putOffset(0x3e, 0x1e);
        this.putOffset(0x3f, 0x22);

        this.putOffset(0x42, 0x24);
        this.putOffset(0xc3, 0x28);
        this.putOffset(0x43, 0x2e);
        this.putOffset(0x44, 0x36);
        this.putOffset(0x45, 0x3e);
        this.putOffset(0x46, 0x46);
        this.putOffset(0x47, 0x4e);
        this.putOffset(0x48, 0x5e);
        this.putOffset(0x49, 0x56);
        this.putOffset(0x4a, 0x5e);
        this.putOffset(0x4b, 0x66);
        // Keys 0x4e to 0x56 map to small values between 0x9 and 0x47 that do not follow the
        // increasing run above.
        this.putOffset(0x4e, 0x9);
        this.putOffset(0x4f, 0xd);
        this.putOffset(0x50, 0xe);
        this.putOffset(0x51, 0x1e);
        this.putOffset(0x52, 0x1f);

        this.putOffset(0x53, 0x47);
        this.putOffset(0x54, 0x31);
        this.putOffset(0x55, 0x32);

        this.putOffset(0x56, 0x33);
        this.putOffset(0xf400034, 0x34);
        this.putOffset(0xf400035, 0x35);
        this.putOffset(0xf400127, 0x127);
        this.putOffset(0xf400128, 0x128);
        this.putOffset(0xf400121, 0x121);
        this.putOffset(0xf400122, 0x122);
        this.putOffset(0xf400123, 0x123);
        this.putOffset(0xf400124, 0x124);
        this.putOffset(0x5f, 0x129);
        this.putOffset(0x60, 0x276);
        this.putOffset(0x61, 0x277);
        this.putOffset(0x62, 0x27a);
        this.putOffset(0xf40029d, 0x29d);
        this.putOffset(0xf40029e, 0x29e);
        // The two rules differ only in the FontKey's byte: 1 for 0x6d and 2 for 0x6e, both under
        // 0x23.
        this.putPrimaryRules(0x6d, new FontKey[] { new FontKey(0x23, (byte) 1) });
        this.putPrimaryRules(0x6e, new FontKey[] { new FontKey(0x23, (byte) 2) });

        this.putOffset(0x75, 0x9);
        this.putOffset(0x71, 0x2);
    }
}
