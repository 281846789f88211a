/*
 * Reads primaryCount key/width pairs, then totalCount - primaryCount extra widths, and looks
 * entries up by index; indices past the pairs reuse the last pair's key.
 */
package com.belvovio.viewer.internal.pdf.content;

public class WidthTable {

    public final ValuePair[] entries;

    public final short[] tailWidths;

    public WidthTable(BinaryReader reader, int primaryCount, int totalCount)
            throws Exception {
        entries = new ValuePair[primaryCount];

        for (int i = 0; i < entries.length; i++) {
            int key = reader.readUnsignedInt();
            short length = reader.readShort();
            entries[i] = new ValuePair(key, length);
        }

        // A totalCount below primaryCount gives a negative array size and throws.
        tailWidths = new short[totalCount - primaryCount];

        for (int i = 0; i < tailWidths.length; i++) {
            tailWidths[i] = reader.readShort();
        }
    }

    public ValuePair getEntry(int widthIndex) {
        if (widthIndex < entries.length) {
            return entries[widthIndex];
        } else {
            // With 3 pairs and 2 tail widths, index 4 gives entries[2].key with tailWidths[1], and
            // index 5 or more gives width 0; indices past the pairs need at least one pair.
            ValuePair lastEntry = entries[entries.length - 1];
            if (widthIndex - entries.length < tailWidths.length) {
                short secondaryWidth = tailWidths[widthIndex
                        - entries.length];
                return new ValuePair(lastEntry.key, secondaryWidth);
            } else {
                return new ValuePair(lastEntry.key, (short) 0);
            }
        }
    }

}
