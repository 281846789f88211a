/*
 * Reads a count-prefixed table of four-byte entries from a RecordReader into FontAttributes
 * objects. The reader position at the start of reading is kept as this table's offset.
 */
package com.belvovio.viewer.internal.pdf.content;

public class XrefTable implements SeekPosition {

    private FontAttributes[] entries;

    private long startOffset = 0;

    public void read(RecordReader reader) throws Exception {
        startOffset = reader.getPosition();

        reader.readInt16(); // skipped

        // The count is a signed 16-bit value; a negative count makes the array allocation throw a
        // NegativeArraySizeException.
        short sectionCount = reader.readInt16();
        entries = new FontAttributes[sectionCount];

        for (int i = 0; i < sectionCount; i++) {
            entries[i] = new FontAttributes();
            entries[i].setMode(reader.readByte());
            entries[i].setStyle(reader.readByte());
            entries[i].setWeight(reader.readByte());
            // Masking with 255 stores the size as an unsigned value from 0 to 255, while the other
            // three bytes are passed on as read.
            entries[i].setSize(reader.readByte() & 255);
        }
    }

    @Override
    public long getOffset() {
        return startOffset;
    }

    @Override
    public void setOffset(long value) {
        startOffset = value;
    }

    @Override
    public int getIndex() {
        // Returns the constant 10 whatever was read.
        return 10;
    }
}
