package com.belvovio.viewer.internal.c.a.i.internal.blocks2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Represents the block of plain text.
 */
public class PlainTextBlock extends GifBlock {
    /**
     * The extension label.
     */
    public static final byte PLAIN_TEXT_LABEL = 1;
    /**
     * The block size.
     */
    public static final byte BLOCK_SIZE = 12;
    /**
     * The size of the fixed part of the block, before the text sub blocks.
     */
    public static final byte HEADER_SIZE = 15;
    /**
     * Rectangle values are kept as ints but written as two bytes each.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColor;
    private byte backgroundColor;
    // by default the plain text consists only a single space
    private byte[] text = {' '};

    /**
     * Initializes a new instance of the {@link PlainTextBlock} class.
     */
    public PlainTextBlock() {
    }

    /**
     * Initializes a new instance of the {@link PlainTextBlock} class.
     *
     * @param left            The left edge of the plain text rectangle.
     * @param top             The top edge of the plain text rectangle.
     * @param width           The width of the text rectangle.
     * @param height          The height of the text rectangle.
     * @param cellWidth       The cell width
     * @param cellHeight      The cell height
     * @param foregroundColor The foreground color
     * @param backgroundColor The background color
     * @param text            The text data
     */
    public PlainTextBlock(int left, int top, int width, int height, byte cellWidth, byte cellHeight, byte foregroundColor, byte backgroundColor, byte[] text) {
        // The text array is stored as passed, without the null and length checks that setText
        // applies.
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.text = text;
    }

    /**
     * Gets the foreground color.
     *
     * @return The foreground color.
     */
    public final byte getForegroundColor() {
        return this.foregroundColor;
    }

    /**
     * Sets the foreground color.
     *
     * @param value The foreground color.
     */
    public final void setForegroundColor(byte value) {
        if (this.foregroundColor != value) {
            this.foregroundColor = value;
            markDirty(true);
        }
    }

    /**
     * Gets the background color.
     *
     * @return The background color.
     */
    public final byte getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Sets the background color.
     *
     * @param value The background color.
     */
    public final void setBackgroundColor(byte value) {
        if (this.backgroundColor != value) {
            this.backgroundColor = value;
            markDirty(true);
        }
    }

    /**
     * Gets the cell width.
     *
     * @return The cell width.
     */
    public final byte getCellWidth() {
        return this.cellWidth;
    }

    /**
     * Sets the cell width.
     *
     * @param value The cell width.
     */
    public final void setCellWidth(byte value) {
        if (this.cellWidth != value) {
            this.cellWidth = value;
            markDirty(true);
        }
    }

    /**
     * Gets the cell height.
     *
     * @return The cell height.
     */
    public final byte getCellHeight() {
        return this.cellHeight;
    }

    /**
     * Sets the cell height.
     *
     * @param value The cell height.
     */
    public final void setCellHeight(byte value) {
        if (this.cellHeight != value) {
            this.cellHeight = value;
            markDirty(true);
        }
    }

    /**
     * Gets the left edge of the plain text rectangle.
     *
     * @return The relative left edge.
     */
    public final int getLeft() {
        return this.left;
    }

    /**
     * Sets the left edge of the plain text rectangle.
     *
     * @param value The relative left edge.
     */
    public final void setLeft(int value) {
        // The old and new values are compared through TypeHelper.castToInt rather than plain
        // equality. The same pattern is used for top, width and height.
        if (TypeHelper.castToInt(this.left, 8) != TypeHelper.castToInt(value, 8)) {
            this.left = value;
            markDirty(true);
        }
    }

    /**
     * Gets the top edge of the plain text rectangle.
     *
     * @return The relative top edge.
     */
    public final int getTop() {
        return this.top;
    }

    /**
     * Sets the top edge of the plain text rectangle.
     *
     * @param value The relative top edge.
     */
    public final void setTop(int value) {
        if (TypeHelper.castToInt(this.top, 8) != TypeHelper.castToInt(value, 8)) {
            this.top = value;
            markDirty(true);
        }
    }

    /**
     * Gets the width of the plain text rectangle.
     *
     * @return The logical text rectangle width.
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of the plain text rectangle.
     *
     * @param value The logical text rectangle width.
     */
    public final void setWidth(int value) {
        if (TypeHelper.castToInt(this.width, 8) != TypeHelper.castToInt(value, 8)) {
            this.width = value;
            markDirty(true);
        }
    }

    /**
     * Gets the height of the plain text rectangle.
     *
     * @return The logical text rectangle height.
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of the plain text rectangle.
     *
     * @param value The logical text rectangle height.
     */
    public final void setHeight(int value) {
        if (TypeHelper.castToInt(this.height, 8) != TypeHelper.castToInt(value, 8)) {
            this.height = value;
            markDirty(true);
        }
    }

    /**
     * Gets the plain text data.
     *
     * @return An array of bytes representing the plain text data.
     */
    public final byte[] getText() {
        // This is the stored array itself, so changing its contents alters the block without
        // marking it dirty.
        return this.text;
    }

    /**
     * Sets the plain text data.
     *
     * @param value An array of bytes representing the plain text data.
     * @throws ArgumentNullException       The value was {@code null}.
     * @throws ArgumentOutOfRangeException The length of the {@code value} was 0.
     */
    public final void setText(byte[] value) {
        // The text must hold at least one byte, because it is always written as data sub-blocks.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length < 1) {
            throw new ArgumentOutOfRangeException("value", "At least 1 data byte is required.");
        }

        // This is a reference comparison. Passing the same array after changing its contents does
        // not mark the block dirty.
        if (value != this.text) {
            this.text = value;
            markDirty(true);
        }
    }

    /**
     * Writes 0x21, label 1 and block size 12, then 12 header bytes (HEADER_SIZE 15 in all),
     * followed by the text sub-blocks.
     */
    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte(PLAIN_TEXT_LABEL);
        stream.writeByte(BLOCK_SIZE);

        byte[] buffer = new byte[2];

        // Rectangle
        stream.write(ByteConverter2.getBytesUInt16(this.left), 0, 2);
        // The order left, top, width, height must match the offsets 3, 5, 7 and 9 that
        // PlainTextReader reads.
        stream.write(ByteConverter2.getBytesUInt16(this.top), 0, 2);
        stream.write(ByteConverter2.getBytesUInt16(this.width), 0, 2);
        stream.write(ByteConverter2.getBytesUInt16(this.height), 0, 2);

        // The cell sizes and colour indices are single bytes at offsets 11 to 14 of the header.
        stream.writeByte(this.cellWidth);
        stream.writeByte(this.cellHeight);
        stream.writeByte(this.foregroundColor);
        stream.writeByte(this.backgroundColor);

        // The text follows the fixed header as data sub-blocks.
        GifBlockUtils.writeSubBlocks(this.text, stream);
    }
}
