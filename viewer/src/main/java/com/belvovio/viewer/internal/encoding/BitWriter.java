package com.belvovio.viewer.internal.encoding;

/**
 * Writes individual bits to a byte buffer, one bit at a time.
 */
public class BitWriter {

    /**
     * Bits fill each byte from 0x80 down to 0x01, most significant bit first.
     */
    private int bitMask;
    private int position;
    private int currentByte;
    private byte[] buffer;

    /**
     * Creates a new BitWriter for the specified byte array.
     *
     * @param buffer The byte array to write bits to.
     */
    public BitWriter(byte[] buffer) {
        this.buffer = buffer;
        reset();
    }

    /**
     * Sets the current bit to 1.
     */
    public void setCurrentBit() {
        // Call at most once per bit position; adding the same mask again would carry into the next
        // higher bit.
        currentByte += (byte) bitMask & 0xff;
    }

    /**
     * Advances to the next bit position.
     */
    public void advance() {
        // The byte is stored only after its lowest bit (mask 1) has been passed.
        if (isMaskExhausted()) {
            writeCurrentByte();
            seek(position + 1);
        } else {
            bitMask >>= 1;
        }
    }

    /**
     * Flushes the current byte to the buffer without resetting position/mask.
     */
    public void flush() {
        // A byte still at mask 0x80 has no advanced bits and is not written; positions past the
        // end are skipped.
        if (bitMask != 0x80 && position < buffer.length) {
            writeCurrentByte();
        }
    }

    private void reset() {
        bitMask = 0x80;
        currentByte = 0;
    }

    private void writeCurrentByte() {
        buffer[position] = (byte) currentByte;
    }

    /**
     * Seeks to a different position in the buffer.
     *
     * @param position The byte position to seek to.
     */
    public void seek(int position) {
        // Any partial byte is stored at the old position before the position changes.
        flush();
        reset();
        this.position = position;
    }

    private boolean isMaskExhausted() {
        return bitMask == 1;
    }
}
