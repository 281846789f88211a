/*
 * Writes a fixed binary header followed by a directory with one placeholder entry per file, then
 * patches each entry's size once that file is known. writeHeader records the stream position of
 * every entry in offsets. writeRecord seeks back to one of them, writes the size and returns, so
 * it must run after writeHeader on a seekable stream.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntList;

/**
 * Writes a file header whose directory entries are filled in later by {@link #writeRecord}.
 */
final class HeaderWriter3 {
    /**
     * Stream position of each directory entry, indexed by file number in the order writeHeader
     * emitted them.
     */
    private IntList offsets = new IntList();

    private BinaryWriter output;

    HeaderWriter3(BinaryWriter output) {
        this.output = output;
    }

    final void writeHeader(String title, FixedDecimal date, int fileCount) throws Exception {
        FixedDecimal.areEqual(date, FixedDecimal.MIN_VALUE);
        writeTitle(title);
        output.writeUInt16(0);
        output.writeUInt16(0);

        writeDate(date);
        writeDate(date);
        writeDate(date);

        output.writeInt32(0);
        output.writeInt32(0);
        output.writeInt32(0);

        output.writeInt64(4778124914501567049L);

        output.writeInt32(0);
        output.writeInt32(0);

        output.writeUInt16(fileCount);
        // The position is taken before the two 32-bit zeros, so it points at the first of them.
        // With fileCount 2 the directory takes 2 + 2 * 8 bytes.
        for (int i = 0; i < fileCount; i++) {
            offsets.add((int) output.getBaseStream().getPosition());

            // Dummy values, patched later by writeRecord.
            output.writeInt32(0);
            output.writeInt32(0);
        }

        output.writeUInt16(0);
    }

    final void writeRecord(int fileNumber, int fileSize) throws Exception {
        offsets.getCount();
        long headerEnd = output.getBaseStream().getPosition();

        // fileNumber must lie in 0 to fileCount - 1, and only the entry's first 32-bit field is
        // overwritten.
        output.getBaseStream().setPosition(offsets.get(fileNumber));
        output.writeInt32(fileSize);
        // Restoring the saved position lets writing resume where it left off rather than inside
        // the header.
        output.getBaseStream().setPosition(headerEnd);
    }

    private void writeTitle(String value) throws Exception {
        // Maximum title length is 31 characters.
        // Non-printable characters are replaced.
        byte[] buffer = new byte[32]; // Plus trailing zero
        // Unused bytes stay zero, so the field is always 32 bytes. A null title gives 32 zeros,
        // and "Hi\t" gives 'H', 'i', '?' followed by 29 zeros.
        if (value != null) {
            int len = Math.min(value.length(), 31);
            for (int i = 0; i < len; i++) {
                char c = value.charAt(i);
                if (c < ' ' || c > '~') {
                    c = '?';
                }

                buffer[i] = (byte) c;
            }
        }

        output.writeBytes(buffer);
    }

    private void writeDate(FixedDecimal value) throws Exception {
        // Whole seconds between value and the fixed base date built here, narrowed to int and
        // stored as an unsigned 32-bit value.
        int diff = (int) FixedDecimal.subtract(value, new FixedDecimal(1970, 1, 1)).getTotalSeconds();
        output.writeUInt32(diff);
    }
}
