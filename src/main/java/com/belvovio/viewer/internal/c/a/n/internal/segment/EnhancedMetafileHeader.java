/*
 * Parses the fixed 34-byte prefix of an embedded enhanced-metafile escape record and keeps every
 * byte after it as payload. isEnhancedHeader is a cheap test of the signature on raw bytes. The
 * constructor then decodes all fields in order, and isValid compares them against fixed expected
 * values and against the payload's real length. Calling isValid is the only check on field
 * contents, since the constructor rejects only short input.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

class EnhancedMetafileHeader {
    public final long dataSize;
    public final long deviceHeight;
    public final long deviceWidth;
    public final int flags;
    public final byte[] payload;
    public final long recordCount;
    private final long reserved;
    private final long scale;
    private final long signature;
    private final long version;

    // 1128680791 == 0x43464D57
    public static boolean isEnhancedHeader(byte[] data) {
        // Needs more than four bytes so that the 4-byte signature read stays in bounds. Only the
        // signature is compared here; the other fields are not looked at.
        return data.length > 4 && BinaryUtils.readUnsignedInt(data, 0) == 1128680791;
    }

    public EnhancedMetafileHeader(byte[] data) {
        // The fields take 4+4+4+2+4+4+4+4+4 = 34 bytes, so shorter input cannot hold the header.
        if (data.length < 34) {
            throw new CodecException("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        }
        int offset = 0;
        this.signature = BinaryUtils.readUnsignedInt(data, offset);
        int offset2 = offset + 4;
        this.version = BinaryUtils.readUnsignedInt(data, offset2);
        int offset3 = offset2 + 4;
        this.scale = BinaryUtils.readUnsignedInt(data, offset3);
        int offset4 = offset3 + 4;
        this.flags = BinaryUtils.readUnsignedShort(data, offset4);
        int offset5 = offset4 + 2;
        this.reserved = BinaryUtils.readUnsignedInt(data, offset5);
        int offset6 = offset5 + 4;
        this.deviceWidth = BinaryUtils.readUnsignedInt(data, offset6);
        int offset7 = offset6 + 4;
        this.dataSize = BinaryUtils.readUnsignedInt(data, offset7);
        int offset8 = offset7 + 4;
        this.deviceHeight = BinaryUtils.readUnsignedInt(data, offset8);
        int offset9 = offset8 + 4;
        this.recordCount = BinaryUtils.readUnsignedInt(data, offset9);
        int offset10 = offset9 + 4;
        assert offset10 == 34;
        // Everything past byte 34 is copied into payload. With exactly 34 bytes of input, the
        // payload is empty.
        int payloadSize = data.length - offset10;
        this.payload = new byte[payloadSize];
        System.arraycopy(data, offset10, this.payload, 0, payloadSize);
    }

    /**
     * Every check must pass for the header to count as valid. For example, a 40-byte record whose
     * dataSize is 6 passes the last check, because its payload is 40 - 34 = 6 bytes.
     */
    public boolean isValid() {
        if (this.signature != 1128680791) {
            return false;
        }
        if (this.version != 1) {
            return false;
        }
        if (this.scale != 65536) {
            return false;
        }
        if (this.reserved != 0) {
            return false;
        }
        // A dataSize above 8192 is rejected before the length comparison, which caps how much
        // payload a single record may declare.
        if (this.dataSize > 8192) {
            return false;
        }
        return this.dataSize == ((long) this.payload.length);
    }
}
