package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointPair;

/**
 * Origin and extent are value copies on every get and set. The sub-block is held by reference and
 * stays null until it is set.
 */
public class AnimationFrameRecord extends PathNode {
    /// <summary>
    /// size of the frame data, expressed in bytes
    /// </summary>
    private int headerSize;
    /// <summary>
    /// Number of frames to be included in the animation sequence
    /// </summary>
    private short frameCount;
    /// <summary>
    /// The timed interval between frames
    /// </summary>
    private short delay;
    /// <summary>
    /// x,y offset of the original image in the sub-rectangle
    /// </summary>
    private PointPair origin;
    /// <summary>
    /// The method of replacing pixels when a frame is rendered.
    /// </summary>
    private short disposal;
    /// <summary>
    /// Offset of the transparent color in the palette
    /// </summary>
    private short transparency;
    /// <summary>
    /// the width and height of the animation
    /// </summary>
    private PointPair extent;
    /// <summary>
    /// Offset to the beginning of the palette
    /// </summary>
    private short index;
    /// <summary>
    /// Image data
    /// </summary>
    private TileHeaderRecord subBlock;

    /// <summary>
    /// size of the frame data, expressed in bytes
    /// </summary>
    public int getHeaderSize() {
        return this.headerSize;
    }

    public void setHeaderSize(int value) {
        this.headerSize = value;
    }

    /// <summary>
    /// Number of frames to be included in the animation sequence
    /// </summary>
    public short getFrameCount() {
        return this.frameCount;
    }

    /**
     * Signed 16-bit, so counts above 32767 cannot be held.
     */
    public void setFrameCount(short value) {
        this.frameCount = value;
    }

    /// <summary>
    /// The timed interval between frames
    /// </summary>
    public short getDelay() {
        return this.delay;
    }

    public void setDelay(short value) {
        this.delay = value;
    }

    /// <summary>
    /// x,y offset of the original image in the sub-rectangle
    /// </summary>
    public PointPair getOrigin() {
        // Returns a clone, so callers must use setOrigin to change the stored point.
        return this.origin.Clone();
    }

    public void setOrigin(PointPair value) {
        // Stores a clone. A null argument throws NullPointerException before the field changes.
        this.origin = value.Clone();
    }

    /// <summary>
    /// The method of replacing pixels when a frame is rendered.
    /// </summary>
    public short getDisposal() {
        return this.disposal;
    }

    public void setDisposal(short value) {
        this.disposal = value;
    }

    /// <summary>
    /// Offset of the transparent color in the palette
    /// </summary>
    public short getTransparency() {
        return this.transparency;
    }

    public void setTransparency(short value) {
        this.transparency = value;
    }

    /// <summary>
    /// the width and height of the animation
    /// </summary>
    public PointPair getExtent() {
        return this.extent.Clone();
    }

    public void setExtent(PointPair value) {
        // Copies the argument, so the same PointPair can be reused by the caller.
        this.extent = value.Clone();
    }

    /// <summary>
    /// Offset to the beginning of the palette
    /// </summary>
    public short getIndex() {
        return this.index;
    }

    public void setIndex(short value) {
        this.index = value;
    }

    /// <summary>
    /// Image data
    /// </summary>
    public TileHeaderRecord getSubBlock() {
        // Returns the shared instance. Changes to it affect this frame.
        return this.subBlock;
    }

    public void setSubBlock(TileHeaderRecord value) {
        this.subBlock = value;
    }

    public AnimationFrameRecord() {
        // Both points are created here so that getOrigin and getExtent do not fail on a new
        // record.
        this.origin = new PointPair();
        this.extent = new PointPair();
    }
}
