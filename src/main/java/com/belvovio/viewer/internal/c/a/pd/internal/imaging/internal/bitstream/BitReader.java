package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrayutil.ArrayMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.BitArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * BitReader class implements bit level abstraction above byte-level stream abstraction for reading data from the stream bytes like reading individual bits, packed bit fields, other data types with user defined endianess and so on.
 */
public class BitReader {

    /**
     * Holds the last, partly consumed byte, or null when no bits are pending. Its unread bits come
     * before any new stream bytes.
     */
    private BitArray buffer;

    /**
     * Index of the next unread bit in buffer, from 0 to 8. The value 8 means the byte is used up.
     */
    private int bitPosition;

    private Stream2 stream;

    /**
     * The constructor of the BitReader class.
     *
     * @param stream Stream to read bits from.
     */
    public BitReader(Stream2 stream) {
        this.stream = stream;
    }

    /**
     * Getter of the stream property.
     *
     * @return The stream kept in this object.
     */
    public Stream2 getStream() {
        return this.stream;
    }

    /**
     * Reads in the next bytes from the current stream and advances the current position within the stream by the number of bytes read.
     *
     * @param count Number of bytes to read.
     * @return Byte array containing data read.
     */
    public byte[] readBytes(int count) {
        // Reads straight from the stream and ignores pending bits in buffer. After a bit read,
        // byte reads start at the next stream byte, and the leftover bits are still served to the
        // next bit read.
        byte[] buffer = new byte[count];
        stream.read(buffer, 0, count);
        return buffer;
    }

    /**
     * Reads an 8bit unsigned value from the stream.
     *
     * @return The 8bit unsigned value.
     */
    public int readUInt8() {
        return BitConverter2.readUInt8(readBytes(1));
    }

    /**
     * Reads a 16bit unsigned value from the stream.
     *
     * @param bigEndian The data will be read using big or little endian order.
     * @return The 16bit unsigned value.
     */
    public int readUInt16(boolean bigEndian) {
        byte[] buffer = readBytes(2);
        return bigEndian ? BitConverter2.readUInt16BE(buffer) : BitConverter2.readUInt16LE(buffer);
    }

    /**
     * Reads a little-endian 16bit unsigned value from the stream.
     *
     * @return The little-endian 16bit unsigned value.
     */
    public int readUInt16() {
        return readUInt16(false);
    }

    /**
     * Reads a 24bit unsigned value from the stream.
     *
     * @param bigEndian The data will be read using big or little endian order.
     * @return The 24bit unsigned value.
     */
    public int readUInt24(boolean bigEndian) {
        byte[] buffer = readBytes(3);
        return bigEndian ? BitConverter2.readUInt24BE(buffer) : BitConverter2.readUInt24LE(buffer);
    }

    /**
     * Reads a little-endian 24bit unsigned value from the stream.
     *
     * @return The little-endian 24bit unsigned value.
     */
    public int readUInt24() {
        return this.readUInt24(false);
    }

    /**
     * Reads a 32bit unsigned value from the stream.
     *
     * @param bigEndian The data will be read using big or little endian order.
     * @return The 32bit unsigned value.
     */
    public int readUInt32(boolean bigEndian) {
        byte[] buffer = readBytes(4);
        // The result is a Java int, so values of 2^31 and above come back negative. Mask with
        // 0xFFFFFFFFL to get the unsigned value.
        return bigEndian ? BitConverter2.readInt32BE(buffer) : BitConverter2.readInt32LE(buffer);
    }

    /**
     * Reads a little-endian 32bit unsigned value from the stream.
     *
     * @return The little-endian 32bit unsigned value.
     */
    public int readUInt32() {
        return this.readUInt32(false);
    }

    /**
     * Reads 64bit unsigned value from the stream.
     *
     * @param bigEndian The data will be read using big or little endian order.
     * @return The 64bit unsigned value.
     */
    public long readUInt64(boolean bigEndian) {
        byte[] buffer = readBytes(8);
        // All 64 bits land in a signed long, so the top bit set gives a negative result.
        return bigEndian ? BitConverter2.readInt64BE(buffer) : BitConverter2.readInt64LE(buffer);
    }

    /**
     * Reads a little-endian 64bit unsigned value from the stream.
     *
     * @return The little-endian 64bit unsigned value.
     */
    public long readUInt64() {
        return readUInt64(false);
    }

    /**
     * Reads a little-endian 32bit integer value from the stream.
     *
     * @return The little-endian 32bit integer value.
     */
    public int readInt() {
        return this.readUInt32();
    }

