/*
 * Wraps a byte payload in a record of type 2206, behind a 16-byte header.
 */
package com.belvovio.viewer.internal.shapes;

class PayloadRecord extends DataRecord2 {
    PayloadRecord() {
        super.setTypeFromInt(2206);
    }

    void writePayload(final byte[] data) {
        // The length is cast to short, so it holds only while 16 + data.length fits in a short.
        super.setDataLength((short) (16 + data.length));
        this.data = new byte[super.getDataLength()];
        this.data[0] = -98;
        this.data[1] = 8;
        // Header bytes 2 to 11 stay zero; bytes 12 to 15 hold the payload length minus 4.
        System.arraycopy(com.belvovio.viewer.internal.thirdparty.office.shapes.runtime.system.ByteConverter2.getBytes(data.length - 4), 0, this.data, 12, 4);
        System.arraycopy(data, 0, this.data, 16, data.length);
    }
}
