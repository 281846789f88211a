/*
 * Holds run-length image metadata and an array of RleBlock row bands, and turns those bands into a
 * ColorMatrix2 region by unioning one rectangle per run per row. The scalar fields are only stored
 * and returned. buildRegions reads just the blocks and their runs, so setBlocks must have supplied
 * a non-null array, with non-null runs in each block, before it is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

public class RleImage extends DeepCopyable {
    private short signature;
    private short planes;
    private int imageSize;
    private short bitCount;
    private short flags;
    private short paletteSize;
    private BoundsRecord palette;
    private RleBlock[] blocks;

    public final short getSignature() {
        return this.signature;
    }

    public final void setSignature(short value) {
        this.signature = value;
    }

    public final short getPlanes() {
        return this.planes;
    }

    public final void setPlanes(short value) {
        this.planes = value;
    }

    public final int getImageSize() {
        return this.imageSize;
    }

    public final void setImageSize(int value) {
        this.imageSize = value;
    }

    public final short getBitCount() {
        return this.bitCount;
    }

    public final void setBitCount(short value) {
        this.bitCount = value;
    }

    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short value) {
        this.flags = value;
    }

    public final short getPaletteSize() {
        return this.paletteSize;
    }

    public final void setPaletteSize(short value) {
        this.paletteSize = value;
    }

    public final BoundsRecord getPalette() {
        return this.palette;
    }

    public final void setPalette(BoundsRecord value) {
        this.palette = value;
    }

    public final RleBlock[] getBlocks() {
        return this.blocks;
    }

    public final void setBlocks(RleBlock[] value) {
        this.blocks = value;
    }

    // Adds a one-row rectangle for every run on every row of every block
    public final ColorMatrix2 buildRegions() {
        // The region is cleared with makeEmpty before any union, so with no blocks, no runs or
        // only empty bands the cleared region is what comes back.
        ColorMatrix2 regions = new ColorMatrix2();
        regions.makeEmpty();
        RleBlock[] allBlocks = this.getBlocks();
        int blockCount = allBlocks.length;

        for (int blockIndex = 0; blockIndex < blockCount; ++blockIndex) {
            RleBlock block = allBlocks[blockIndex];
            // Both row bounds are read as unsigned 16-bit values, and endRow is exclusive. A block
            // with startRow 2, endRow 4 and one run from 5 to 9 adds (5,2)-(9,3) and (5,3)-(9,4).
            // An endRow not above startRow adds nothing.
            int offset = block.getStartRow() & '\uFFFF';

            while (offset < (block.getEndRow() & '\uFFFF')) {
                IntSizeRecord[] runs = block.getRuns();
                int runCount = runs.length;

                for (int runIndex = 0; runIndex < runCount; ++runIndex) {
                    IntSizeRecord run = runs[runIndex];
                    // Each rectangle spans exactly one row, offset to offset + 1. The run's two
                    // values are its left and right edges, read as unsigned 16-bit values.
                    regions.union(IntRect.fromLTRB(run.getWidth() & '\uFFFF', offset,
                            run.getHeight() & '\uFFFF', offset + 1));
                }

                ++offset;
            }
        }

        return regions;
    }
}
