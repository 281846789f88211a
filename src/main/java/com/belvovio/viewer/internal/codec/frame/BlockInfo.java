/*
 * Describes one decoded component plane: numeric geometry in long fields, a flags word and the
 * IntBufferView that holds its samples. BlockGroup's conversion reads xSize as the sample bit
 * depth, xStep and yStep as plane width and height, and xPos and yPos as sampling factors.
 * ComponentProcessor.alignBlocks rewrites the step and end fields. copy makes a shallow duplicate.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;

public class BlockInfo {
    // Fields
    private long xPos;
    private long yPos;
    private long xStep;
    private long yStep;
    private long xEnd;
    private long yEnd;
    private long xSize;
    private long ySize;
    private long xCount;
    private long yCount;
    private long stride;
    /**
     * BlockGroup.convertBlocks disposes the view held here and installs a new one, so any other
     * holder of the old reference is left with a disposed buffer.
     */
    private IntBufferView data;
    private int flags;

    public long getXPos() {
        return this.xPos;
    }

    public void setXPos(long xPos) {
        this.xPos = xPos;
    }

    public long getYPos() {
        return this.yPos;
    }

    public void setYPos(long yPos) {
        this.yPos = yPos;
    }

    public long getXStep() {
        return this.xStep;
    }

    public void setXStep(long xStep) {
        this.xStep = xStep;
    }

    public long getYStep() {
        return this.yStep;
    }

    public void setYStep(long yStep) {
        this.yStep = yStep;
    }

    public long getXEnd() {
        return this.xEnd;
    }

    public void setXEnd(long xEnd) {
        this.xEnd = xEnd;
    }

    public long getYEnd() {
        return this.yEnd;
    }

    public void setYEnd(long yEnd) {
        this.yEnd = yEnd;
    }

    public long getXSize() {
        return this.xSize;
    }

    public void setXSize(long xSize) {
        this.xSize = xSize;
    }

    public long getXCount() {
        return this.xCount;
    }

    public void setXCount(long xCount) {
        this.xCount = xCount;
    }

    public long getYCount() {
        return this.yCount;
    }

    public void setYCount(long yCount) {
        this.yCount = yCount;
    }

    public long getStride() {
        return this.stride;
    }

    public void setStride(long stride) {
        this.stride = stride;
    }

    public IntBufferView getData() {
        return this.data;
    }

    public void setData(IntBufferView data) {
        this.data = data;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns Object, so callers cast to BlockInfo; the work happens in the protected copyFields,
     * which a subclass may override.
     */
    public Object copy() {
        return this.copyFields();
    }

    protected Object copyFields() {
        BlockInfo copy = new BlockInfo();
        copy.flags = this.flags;
        copy.ySize = this.ySize;
        // Only the reference is copied, so the copy and the original share one sample buffer, and
        // disposing it through either affects both.
        copy.data = this.data;
        copy.xPos = this.xPos;
        copy.yPos = this.yPos;
        copy.stride = this.stride;
        copy.xStep = this.xStep;
        copy.xSize = this.xSize;
        copy.yCount = this.yCount;
        copy.xCount = this.xCount;
        copy.yStep = this.yStep;
        copy.yEnd = this.yEnd;
        copy.xEnd = this.xEnd;
        return copy;
    }
}
