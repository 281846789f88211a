/*
 * Writes records to a BinaryOutput. Typed properties are written as a short key, an int length and
 * the value, while other methods write raw ints, var-ints, bytes or a bare key. String values are
 * encoded with either the charset given at construction or one passed per call, then written with
 * a byte-length prefix.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

// <summary>
// Writes properties as key, length and value records.
// </summary>
final class BinaryRecordWriter2
{
    private BinaryOutput stream;
    private CharsetInfo encoding;

    BinaryRecordWriter2(BinaryOutput stream, CharsetInfo encoding)
    {
        this.stream = stream;
        this.encoding = encoding;
    }

    final CharsetInfo getEncoding()
    {
        return encoding;
    }

    final void writeShortIntProperty(short key, int value) throws Exception
    {
        stream.writeShort(key);
        // The length field is the constant 4, matching the single int value written next.
        stream.writeInt(4);
        stream.writeInt(value);
    }

    final void writeIntValue(int value) throws Exception
    {
        stream.writeInt(value);
    }

    final void writeShortProperty(short key, short value) throws Exception
    {
        stream.writeShort(key);
        // Length 2 matches the single short value written after it.
        stream.writeInt(2);
        stream.writeShortValue(value);
    }

    final void writeZeroShortValue(short key) throws Exception
    {
        // Only a zero short is written; the key argument is not written.
        stream.writeShortValue((short)0);
    }

    final void writeTypeOnly(short key) throws Exception
    {
        // Writes just the key, with no length field or value after it.
        stream.writeShort((short)key);
    }

    final void writeVarIntValue(int value) throws Exception
    {
        stream.writeVarInt(value);
    }

    final void writeBytes(byte[] data) throws Exception
    {
        stream.writeBytes(data);
    }

    final void writeEncodedStringProperty(short key, CharsetInfo encoding, String value) throws Exception
    {
        stream.writeShort(key);
        // The record's length field is the byte length of the encoded value, written by the
        // helper.
        writeLengthPrefixedBytes(encoding, value);
    }

    final void writeStringRecord(short key, String value) throws Exception
    {
        writeEncodedStringProperty(key, encoding, value);
    }

    private void writeLengthPrefixedBytes(CharsetInfo encoding, String value) throws Exception
    {
        // A null value is written as length 0 followed by no bytes.
        byte[] valueBytes = value != null ? encoding.getBytes(value) : new byte[0];
        stream.writeInt(valueBytes.length);
        stream.writeBytes(valueBytes);
    }

    final void writeDefaultStringRecord(String value) throws Exception
    {
        // Same layout as writeStringRecord without the leading key, using the stored encoding.
        writeLengthPrefixedBytes(encoding, value);
    }
}
