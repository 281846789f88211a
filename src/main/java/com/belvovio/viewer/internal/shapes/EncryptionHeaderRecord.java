/*
 * Builds the payload of record tag 147 from a worksheet. Byte 0 and byte 1 hold flag bits, the
 * palette pattern is written from offset 3, bytes 11–18 are set to 0xFF, and the fallback name
 * goes from offset 19.
 */
package com.belvovio.viewer.internal.shapes;

class EncryptionHeaderRecord extends RecordEncoder {
    EncryptionHeaderRecord() {
        this.tag = 147;
    }

    void fillEncryptionHeader(final Worksheet2 sheet) throws Exception {
        final String fallbackName = sheet.fallbackName;
        // 23 fixed bytes plus two per character; for example, a 5-character name gives 23 + 10 =
        // 33 bytes.
        int nec = 23;
        if (fallbackName != null) {
            nec += fallbackName.length() * 2;
        }
        this.bytes = new byte[nec];
        // Bits 0x1 and 0x8 are always set in byte 0.
        int flags = 9;
        if (sheet.getType() == 6) {
            flags |= 0x10;
        }
        if (sheet.getOutlines().summaryRowBelow) {
            flags |= 0x40;
        }
        if (sheet.getOutlines().summaryColumnRight) {
            flags |= 0x80;
        }
        this.bytes[0] = (byte) flags;
        flags = 0;
        if (!sheet.getCellStorage().isEmpty()) {
            flags |= 0x1;
        }
        if (sheet.isShowRulers()) {
            flags |= 0x4;
        }
        this.bytes[1] = (byte) flags;
        RecordEncoder.putPattern(this.bytes, 3, sheet.palette, 64, sheet.getWorkbook());
        for (int i = 11; i <= 18; ++i) {
            this.bytes[i] = -1;
        }
        BinaryRecordCodec.writeString(this.bytes, 19, fallbackName);
    }
}
