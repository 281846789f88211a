/*
 * Allocates per-component tables and returns them through element 0 of the two caller-supplied
 * arrays, which serve as output parameters.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.vendor.imaging.core.impl.blocks.BlockList;

public final class JpegTableAllocator {
    public static void allocateTables(int numcomps, int blocksPerRow, short[][][][] quantTables, BlockList[][] reusableTables) {
        quantTables[0] = new short[numcomps][][];
        reusableTables[0] = new BlockList[numcomps];

        for (int compno = 0; compno < numcomps; compno++) {
            // Each component gets blocksPerRow slots; the inner short arrays stay null.
            quantTables[0][compno] = new short[blocksPerRow][];
            reusableTables[0][compno] = new BlockList(blocksPerRow);
        }
    }
}
