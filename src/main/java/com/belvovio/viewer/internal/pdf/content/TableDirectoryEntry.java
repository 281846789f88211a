/*
 * Holds one font table directory record: a four-character tag followed by checksum, offset and
 * length ints. It is read in that order from a FontDataReader and written back in the same order.
 * Entries sort by tag, and computeChecksum sums a byte range as 32-bit big-endian words.
 */
package com.belvovio.viewer.internal.pdf.content;

public class TableDirectoryEntry implements Comparable {
    public final String tag;
    private int checksum;
    private int offset;
    private int length;

    public TableDirectoryEntry(final FontDataReader reader) throws Exception {
        this.tag = new String(reader.readChars(4));
        this.checksum = reader.readInt();
        this.offset = reader.readInt();
        this.length = reader.readInt();
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void write(final BinaryWriter writer) throws Exception {
        for (int index = 0; index < tag.length(); index++) {
            // Each character is cast to a byte, keeping only its low 8 bits, so a four-character
            // tag writes exactly four bytes.
            writer.writeByte((byte) tag.charAt(index));
        }
        writer.writeInt(checksum);
        writer.writeInt(offset);
        writer.writeInt(length);
    }

    public static int computeChecksum(final byte[] bytes, final int offset, final int length) {
        int i = 0;
        int sum = 0;
        int x = 0;
        // The sum may wrap, since int addition overflows silently modulo 2^32.
        final int end = offset + length;

        // use 32 bit checksum
        for (i = offset, x = length / 4; x > 0; x--) {
            final int v1 = bytes[i++] & 0xFF;
            final int v2 = bytes[i++] & 0xFF;
            final int v3 = bytes[i++] & 0xFF;
            final int v4 = bytes[i++] & 0xFF;
            // Four bytes form one big-endian word; for example, 01 02 03 04 adds 0x01020304.
            sum += (v1 << 24) + (v2 << 16) + (v3 << 8) + v4;
        }

        // byte pad if required
        final int v1 = (i < end ? bytes[i++] : (byte) 0) & 0xFF;
        final int v2 = (i < end ? bytes[i++] : (byte) 0) & 0xFF;
        final int v3 = (i < end ? bytes[i++] : (byte) 0) & 0xFF;
        // The up to three leftover bytes fill the high bytes of a final zero-padded word. For
        // length 6, bytes 4 and 5 give v1 and v2 and v3 is 0. When the length is a multiple of
        // four, this adds 0.
        sum += (v1 << 24) + (v2 << 16) + (v3 << 8);
        return sum;
    }

    @Override
    public int compareTo(final Object o) {
        // A raw Comparable, so comparing with anything other than an entry throws
        // ClassCastException.
        final TableDirectoryEntry other = (TableDirectoryEntry) o;
        // The ordering is String.compareTo by character code, so uppercase tags sort before
        // lowercase ones.
        return tag.compareTo(other.tag);
    }
}
