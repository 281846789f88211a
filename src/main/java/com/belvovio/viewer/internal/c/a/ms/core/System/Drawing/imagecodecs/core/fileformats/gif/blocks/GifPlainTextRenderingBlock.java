/*
 * Models the GIF plain text extension: a text grid position and size, a character cell size,
 * foreground and background colour indices, and the text bytes. Each setter stores a new value
 * only when it differs from the current one and then calls the inherited setChanged. save writes
 * the extension introducer, the label and the 12-byte header, then hands the text bytes to
 * GifHelper.writePackagedData. The text starts as a single 0x20 byte, and setPlainTextData rejects
 * null and empty arrays.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifHelper;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public class GifPlainTextRenderingBlock extends GifBlock {
    public static final byte EXTENSION_LABEL = (byte) 0x01;
    public static final byte SUB_BLOCK_SIZE = (byte) 12;
    /**
     * Computed from SUB_BLOCK_SIZE as 12 + 2 + 1 = 15, so changing the sub-block size changes this
     * value too.
     */
    public static final byte BLOCK_SIZE = (byte) (Operators.castToInt32(SUB_BLOCK_SIZE, 6) + 2 + 1);
    private int textGridLeftPosition;
    private int textGridTopPosition;
    private int textGridWidth;
    private int textGridHeight;
    private byte characterCellWidth;
    private byte characterCellHeight;
    private byte textForegroundColorIndex;
    private byte textBackgroundColorIndex;
    /**
     * One default byte means a block made by the no-argument constructor already has the one data
     * byte that setPlainTextData requires.
     */
    private byte[] plainTextData = {0x20};

    public GifPlainTextRenderingBlock() {
    }

    /**
     * The data array is stored as passed, without the null and length checks that setPlainTextData
     * applies.
     */
    public GifPlainTextRenderingBlock(int textGridLeftPosition, int textGridTopPosition, int textGridWidth, int textGridHeight, byte characterCellWidth, byte characterCellHeight, byte textForegroundColorIndex, byte textBackgroundColorIndex, byte[] data) {
        this.textGridLeftPosition = textGridLeftPosition;
        this.textGridTopPosition = textGridTopPosition;
        this.textGridWidth = textGridWidth;
        this.textGridHeight = textGridHeight;
        this.characterCellWidth = characterCellWidth;
        this.characterCellHeight = characterCellHeight;
        this.textForegroundColorIndex = textForegroundColorIndex;
        this.textBackgroundColorIndex = textBackgroundColorIndex;
        this.plainTextData = data;
    }

    public byte getTextForegroundColorIndex() {
        return textForegroundColorIndex;
    }

    public void setTextForegroundColorIndex(byte value) {
        // The byte setters compare the old and new values after Operators.castToInt32 and skip the
        // store when they match.
        if (Operators.castToInt32(textForegroundColorIndex, 6) != Operators.castToInt32(value, 6)) {
            textForegroundColorIndex = value;
            setChanged(true);
        }
    }

    public byte getTextBackgroundColorIndex() {
        return textBackgroundColorIndex;
    }

    public void setTextBackgroundColorIndex(byte value) {
        if (Operators.castToInt32(textBackgroundColorIndex, 6) != Operators.castToInt32(value, 6)) {
            textBackgroundColorIndex = value;
            setChanged(true);
        }
    }

    public byte getCharacterCellWidth() {
        return characterCellWidth;
    }

    public void setCharacterCellWidth(byte value) {
        if (Operators.castToInt32(characterCellWidth, 6) != Operators.castToInt32(value, 6)) {
            characterCellWidth = value;
            setChanged(true);
        }
    }

    public byte getCharacterCellHeight() {
        return characterCellHeight;
    }

    public void setCharacterCellHeight(byte value) {
        if (Operators.castToInt32(characterCellHeight, 6) != Operators.castToInt32(value, 6)) {
            characterCellHeight = value;
            setChanged(true);
        }
    }

    public int getTextGridLeftPosition() {
        return textGridLeftPosition;
    }

    public void setTextGridLeftPosition(int value) {
        // The grid setters compare the values as cast by Operators.castToUInt16, the same width
        // save writes through getBytesUInt16.
        if (Operators.castToUInt16(textGridLeftPosition, 8) != Operators.castToUInt16(value, 8)) {
            textGridLeftPosition = value;
            setChanged(true);
        }
    }

    public int getTextGridTopPosition() {
        return textGridTopPosition;
    }

    public void setTextGridTopPosition(int value) {
        if (Operators.castToUInt16(textGridTopPosition, 8) != Operators.castToUInt16(value, 8)) {
            textGridTopPosition = value;
            setChanged(true);
        }
    }

    public int getTextGridWidth() {
        return textGridWidth;
    }

    public void setTextGridWidth(int value) {
        if (Operators.castToUInt16(textGridWidth, 8) != Operators.castToUInt16(value, 8)) {
            textGridWidth = value;
            setChanged(true);
        }
    }

    public int getTextGridHeight() {
        return textGridHeight;
    }

    public void setTextGridHeight(int value) {
        if (Operators.castToUInt16(textGridHeight, 8) != Operators.castToUInt16(value, 8)) {
            textGridHeight = value;
            setChanged(true);
        }
    }

    public byte[] getPlainTextData() {
        return plainTextData;
    }

    public void setPlainTextData(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // An empty array is refused, so the block always keeps at least one text byte after this
        // setter runs.
        if (value.length < 1) {
            throw new ArgumentOutOfRangeException("value", "At least 1 data byte is required.");
        }
        // Arrays are compared by reference, so editing the current array in place and passing it
        // back does not mark the block changed.
        if (value != plainTextData) {
            plainTextData = value;
            setChanged(true);
        }
    }

    @Override
    public void save(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Writes the introducer 33 (0x21), the plain text label 0x01 and the header size 12.
        stream.writeByte((byte) 33);
        stream.writeByte(EXTENSION_LABEL);
        stream.writeByte(GifPlainTextRenderingBlock.SUB_BLOCK_SIZE);
        byte[] buffer = new byte[2];
        // Four two-byte grid fields plus the four single bytes below make exactly the 12 bytes
        // announced by SUB_BLOCK_SIZE.
        stream.write(BitConverter.getBytesUInt16(textGridLeftPosition), 0, 2);
        stream.write(BitConverter.getBytesUInt16(textGridTopPosition), 0, 2);
        stream.write(BitConverter.getBytesUInt16(textGridWidth), 0, 2);
        stream.write(BitConverter.getBytesUInt16(textGridHeight), 0, 2);
        stream.writeByte(characterCellWidth);
        stream.writeByte(characterCellHeight);
        stream.writeByte(textForegroundColorIndex);
        stream.writeByte(textBackgroundColorIndex);
        // The text bytes follow the fixed header and are framed for output by
        // GifHelper.writePackagedData.
        GifHelper.writePackagedData(plainTextData, stream);
    }
}
