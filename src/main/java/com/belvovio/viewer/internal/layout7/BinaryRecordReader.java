/*
 * Reads tagged records from a BinaryReader: each record starts with a 16-bit tag, and numeric
 * records then have a 32-bit field before the value. String records hold a tag, a signed 32-bit
 * byte length and the bytes, decoded with a CharsetInfo. The string reads that take no charset use
 * the decoder set through setDecoder, so it must be set before them, since a null decoder fails
 * when its getString is called. peekUnsignedShort rewinds the stream by two bytes, which lets
 * readStringOrDefault read a second string only when the next tag matches.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.io.ByteArrayOutputStream;

final class BinaryRecordReader
{
    private BinaryReader input;
    /**
     * Charset used by readPrefixedString, readString and the first string of readStringOrDefault;
     * it stays null until setDecoder is called.
     */
    private CharsetInfo decoder;
    
    BinaryRecordReader(final BinaryReader input) {
        super();
        this.input = input;
    }
    
    final CharsetInfo getDecoder() {
        return this.decoder;
    }
    
    final void setDecoder(final CharsetInfo decoder) {
        this.decoder = decoder;
    }
    
    /**
     * Consumes 10 bytes: the 16-bit tag and the 32-bit field are discarded, and the second 32-bit
     * value is returned.
     */
    final int readIntSkippingTag(final int n) throws Exception {
        this.input.readUInt16();
        this.input.readInt32();
        return this.input.readInt32();
    }
    
    final int readInt() throws Exception {
        return this.input.readInt32();
    }
    
    /**
     * Same layout as readIntSkippingTag, but the value is 16 bits, so 8 bytes are consumed.
     */
    final short readShortAfterTag(final int n) throws Exception {
        this.input.readUInt16();
        this.input.readInt32();
        return this.input.readInt16();
    }
    
    final short readShort() throws Exception {
        return this.input.readInt16();
    }
    
    final short readTag() throws Exception {
        return this.input.readUInt16();
    }
    
    final int readHeaderInt() throws Exception {
        return this.input.readUInt32();
    }
    
    final byte[] readBytes(final int n) throws Exception {
        return this.input.readBytes(n);
    }
    
    final String readPrefixedString(final int n) throws Exception {
        return this.readTaggedString(n, this.decoder);
    }
    
    final String readString() throws Exception {
        return this.readLengthPrefixedString(this.decoder);
    }
    
    /**
     * The first string is decoded with the current decoder and the optional second one with the
     * default charset; the second wins unless it is null or empty. If the next tag is not n2,
     * nothing more is consumed and the first string is returned.
     */
    final String readStringOrDefault(final int n, final int n2) throws Exception {
        final String taggedString = this.readTaggedString(n, this.decoder);
        final String stringIfTag;
        if (StringUtil.isNullOrEmpty(stringIfTag = this.readStringIfTag(n2, CharsetInfo.getDefault()))) {
            return taggedString;
        }
        return stringIfTag;
    }
    
    final int peekUnsignedShort() throws Exception {
        // The mask widens the unsigned tag to 0..65535, so a tag such as 0xFFFF compares as 65535
        // rather than -1 in readStringIfTag.
        final int n = this.input.readUInt16() & 0xFFFF;
        // Step back so the value is read again by the next call.
        this.input.getBaseStream().setPosition(this.input.getBaseStream().getPosition() - 2L);
        return n;
    }
    
    /**
     * Consumes only the 6-byte tag and 32-bit header, not any payload after it.
     */
    final void skipRecord(final int n) throws Exception {
        this.input.readUInt16();
        this.input.readInt32();
    }
    
    private String readTaggedString(final int n, final CharsetInfo charsetInfo) throws Exception {
        this.input.readUInt16();
        return this.readLengthPrefixedString(charsetInfo);
    }
    
    private String readLengthPrefixedString(final CharsetInfo charsetInfo) throws Exception {
        return charsetInfo.getString(this.readCountedBytes(this.input.readInt32()));
    }
    
    /**
     * Reads at most 8192 bytes at a time, so a large declared length does not allocate the whole
     * buffer at once. For example, a length of 20000 reads 8192, 8192 and then 3616 bytes. A null
     * or short chunk ends the loop, and the bytes read so far are returned. A length of 0 yields
     * an empty array.
     */
    private byte[] readCountedBytes(final int length) throws Exception {
        if (length < 0) {
            throw new IllegalStateException("Invalid string length in record.");
        }
        final int chunkSize = 8192;
        final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunkSize));
        int remaining = length;
        while (remaining > 0) {
            final int wanted = Math.min(remaining, chunkSize);
            final byte[] chunk = this.input.readBytes(wanted);
            if (chunk == null) {
                break;
            }
            out.write(chunk, 0, chunk.length);
            if (chunk.length < wanted) {
                break;
            }
            remaining -= chunk.length;
        }
        return out.toByteArray();
    }
    
    /**
     * Because of the peek, the stream position is unchanged when the tag does not match.
     */
    private String readStringIfTag(final int n, final CharsetInfo charsetInfo) throws Exception {
        if (this.peekUnsignedShort() == n) {
            return this.readTaggedString(n, charsetInfo);
        }
        return "";
    }
}
