/*
 * Wraps the binary package's reader and reverses the byte order of each multi-byte integer it
 * returns. Float and char are read as raw bytes and decoded big-endian through BitConverter2.
 * Single bytes, booleans and char arrays pass straight through. Every method reads from the one
 * inner reader, so all calls advance the same stream position in call order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FeatureFlag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class BinaryReader {

    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader stream;

    private BinaryReader() {
    }

    public BinaryReader(Stream2 stream) {

        this.stream = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader(stream);
    }

    public Stream2 getBaseStream() {
        return this.stream.getBaseStream();
    }

    public int readInt() {
        return BitUtils.reverseBytes(this.stream.readInt32());
    }

    @FeatureFlag(required = false)
    public long readLong() {
        // Only a 32-bit read is made, and the swap covers those four bytes. The result is a 32-bit
        // quantity held in a long, not an eight-byte value.
        return BitUtils.reverseBytes(this.stream.readUInt32());
    }

    public short readShort() {
        return BitUtils.reverseBytes(this.stream.readInt16());
    }

    @FeatureFlag(required = false)
    public int readUInt16() {
        // The 16-bit swap keeps only the low two bytes, so the result is between 0 and 65535.
        return BitUtils.reverseBytes16(this.stream.readUInt16());
    }

    public float readFloat() {
        // Reads four raw bytes and decodes them big-endian, bypassing the inner reader's own
        // numeric decoding.
        byte[] temp = readBytes(4);
        return BitConverter2.bigEndian.toFloat(temp, 0);
    }

    public boolean readBoolean() {
        return this.stream.readBoolean();
    }

    public char readChar() {
        byte[] temp = readBytes(2);
        return BitConverter2.bigEndian.toChar(temp, 0);
    }

    public char[] readChars(int count) {
        return this.stream.readChars(count);
    }

    public byte readByte() {
        return this.stream.readByte();
    }

    public byte[] readBytes(int count) {
        return this.stream.readBytes(count);
    }

    @FeatureFlag(required = false)
    public byte readRawByte() {
        return this.stream.readSignedByte();
    }

    public int readInto(byte[] data, int offset, int count) {
        return this.stream.read(data, offset, count);
    }

    public char[] readAnsiChars(int count) {
        char[] chars = new char[count];
        for (int i = 0; i < chars.length; i++) {
            // Each byte becomes one char from 0 to 255 via the 0xFF mask, with no code page
            // applied. A count of zero returns an empty array.
            chars[i] = (char) (this.stream.readByte() & 0xFF);
        }
        return chars;
    }

}
