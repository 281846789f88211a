/*
 * Reads a fixed header of four 32-bit integers from the stream into a HeaderNode built from
 * node[0], then stores that node back into node[0] so the caller sees the more specific node; it
 * always returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.blocks.EmptyBlock;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.HeaderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public final class ColorHeaderHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        HeaderNode g = new HeaderNode(node[0]);
        BinaryReader binReader = new BinaryReader(stream);
        // The block must exist before the next line, because the first integer is written through
        // getBlock() and would otherwise have no target.
        g.setBlock(new EmptyBlock());
        // Read order is the byte layout: block value, width, height, depth, 16 bytes in all, for
        // example four ints 7, 640, 480, 24 set value 7, width 640, height 480, depth 24.
        g.getBlock().setValue(binReader.readInt32());
        g.setWidth(binReader.readInt32());
        g.setHeight(binReader.readInt32());
        g.setDepth(binReader.readInt32());
        node[0] = g;
        return true;
    }
}
