/*
 * Holds an array of Block objects, stored and returned as the same reference.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

public class BlockList {
    private Block[] blocks;

    public Block[] getBlocks() {
        return blocks;
    }

    public void setBlocks(Block[] value) {
        blocks = value;
    }
}
