/*
 * Reads an Anchor from a block whose total length is given at construction. It reads start and end
 * ints, then a region built from start and the remaining byte count.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Anchor;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class TextBlockReader {

    private final int length;

    public TextBlockReader(int length) {
        this.length = length;
    }

    public final Anchor readTextBlock(BinaryReader reader) {
        Anchor textBlock = new Anchor();
        textBlock.setStart(reader.readInt32());
        textBlock.setEnd(reader.readInt32());
        // bytes left after the two 32-bit fields
        int interval = length - 8;
        // With a length of 20 the interval is 12. A length below 8 gives a negative interval.
        textBlock.setSource(new RegionReader(textBlock.getStart(), interval).readRegion(reader));
        return textBlock;
    }

}