    /**
     * Reads the requested number of bits from the stream.
     *
     * @param bitCount Number of bits to read.
     * @return Bit array containing the bits read.
     */
    public BitArray readBitArray(int bitCount) {
        BitArray result = new BitArray(bitCount);
        int bitsRead = 0;
        // Pending bits from the buffered byte are used before any new byte is read from the
        // stream.
        if (buffer != null) {
            BitArray partialResult = readPartialBits(bitCount);
            bitsRead = partialResult.size();
            copyBits(partialResult, result, 0, bitsRead);
        }

        int bitsRemaining = bitCount - bitsRead;
        if (bitsRemaining > 0) {
            // Whole bytes are needed for the rest: 13 remaining bits take 2 bytes.
            int fullBytesToRead = ArrayMath.ceilDiv(bitsRemaining, 8);
            byte[] bytes = readBytes(fullBytesToRead);
            // The last byte read is kept so that its unused bits serve the next call.
            buffer = new BitArray(new byte[]{bytes[fullBytesToRead - 1]});
            bitPosition = 0;
            copyBits(new BitArray(bytes), result, 0, bitsRemaining, bitsRead);
            // Marks the first unused bit of the kept byte. For 13 bits in 2 bytes, 3 bits are
            // unused, so the position is 5. A multiple of 8 gives 8, and the next call then drops
            // the buffer.
            bitPosition = 8 - (fullBytesToRead * 8 - bitsRemaining); // Last bit.
        }

        return result;
    }

    /**
     * Returns bit array of requested size from the current stream; when peek is set, the position within the stream
     * and the internal bit buffer are restored afterwards.
     *
     * @param bitCount Number of bits to read.
     * @param peek     True to keep the current position.
     * @return Bit array.
     */
    public BitArray peekBitArray(int bitCount, boolean peek) {
        // Saving the buffer reference is enough, because reads replace or null the buffer and
        // never modify its bits. Restoring requires a stream that supports setPosition.
        BitArray backUpBuffer = this.buffer;
        int backUpBitPosition = this.bitPosition;
        long position = this.stream.getPosition();

        BitArray bitArray = this.readBitArray(bitCount);
        if (peek) {
            this.buffer = backUpBuffer;
            this.bitPosition = backUpBitPosition;
            this.stream.setPosition(position);
        }

        return bitArray;
    }

    /**
     * Reads one bit from the current stream; when peek is set, the position is kept.
     *
     * @param peek True to keep the current position.
     * @return true if 1, false if 0;
     */
    public boolean readBit(boolean peek) {
        return peekBitArray(1, peek).get(0);
    }

    /**
     * Read a bit from the stream.
     *
     * @return True if bit is set, false if its unset.
     */
    public boolean readBit() {
        return this.readBit(false);
    }

    /**
     * Reads and converts bits to the integer.
     *
     * @param bitCount The number of bits.
     * @param peek     Value indicates if we want to keep position and avoid stream shifting.
     * @return A value composed of bit array.
     */
    public int readBitsAsInt(int bitCount, boolean peek) {
        BitArray bitArray = peekBitArray(bitCount, peek);
        // The array has exactly bitCount bits, so packBitRange never takes its out-of-range path
        // of returning 0.
        return BitConverter2.packBitRange(bitArray, 0, bitCount);
    }

    /**
     * Reads the requested number of bits as Int, starting from current position within the stream, and advances
     * this position.
     *
     * @param bitCount The number of bits.
     * @return A value composed of bit array.
     */
    public int readBitsAsInt(int bitCount) {
        return BitConverter2.packBitRange(peekBitArray(bitCount, false), 0, bitCount);
    }

    /**
     * Clears the internal bit buffer.
     * <p/>
     * The reader uses an internal bit buffer which may not reflect the actual current position in the stream which may
     * get messed up after accessing the stream directly from client code. This method clears the internal buffer.
     */
    public void clearBuffer() {
        // Call this after reading the stream directly; any pending bits are dropped.
        this.buffer = null;
        this.bitPosition = 0;
    }

    /**
     * Helper method for reading partial bits from the buffer.
     *
     * @param count Number of bits to read (max byte boundary).
     */
    private BitArray readPartialBits(int count) {
        // Never reads past the buffered byte: at most 8 - bitPosition bits. For example, at
        // position 5 a request for 10 bits returns 3.
        int bitsToRead = Math.min(count, 8 - bitPosition);
        BitArray result = new BitArray(bitsToRead);

        copyBits(buffer, result, bitPosition, bitsToRead);
        bitPosition += bitsToRead;

        // Once the byte is used up, the buffer is dropped so the next read goes to the stream.
        if (bitPosition == 8) {
            buffer = null;
        }

        return result;
    }

    /**
     * Copies count number of bits from source to destination at specified offset. No error checking for parameters.
     */
    private void copyBits(BitArray source, BitArray destination, int sourceOffset, int count, int destinationOffset) {
        // The source and destination indexes advance together, so the bits land starting at
        // destinationOffset.
        int sourceEndIndex = sourceOffset + count;
        for (int sourceIndex = sourceOffset, destinationIndex = destinationOffset;
                sourceIndex < sourceEndIndex; sourceIndex++, destinationIndex++) {

            destination.set(destinationIndex, source.get(sourceIndex));
        }
    }

    /**
     * Copies count number of bits from source to destination at specified offset. No error checking for parameters.
     */
    private void copyBits(BitArray source, BitArray destination, int offset, int count) {
        copyBits(source, destination, offset, count, 0);
    }
}
