/*
 * Bundles a DataBuffer, a ProfileSet, a fixed array of BlockParams and a MacroState scratch object
 * for rendering. The constructor fills all BLOCK_COUNT slots with fresh BlockParams, so each
 * element starts non-null; profile stays null until it is set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.lib.image.core.helpers.io.buffers.DataBuffer;

public class RenderContext2 {
    public static final int BLOCK_COUNT = 10;

    private DataBuffer buffer;
    private ProfileSet profile;
    private BlockParams[] blocks = new BlockParams[BLOCK_COUNT];
    private MacroState scratch = new MacroState();

    public RenderContext2() {
        this.buffer = new DataBuffer();
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new BlockParams();
        }
    }

    public DataBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(DataBuffer buffer) {
        this.buffer = buffer;
    }

    public ProfileSet getProfile() {
        return profile;
    }

    public void setProfile(ProfileSet profile) {
        this.profile = profile;
    }

    public BlockParams[] getBlocks() {
        return blocks;
    }

    /**
     * Stores the given array as-is, so its length need not equal BLOCK_COUNT and its elements may
     * be null.
     */
    public void setBlocks(BlockParams[] blocks) {
        this.blocks = blocks;
    }

    public MacroState getScratch() {
        return scratch;
    }

    public void setScratch(MacroState scratch) {
        this.scratch = scratch;
    }
}
