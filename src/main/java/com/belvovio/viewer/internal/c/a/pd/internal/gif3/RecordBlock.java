package com.belvovio.viewer.internal.c.a.pd.internal.gif3;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Block holding the size and position of an object, four style bytes and
 * data sub-blocks.
 */
public class RecordBlock extends GifBlock {

    /**
     * Label byte written after the extension introducer.
     */
    public static final byte LENGTH = 1;
    /**
     * Size byte written after the label.
     */
    public static final byte TYPE = 12;
    /**
     * Number of header bytes before the data sub-blocks.
     */
    public static final byte HEADER_SIZE = (byte) (LENGTH + 2 + TypeHelper.castToByte(TYPE, 6));

    /**
     * Width, height and the offsets are held as int, but writeTo emits only the first two bytes of
     * each, so higher bytes are dropped.
     */
    private int width;
    private int height;

    private int offsetX;
    private int offsetY;

    private byte colorIndex;
    private byte lineStyle;
    private byte fillStyle;
    private byte pattern;

    /**
     * The default holds one byte, so a block built with the no-argument constructor already meets
     * setData's one-byte minimum.
     */
    private byte[] data = {32};

    public RecordBlock() {

    }

    /**
     * The arguments are stored as given, without setData's checks and without marking the block
     * dirty.
     */
    public RecordBlock(int width, int height, int offsetX, int offsetY, byte colorIndex, byte lineStyle, byte fillStyle, byte pattern, byte[] data) {
        this.width = width;
        this.height = height;

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        this.colorIndex = colorIndex;
        this.lineStyle = lineStyle;
        this.fillStyle = fillStyle;
        this.pattern = pattern;

        this.data = data;
    }

    /**
     * Specifies the fill style byte.
     */
    public byte getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(byte value) {
        // The block is marked dirty only when the compared values differ. Setting the same style
        // again leaves the flag untouched. The other byte setters follow the same rule.
        if (TypeHelper.castToByte(fillStyle, 6) != TypeHelper.castToByte(value, 6)) {
            fillStyle = value;
            setDirty(true);
        }
    }

    /**
     * Specifies the pattern byte.
     */
    public byte getPattern() {
        return pattern;
    }

    public void setPattern(byte value) {
        if (TypeHelper.castToByte(pattern, 6) != TypeHelper.castToByte(value, 6)) {
            pattern = value;
            setDirty(true);
        }
    }

    /**
     * Specifies the color index byte.
     */
    public byte getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(byte value) {
        if (TypeHelper.castToByte(colorIndex, 6) != TypeHelper.castToByte(value, 6)) {
            colorIndex = value;
            setDirty(true);
        }
    }

    /**
     * Specifies the line style byte.
     */
    public byte getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(byte value) {
        if (TypeHelper.castToByte(lineStyle, 6) != TypeHelper.castToByte(value, 6)) {
            lineStyle = value;
            setDirty(true);
        }
    }

    /**
     * Specifies the width of object, written as two bytes.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        // The block is marked dirty only when the compared values differ. Height and the offsets
        // use the same check.
        if (TypeHelper.castToInt(width, 8) != TypeHelper.castToInt(value, 8)) {
            width = value;
            setDirty(true);
        }
    }

    /**
     * Specifies the height of object, written as two bytes.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        if (TypeHelper.castToInt(height, 8) != TypeHelper.castToInt(value, 8)) {
            height = value;
            setDirty(true);
        }
    }

    /**
     * Specifies the X offset of object, written as two bytes.
     */
    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int value) {
        if (TypeHelper.castToInt(offsetX, 8) != TypeHelper.castToInt(value, 8)) {
            offsetX = value;
            setDirty(true);
        }
    }

    /**
     * Specifies the Y offset of object, written as two bytes.
     */
    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int value) {
        if (TypeHelper.castToInt(offsetY, 8) != TypeHelper.castToInt(value, 8)) {
            offsetY = value;
            setDirty(true);
        }
    }

    /**
     * Returns the data of the block.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        if (value == null)
            throw new ArgumentNullException2("value");
        // LENGTH (1) doubles as the minimum data size here, so an empty array is rejected.
        if (value.length < LENGTH)
            throw new ArgumentOutOfRangeException2("value", "At least 1 data byte is required.");
        // This is a reference comparison, so editing the current array in place does not mark the
        // block dirty.
        if (value != this.data) {
            this.data = value;
            setDirty(true);
        }
    }

    /**
     * Writes object to specified Stream in GIF format.
     * */
    @Override
    public void writeTo(Stream stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        // The header order is introducer 33, label LENGTH (1), then size byte TYPE (12).
        stream.writeByte((byte) 33); // extension introducer
        stream.writeByte(LENGTH);
        stream.writeByte(TYPE);

        byte[] byteData = new byte[2];
        // Four values at 2 bytes each plus 4 style bytes gives 8+4 = 12 bytes, the count announced
        // by the TYPE byte.
        stream.write(BitConverter2.getBytes(width), 0, 2);
        stream.write(BitConverter2.getBytes(height), 0, 2);
        stream.write(BitConverter2.getBytes(offsetX), 0, 2);
        stream.write(BitConverter2.getBytes(offsetY), 0, 2);
        // The style bytes are written in the fixed order color index, line style, fill style,
        // pattern.
        stream.writeByte(colorIndex);
        stream.writeByte(lineStyle);
        stream.writeByte(fillStyle);
        stream.writeByte(pattern);

        GifHelper2.writeSubBlocks(data, stream);
    }
}
