/*
 * Encodes a HyperlinkRecord as a record with tag 407 and a fixed 48-byte payload, built once in
 * the constructor.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

class HandshakeMessage extends RecordEncoder {
    private HyperlinkRecord session;
    private Workbook2 keyMaterial;

    HandshakeMessage(HyperlinkRecord session, Workbook2 keyMaterial) {
        this.session = session;
        this.keyMaterial = keyMaterial;
        this.tag = 407;
        this.buildPayload();
    }

    /**
     * Layout: whatever PathCommand writes first, then linkAddress and displayAddress in 16-byte
     * slots starting at the offset it returns, then 2 bytes of count.
     */
    private void buildPayload() {
        this.bytes = new byte[48];
        int offset = (new PathCommand(this.session)).toBytes(this.bytes);
        BinaryRecordCodec.writeString(this.session.linkAddress, this.bytes, offset);
        offset += 16;
        BinaryRecordCodec.writeString(this.session.displayAddress, this.bytes, offset);
        offset += 16;
        System.arraycopy(ByteConverter2.toBytes(this.session.count), 0, this.bytes, offset, 2);
        offset += 2;
    }
}
