/*
 * Builds the binary form of a series record with tag 1041: a header produced by BinaryRecord3,
 * then a fixed-layout tail with flags, eight optional format patterns, two conditional 8-byte
 * positions, the line weight and a one-byte type code. Each slot moves the offset forward whether
 * or not it is written, so absent values stay zero and every later field keeps its fixed position.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.convert.bits.ByteConverter2;

class EncodedRecordWriter extends RecordEncoder {
    EncodedRecordWriter(Series2 ser) throws Exception {
        tag = 1041;
        BinaryRecord3 header = new BinaryRecord3(ser);
        // The 94-byte tail holds 2 flag bytes, eight 8-byte pattern slots (64 bytes) and three
        // 8-byte numbers (24 bytes), with the type byte at tail offset 90.
        bytes = new byte[header.computeSize() + 94];
        // writeTo returns the offset just past the header, which is where the tail starts.
        int offset = header.writeTo(bytes, 0);
        System.arraycopy(ByteConverter2.toBytes(ser.flags), 0, bytes, offset, 2);
        offset += 2;
        if (ser.getTrendFormat() != null) {
            RecordEncoder.putPattern(bytes, offset, ser.getTrendFormat().pattern, 100, ser.owner.getFormatter().arg());
        }
        // The offset advances by 8 even when the format is null, so no slot's position depends on
        // which formats exist; skipped slots keep the zeros from allocation.
        offset += 8;
        if (ser.getShadowFormat() != null) {
            RecordEncoder.putPattern(bytes, offset, ser.getShadowFormat().pattern, 100, ser.owner.getFormatter().arg());
        }
        offset += 8;
        if (ser.getDataFormat() != null) {
            RecordEncoder.putPattern(bytes, offset, ser.getDataFormat().pattern, 100, ser.owner.getFormatter().arg());
        }
        offset += 8;
        if (ser.getErrorFormat() != null) {
            RecordEncoder.putPattern(bytes, offset, ser.getErrorFormat().pattern, 100, ser.owner.getFormatter().arg());
        }
        offset += 8;
        if (ser.getMarkerFormat() != null) {
            RecordEncoder.putPattern(bytes, offset, ser.getMarkerFormat().pattern, 100, ser.owner.getFormatter().arg());
        }
        offset += 8;
        if (ser.getLabelFormat() != null) {
            RecordEncoder.putPattern(bytes, offset, ser.getLabelFormat().pattern, 100, ser.owner.getFormatter().arg());
        }
        offset += 8;
        if (ser.getLineFormat() != null) {
            RecordEncoder.putPattern(bytes, offset, ser.getLineFormat().pattern, 100, ser.owner.getFormatter().arg());
        }
        offset += 8;
        if (ser.getFillFormat() != null) {
            RecordEncoder.putPattern(bytes, offset, ser.getFillFormat().pattern, 100, ser.owner.getFormatter().arg());
        }
        offset += 8;
        if (ser.getTypeOfAxis() == 2) {
            // The left position is written only when the axis type is 2, and the top position only
            // when the label position is 2; otherwise these slots stay zero.
            System.arraycopy(ByteConverter2.toBytes(ser.left), 0, bytes, offset, 8);
        }
        offset += 8;
        if (ser.getLabelPosition() == 2) {
            System.arraycopy(ByteConverter2.toBytes(ser.top), 0, bytes, offset, 8);
        }
        offset += 8;
        System.arraycopy(ByteConverter2.toBytes(ser.getLineWeight()), 0, bytes, offset, 8);
        offset += 8;
        // Type codes other than 0, 1 and 2 leave the final byte zero, the same byte that type 0
        // writes.
        switch (ser.getType()) {
            case 0:
                bytes[offset] = 0;
                ser.setType(0);
                break;
            case 1:
                bytes[offset] = 1;
                break;
            case 2:
                bytes[offset] = 2;
                break;
        }
    }
}
