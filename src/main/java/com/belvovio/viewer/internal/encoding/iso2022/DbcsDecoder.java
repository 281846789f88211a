package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.platform.runtime.framework.bcl.system.ImageHolder;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;

/**
 * Decoder for double-byte code pages: a byte flagged in leadByteFlags starts a two-byte character,
 * and every other byte decodes alone. Partial-character state lives in the instance across calls,
 * so one decoder serves one byte stream at a time.
 */
class DbcsDecoder extends Decoder {

    /**
     * Combines lead and trail bytes into one table index, with masking to stop sign extension.
     * Lead 0x81 with trail 0x40 gives 0x8140. Without the masks, a trail of (byte) 0x80 would
     * widen to -128 and set every high bit.
     */
    private int toDoubleByteIndex(byte shiftValue, byte trailByte) {
        return (((shiftValue & 0xff) << 8) | trailByte & 0xff);
    }

    protected CodePageTable table;
    /**
     * Needs 256 entries, one per unsigned byte value.
     */
    protected boolean[] leadByteFlags;

    public DbcsDecoder(CodePageTable table, boolean[] leadByteFlags) {
        this.table = table;
        this.leadByteFlags = leadByteFlags;
    }

    /**
     * Calculates the number of characters produced by decoding a sequence of bytes from the specified byte array.
     *
     * @param bytes A byte array containing the sequence of bytes to decode.
     * @param index The index of the first byte to decode.
     * @param count The number of bytes to decode.
     * @return The number of characters produced by decoding the specified sequence of bytes.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    /**
     * Calculates the number of characters produced by decoding a sequence of bytes from the specified byte array,
     * keeping state between calls, with the option to flush the internal state of the decoder after the conversion.
     *
     * @param bytes   A byte array containing the sequence of bytes to decode.
     * @param index   The index of the first byte to decode.
     * @param count   The number of bytes to decode.
     * @param refresh <b>true</b> to simulate flushing the internal state of the decoder after the conversion; otherwise, <b>false</b>.
     * @return The number of characters produced by decoding the specified sequence of bytes.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean refresh) {
        validateBytes(bytes, index, count);
        int charCount = 0;
        // Counting keeps its own flag, leadByteSeen, which getChars sets to its own state after each call, so counting
        // leaves a pending lead byte alone unless refresh clears both. Example: with 0x81 as a
        // lead byte, bytes 81 40 41 count as 2.
        for (int i = index; i < index + count; ++i) {
            // If a lead byte was seen, the current byte will be its trail byte
            if (this.leadByteSeen) {
                // Any byte after a lead byte is taken as its trail, whatever its value.
                this.leadByteSeen = false;
                ++charCount;
                continue;
            }
            int b = bytes[i] & 0xff;

            // If the current byte is a lead byte, we remember that byte and wait for the next byte.
            if (this.leadByteFlags[b]) {
                this.leadByteSeen = true;
            } else {
                ++charCount;
            }
        }

        // If refresh is specified, we finish the current decoding process,
        // what it means is that, if a lead byte was seen, we will assume that its trail
        // byte is missing and thus a replacement character will be added to the count.
        // However, if a lead byte wasn't found, we don't have to consider anything more.
        if (refresh) {
            if (this.leadByteSeen) {
                ++charCount;
            }

            this.leadByteSeen = false;
            this.hasPendingLeadByte = false;
        }

        return charCount;
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into the specified character array.
     *
     * @param bytes    The byte array containing the sequence of bytes to decode.
     * @param index    The index of the first byte to decode.
     * @param count    The number of bytes to decode.
     * @param chars    The character array to contain the resulting set of characters.
     * @param charIndex The index at which to start writing the resulting set of characters.
     * @return The actual number of characters written into chars.
     */
    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return getChars(bytes, index, count, chars, charIndex, false);
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into the specified character array, keeping state between calls, with the option to flush the internal state of the decoder after the conversion.
     *
     * @param bytes    The byte array containing the sequence of bytes to decode.
     * @param index    The index of the first byte to decode.
     * @param count    The number of bytes to decode.
     * @param chars    The character array to contain the resulting set of characters.
     * @param charIndex The index at which to start writing the resulting set of characters.
     * @param refresh   <b>true</b> to simulate flushing the internal state of the decoder after the conversion; otherwise, <b>false</b>.
     * @return The actual number of characters written into chars.
     */
    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean refresh) {
        // Only the start index into chars is checked here. chars must have room for what
        // getCharCount reports, or writing past its end throws.
        validateGetChars(bytes, index, count, chars, charIndex);
        int charCountWrote = 0;
        for (int i = index; i < index + count; ++i) {
            if (this.hasPendingLeadByte) {
                // from the current byte, we know that it must be the second
                // byte of a double byte character
                byte b = bytes[i];

                // get the unicode value from the translation table
                int doubleByteIndex = toDoubleByteIndex(this.pendingLeadByte, b);
                // table.byteToCharData must reach every lead<<8|trail index for flagged leads, up
                // to 0xFFFF.
                chars[charIndex++] = (char) table.byteToCharData[doubleByteIndex];
                ++charCountWrote;

                // reset flag as it is not needed anymore
                this.hasPendingLeadByte = false;
            } else {
                byte b = bytes[i];
                // if it is easy to check whether the byte is a lead byte,
                // then make the checking here.
                if (this.leadByteFlags[b & 0xff]) {
                    // ignore further processing because we don't have the second byte
                    this.hasPendingLeadByte = true;
                    this.pendingLeadByte = b;
                } else {
                    // Single bytes use lead 0, so the index is just the unsigned byte value.
                    int doubleByteIndex = toDoubleByteIndex((byte) 0, b);
                    chars[charIndex++] = (char) table.byteToCharData[doubleByteIndex];
                    ++charCountWrote;
                }
            }
        }

        if (refresh) {
            if (hasPendingLeadByte) {
                // A lead byte still without a trail at flush is decoded as a single byte, through
                // its own table entry. charIndex is not advanced because nothing is written after
                // it.
                chars[charIndex] = (char) table.byteToCharData[toDoubleByteIndex((byte) 0, this.pendingLeadByte)];
                ++charCountWrote;
            }

            this.leadByteSeen = false;
            this.hasPendingLeadByte = false;
        }

        this.leadByteSeen = this.hasPendingLeadByte;
        return charCountWrote;
    }

    /**
     * Sets the internal state of the decoder to its original state to prepare for a new decoding operation.
     */
    @Override
    public void reset() {
        // pendingLeadByte keeps its old value. It is read only while hasPendingLeadByte is true.
        this.leadByteSeen = false;
        this.hasPendingLeadByte = false;
    }

    void validateBytes(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ImageHolder("index");
        }
        // Written as bytes.length - index so the check cannot overflow. index may equal
        // bytes.length when count is 0.
        if (count < 0 || count > bytes.length - index) {
            throw new ImageHolder("count");
        }
    }

    void validateGetChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ImageHolder("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ImageHolder("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ImageHolder("charIndex");
        }
    }

    boolean leadByteSeen = false;
    boolean hasPendingLeadByte = false;
    byte pendingLeadByte;
}
