/*
 * Holds a record body as opaque bytes: readFields reads exactly as many bytes as the record
 * header's size, and writeFields writes that same array back unchanged.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

/**
 * Binary record type, can contain any binary data.
 */
final class BinaryRecord extends RecordBase
{
    private byte[] bytes;

    @Override
    protected final void readFields(BinaryReader reader) throws Exception
    {
        bytes = reader.readBytes(getHeader().getSize());
    }

    @Override
    protected final void writeFields(ByteWriterWrapper writer) throws Exception
    {
        writer.writeBytes(bytes);
    }
}
