/*
 * Builds a fixed 10-byte record with tag 669 from protection settings. The first two bytes hold
 * the encoded password key, byte 2 is 1 when auto-filter is off, and byte 6 is 1 when pivot tables
 * are off.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.core.base.util.ByteConverter2;

class RecordHeader7 extends RecordEncoder {
    RecordHeader7(final ProtectionSettings protectionSettings) {
        this.tag = 669;
        this.bytes = new byte[10];
        System.arraycopy(ByteConverter2.getBytes(protectionSettings.getPasswordKeyRaw()), 0, this.bytes, 0, 2);
        if (!protectionSettings.isAutoFilter()) {
            this.bytes[2] = 1;
        }
        if (!protectionSettings.isPivotTables()) {
            this.bytes[6] = 1;
        }
    }
}
