/*
 * ByteHolder that also keeps the byte after position, so position + 1 must lie within bytes.
 */
package com.belvovio.viewer.internal.mime;

class ByteRecordHeader extends ByteHolder {
    private final byte secondByte;

    public ByteRecordHeader(byte[] bytes, int position)    {
        super(bytes, position);
        secondByte = bytes[position + 1];
    }
}
