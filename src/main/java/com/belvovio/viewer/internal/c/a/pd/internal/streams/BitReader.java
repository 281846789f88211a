/*
 * Reads a stream one bit at a time, most significant bit first, keeping the byte in progress and
 * the index of the next bit to return. The reads, skip and readRemainingBits all share that byte
 * and index, and a new byte is pulled from the stream only once the index has dropped below zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class BitReader implements DecoyBlock {
    private Stream stream;
    /**
     * -1 means no byte is loaded; 7 down to 0 names the next bit of currentByte.
     */
    private int bitIndex = -1;
    private byte currentByte;

    public BitReader(Stream stream) {
        this.stream = stream;
    }

    @Override
    public void readBits(byte[] bit){
        if (bitIndex < 0) {
            currentByte = (byte)stream.readByte();
            bitIndex = 7;
        }

        // Shifting right by the index and masking with 1 isolates one bit: for byte 0xA0 at index
        // 5 the result is 1.
        bit[0] = (byte)((byte)((currentByte & 0xFF) >> bitIndex) & 1);
        bitIndex--;
    }

    @Override
    public void readBitsAsInts(int[] bit){
        if (bitIndex < 0) {
            currentByte = (byte)stream.readByte();
            bitIndex = 7;
        }

        bit[0] = (int)(0xFF & (byte)(((byte)(currentByte & 0xFF) >> bitIndex) & 1));
        bitIndex--;
    }

    @Override
    public void readRemainingBits(byte[] buffer, int[] bitIndex){
        if (this.bitIndex < 0) {
            currentByte = (byte)stream.readByte();
            this.bitIndex = 7;
        }
        // Hands back the partial byte and its next index, then marks it consumed so the following
        // read starts on a new byte.
        bitIndex[0] = this.bitIndex;
        buffer[0] = currentByte;
        this.bitIndex = -1;
    }

    @Override
    public boolean canSeek(){
        return stream.canSeek();
    }

    @Override
    public void reset(){
        stream.seek(0, 0);
        this.bitIndex = -1;
    }

    @Override
    public void skip(int count){
        // Example: at index 3, skipping 10 leaves 6 bits past the current byte, so no whole bytes
        // are seeked, one byte is read and the index becomes 1.
        if ((count - 1) <= bitIndex) {
            bitIndex -= count;
        } else {
            count -= bitIndex + 1;
            int bytes = count / 8;
            stream.seek(bytes, 1);

            int bits = count % 8;
            if (bits > 0) {
                currentByte = (byte)stream.readByte();
                bitIndex = 7 - bits;
            } else {
                // landed on a byte boundary: the next read loads a fresh byte
                bitIndex = -1;
            }
        }
    }

    @Override
    public boolean canRead(){
        return stream == null ? false : stream.canRead();
    }

    @Override
    public void dispose(){
        stream.close();
        stream = null;
    }
}
