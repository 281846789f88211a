/*
 * Builds the payload of record tag 513 from a pivot view. Byte 0 collects display-option bits
 * 0x2–0x20, and the nullable name is written from offset 2.
 */
package com.belvovio.viewer.internal.shapes;

class PasswordRecord extends RecordEncoder {
    PasswordRecord(PivotView pivotView) throws Exception {
        this.tag = 513;
        // A 6-character name gives 2 + 12 + 4 = 18 bytes; with no name the size is 6.
        final int pan = 2 + ((pivotView.getName() != null) ? (pivotView.getName().length() * 2 + 4) : 4);
        this.bytes = new byte[pan];
        byte b = 0;
        if (pivotView.isShowRowHeaders()) {
            b |= 0x2;
        }
        if (pivotView.isShowColumnHeaders()) {
            b |= 0x4;
        }
        if (pivotView.isShowRowStripes()) {
            b |= 0x8;
        }
        if (pivotView.isShowColumnStripes()) {
            b |= 0x10;
        }
        if (pivotView.isShowLastColumn()) {
            b |= 0x20;
        }
        this.bytes[0] = b;
        BinaryRecordCodec.writeNullableString(this.bytes, 2, pivotView.getName());
    }
}
