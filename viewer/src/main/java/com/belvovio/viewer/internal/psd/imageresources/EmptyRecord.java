/*
 * Payload with no fields: the byte-array constructor ignores its input, and toBytes writes only
 * marker 6 at byte 1.
 */
package com.belvovio.viewer.internal.psd.imageresources;

public class EmptyRecord extends ResourcePayload {

    public EmptyRecord(byte[] data) {
    }

    public EmptyRecord() {
        super();
    }

    @Override
    public byte[] toBytes() {
        byte[] resultBytes = new byte[getHeaderSize()];
        resultBytes[1] = (byte) 6;
        return resultBytes;
    }
}
