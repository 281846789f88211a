/*
 * Record that wraps a single content Record and a 4-byte size. getLength works out the byte length
 * from the actual content rather than from the size field.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

/**
 * List item data structure.
 */
public class ListItem extends com.belvovio.viewer.internal.c.a.e.a.structures.Record {

    private Record content;
    private int size;

    public final Record getContent() {
        return content;
    }

    public final void setContent(Record value) {
        content = value;
    }

    /**
     * 4 bytes.
     */
    public final int getSize() {
        return size;
    }

    /**
     * 4 bytes.
     */
    public final void setSize(int value) {
        size = value;
    }

    /**
     * Gets item length.
     */
    public int getLength() {
        // The 4 bytes are always counted, so an item with no content has length 4.
        int result = 4;
        if (content != null) {
            if (content instanceof ImageRecord) {
                result += ((ImageRecord) content).getLength();
            } else if (content instanceof PairRecord) {
                result += ((PairRecord) content).getLength();
            } else {
                // Any content other than ImageRecord or PairRecord counts as a fixed 16 bytes; for
                // example, an ImageRecord whose glyph is 20 bytes gives 4 + 24 = 28 instead.
                result += 16;
            }
        }
        return result;
    }
}
