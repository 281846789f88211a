/*
 * Builds a 66-byte record tagged 535 from Settings3 protection options: the constructor puts a
 * two-byte password key at the start, then writeFlags marks each enabled option in its own
 * four-byte slot.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.document.shapes.platform.common.ByteConverter2;

class FlagsRecord4 extends RecordEncoder {
    FlagsRecord4(Settings3 settings) {
        this.tag = 535;
        this.bytes = new byte[66];
        int index = 0;
        // Only the first two bytes of the converted key are copied; writeFlags then fills the
        // slots that follow them.
        System.arraycopy(ByteConverter2.getBytes(settings.getPasswordKeyValue()), 0, this.bytes, index, 2);
        FlagsRecord4.writeFlags(settings, this.bytes, index);
    }

    /**
     * Sets byte offset + 2 + 4k to 1 for the k-th enabled option, k from 0 to 15, and never clears
     * a byte, so it relies on a zeroed buffer of at least offset + 66 bytes; returns offset + 66,
     * the position just past the block.
     */
    static int writeFlags(Settings3 settings, byte[] bytes, int offset) {
        // Inverted test: this slot is set when auto filter is off, unlike every other option.
        if (!settings.isAutoFilter()) {
            bytes[offset + 2] = 1;
        }

        if (settings.isPivotTables()) {
            bytes[offset + 6] = 1;
        }

        if (settings.isSelectLocked()) {
            bytes[offset + 10] = 1;
        }

        if (settings.isFormatColumns()) {
            bytes[offset + 14] = 1;
        }

        if (settings.isFormatRows()) {
            bytes[offset + 18] = 1;
        }

        if (settings.isInsertColumns()) {
            bytes[offset + 22] = 1;
        }

        if (settings.isInsertRows()) {
            bytes[offset + 26] = 1;
        }

        if (settings.isDeleteColumns()) {
            bytes[offset + 30] = 1;
        }

        if (settings.isInsertHyperlinks()) {
            bytes[offset + 34] = 1;
        }

        if (settings.isObjects()) {
            bytes[offset + 38] = 1;
        }

        if (settings.isScenarios()) {
            bytes[offset + 42] = 1;
        }

        if (settings.isProtectStructure()) {
            bytes[offset + 46] = 1;
        }

        if (settings.isDeleteRows()) {
            bytes[offset + 50] = 1;
        }

        if (settings.isFormatCells()) {
            bytes[offset + 54] = 1;
        }

        if (settings.isSort()) {
            bytes[offset + 58] = 1;
        }

        if (settings.isSelectUnlocked()) {
            bytes[offset + 62] = 1;
        }

        return offset + 66;
    }
}
