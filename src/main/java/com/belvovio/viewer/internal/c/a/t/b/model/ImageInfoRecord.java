package com.belvovio.viewer.internal.c.a.t.b.model;

/**
 * Plain holder with no checks in any setter. Width, height, rowBytes and depth are independent,
 * and nothing keeps rowBytes consistent with width or depth.
 */
public class ImageInfoRecord extends ExtendedRecord {
    private short id;
    private int width;
    private float scale;
    private int height;
    private short kind;
    private float offset;
    private int rowBytes;
    private int depth;
    private int bits;
    private Palette palette;
    private long timestamp;
    private int flags;
    private float offsetX;
    private float offsetY;
    private int extra;

    /// <summary>
    /// The identifier.
    /// </summary>
    public final short getId() {
        return id;
    }

    /**
     * Id and kind are shorts, so an int wider than 16 bits loses its high bits when narrowed to
     * fit.
     */
    public final void setId(short value) {
        id = value;
    }

    /// <summary>
    /// The width.
    /// </summary>
    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /// <summary>
    /// The scale.
    /// </summary>
    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    /// <summary>
    /// The height.
    /// </summary>
    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /// <summary>
    /// The kind.
    /// </summary>
    public final short getKind() {
        return kind;
    }

    public final void setKind(short value) {
        kind = value;
    }

    /// <summary>
    /// The offset.
    /// </summary>
    public final float getOffset() {
        return offset;
    }

    public final void setOffset(float value) {
        offset = value;
    }

    /// <summary>
    /// The rows bytes.
    /// </summary>
    public final int getRowBytes() {
        return rowBytes;
    }

    public final void setRowBytes(int value) {
        rowBytes = value;
    }

    /// <summary>
    /// The depth
    /// </summary>
    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    /// <summary>
    /// The bits.
    /// </summary>
    public final int getBits() {
        return bits;
    }

    public final void setBits(int value) {
        bits = value;
    }

    /// <summary>
    /// The palette.
    /// </summary>
    public final Palette getPalette() {
        return palette;
    }

    /**
     * The palette may be null, and the setter keeps the given reference.
     */
    public final void setPalette(Palette value) {
        palette = value;
    }

    /// <summary>
    /// The timestamp.
    /// </summary>
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * The timestamp is a 64-bit long, unlike the other integer fields.
     */
    public final void setTimestamp(long value) {
        timestamp = value;
    }

    /// <summary>
    /// The flags.
    /// </summary>
    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /// <summary>
    /// The X offset.
    /// </summary>
    public final void setOffsetX(float value) {
        // OffsetX and offsetY have no getters, so nothing here reads them back.
        offsetX = value;
    }

    /// <summary>
    /// Set the Y offset.
    /// </summary>
    public final void setOffsetY(float value) {
        offsetY = value;
    }

    public final int getExtra() {
        return extra;
    }

    public final void setExtra(int value) {
        extra = value;
    }
}
