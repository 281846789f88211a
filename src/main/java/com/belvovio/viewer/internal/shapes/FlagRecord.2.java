/*
 * Encodes palette settings into a small byte record whose tag and layout depend on the extended
 * flag.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.thirdparty.office.shapes.runtime.system.ByteConverter2;

class FlagRecord extends RecordEncoder {
    private boolean extended = false;

    FlagRecord(final boolean extended) {
        this.extended = extended;
        // The tag is fixed at construction; extended selects 1052 and plain selects 465.
        if (extended) {
            super.tag = 1052;
        } else {
            super.tag = 465;
        }
    }

    void writeFlags(final PaletteSettings paletteSettings) {
        // Extended records start with 4 zero bytes, so an extended record is 10 bytes long and a
        // plain one is 6. The flag byte follows the 4-byte type code, and the last byte stays
        // zero.
        final int n = this.extended ? 4 : 0;
        this.bytes = new byte[6 + n];
        System.arraycopy(ByteConverter2.getBytes(DecimalValues.toCode(paletteSettings.type)), 0, this.bytes, n + 0, 4);
        if (!paletteSettings.isEnabled()) {
            // Flag bits: 0x2 is set when the palette is disabled, 0x4 when it is locked, and 0x1
            // when it has entries.
            this.bytes[n + 4] |= 0x2;
        }
        if (paletteSettings.locked) {
            this.bytes[n + 4] |= 0x4;
        }
        if (paletteSettings.hasEntries()) {
            this.bytes[n + 4] |= 0x1;
        }
    }
}
