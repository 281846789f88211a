/*
 * Holds a horizontal and a vertical int. They are read and written as two ints, horizontal first,
 * and printed as "-" when both are zero.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class IntPair {

    int horizontal;
    int vertical;

    IntPair() {
        horizontal = 0;
        vertical = 0;
    }

    IntPair(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * The read order must match writeTo: horizontal, then vertical.
     */
    final void readFrom(BinaryReader reader) throws Exception {
        horizontal = reader.readInt();
        vertical = reader.readInt();
    }

    final void writeTo(BinaryOutput writer) throws Exception {
        writer.writeInt(horizontal);
        writer.writeInt(vertical);
    }

    @Override
    public final String toString() {
        // For (3, 0) the text is "3, 0". Only the case where both are zero gives "-".
        if (horizontal == 0 && vertical == 0) {
            return "-";
        } else {
            return StringUtil.format("{0}, {1}", horizontal, vertical);
        }
    }
}
