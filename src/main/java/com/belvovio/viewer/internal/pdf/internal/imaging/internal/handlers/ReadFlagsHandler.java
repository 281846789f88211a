/*
 * Reads a fixed run of flags and 16-bit values into a ColorNode built from node[0], followed by
 * one flag block and, when the third flag is set, a second one. The order of reads matches the
 * byte layout: four flag bytes, three shorts, two flag bytes, then the block data. The finished
 * node replaces node[0], and the method always returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.ColorNode;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadFlagBlock;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.ReadOptionalFlagBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ReadFlagsHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        ColorNode g = new ColorNode(node[0]);
        BinaryReader binReader = new BinaryReader(stream);
        // Each flag takes one byte, turned into a boolean by Operators.castToBoolean with the same
        // second argument used for all six flags.
        g.setFirst(Operators.castToBoolean(binReader.readByte(), 6));
        g.setSecond(Operators.castToBoolean(binReader.readByte(), 6));
        g.setThird(Operators.castToBoolean(binReader.readByte(), 6));
        g.setFourth(Operators.castToBoolean(binReader.readByte(), 6));
        // Three 16-bit values follow the first four flag bytes, 6 bytes in all.
        g.setFifth(binReader.readInt16());
        g.setSixth(binReader.readInt16());
        g.setSeventh(binReader.readInt16());
        g.setEighth(Operators.castToBoolean(binReader.readByte(), 6));
        g.setNinth(Operators.castToBoolean(binReader.readByte(), 6));
        g.setFlagBlock(ReadFlagBlock.read(binReader));
        // Depends on the third flag read above; when set, a second block is read right after the
        // first and replaces it on the node, though the first block's bytes stay consumed.
        if (g.isThird())
            g.setFlagBlock(ReadOptionalFlagBlock.read(binReader));
        node[0] = g;
        return true;
    }
}
