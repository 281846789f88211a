/*
 * Encodes the link held by an ExternalLinkCollector as a record with tag 179. The record has a
 * 21-byte fixed part, then the source image's label, then the link target when there is one. Each
 * string takes two bytes per character plus four, and the buffer gets four bytes more than that
 * total. For example, a two-character label with no target gives size 21 + 8 = 29 and a 33-byte
 * buffer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.core.system.runtime.ByteConverter2;

class DocumentHeaderRecord2 extends RecordEncoder {
    DocumentHeaderRecord2(ExternalLinkCollector linkCollector) throws Exception {
        BaseImage baseImage = linkCollector.source;
        tag = 179;
    int size = 21 + ((baseImage.label.length() * 2) + 4);
    if (linkCollector.target != null) {
        size += (linkCollector.target.length() * 2) + 4;
    }
    bytes = new byte[size + 4];
    // The major and minor version bytes are compared as unsigned values and are never written
    // below 4.
    if ((baseImage.majorVersion & 255) > 4) {
        bytes[0] = baseImage.majorVersion;
    } else {
        bytes[0] = 4;
    }
    bytes[1] = 3;
    if ((baseImage.minorVersion & 255) > 4) {
        bytes[2] = baseImage.minorVersion;
    } else {
        bytes[2] = 4;
    }
    byte flags = 0;
    // Bit value 1 needs both checks on the image to pass, 4 marks transparency, and 16 is always
    // set in byte 3.
    if (baseImage.hasBit(1) && baseImage.hasMask(16)) {
        flags = (byte) (flags | 1);
    } else {
        flags = (byte) (flags & 254);
    }
    if (baseImage.isTransparent()) {
        flags = (byte) (flags | 4);
    }
    bytes[3] = (byte) (flags | 16);
    System.arraycopy(ByteConverter2.toBytes(baseImage.offset), 0, bytes, 4, 4);
    // Bytes 8 to 15 stay zero unless the scale is positive.
    if (baseImage.scale > 0.0d) {
        System.arraycopy(ByteConverter2.toBytes(baseImage.scale), 0, bytes, 8, 8);
    }
    // Byte 16 holds the link flags, so the image index fills bytes 17 to 20 and the strings begin
    // at 21.
    int pos = 16 + 1;
    // bit 2 marks a non-empty target string
    byte b = (byte) (0 | 1);
    if (linkCollector.target == null || "".equals(linkCollector.target)) {
        bytes[16] = b;
    } else {
        bytes[16] = (byte) (b | 2);
    }
        System.arraycopy(
                ByteConverter2.toBytes(
                        baseImage.getIndex()),
                0,
                bytes,
                pos,
                4);
        // writeString returns the position after the label, which is where the optional target
        // goes.
        pos = BinaryRecordCodec.writeString(bytes, 21, baseImage.label);
        if (linkCollector.target != null) {
            BinaryRecordCodec.writeNullableString(bytes, pos, linkCollector.target);
        }
    }
}
