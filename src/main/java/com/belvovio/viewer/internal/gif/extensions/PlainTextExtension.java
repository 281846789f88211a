package com.belvovio.viewer.internal.gif.extensions;

import com.belvovio.viewer.internal.common.api.imaging.formats.gif.PostScriptDocument;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.gif.GifBlockDecoderFactory;
import com.belvovio.viewer.internal.c.a.i.internal.binary2.EndianStream;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * GIF plain text extension: label 0x01, a 12-byte header holding grid geometry, cell size and
 * colour indices, then the text as plain data sub-blocks.
 */
public class PlainTextExtension extends PostScriptDocument {

    /// <summary>
    /// Gets the plain text extension label.
    /// </summary>
    public static final byte PlainTextExtensionLabel = (byte) 1;

    /// <summary>
    /// Gets the plain text block size.
    /// </summary>
    public static final byte PlainTextBlockSize = (byte) 12;

    /// <summary>
    /// The default color for plain text foreground.
    /// </summary>
    public static final byte PlainTextDefaultForeground = (byte) 15;

    /// <summary>
    /// Represents the X position of the left edge of the text grid, in pixels, within the Logical Screen.
    /// </summary>
    private int textGridLeftPosition;

    /// <summary>
    /// Represents the Y position of the top edge of the text grid, in pixels, within the Logical Screen.
    /// </summary>
    private int textGridTopPosition;

    /// <summary>
    /// Represents the width of the text grid, in pixels.
    /// </summary>
    private int textGridWidth;

    /// <summary>
    /// Represents the height the text grid, in pixels.
    /// </summary>
    private int textGridHeight;

    /// <summary>
    /// Represents the width of a grid cell, in pixels.
    /// </summary>
    private byte characterCellWidth;

    /// <summary>
    /// Represents the height of a grid cell, in pixels.
    /// </summary>
    private byte characterCellHeight;

    /// <summary>
    /// Represents the index in the active Color Table of the foreground color for the text.
    /// </summary>
    private byte textForegroundColorIndex;

    /// <summary>
    /// Represents the index in the active Color Table of the background color for the text.
    /// </summary>
    private byte textBackgroundColorIndex;

    /// <summary>
    /// Represents the plain text data.
    /// </summary>
    private byte[] plainTextData = new byte[]{0x20};

    /// <summary>
    /// Initializes a new instance of the <see cref="PlainTextExtension"/> class.
    /// </summary>
    public PlainTextExtension() {
        // A default instance has zero geometry and zero colour indices, and its text is a single
        // 0x20 byte.
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PlainTextExtension"/> class.
    /// </summary>
    /// <param name="textGridLeftPosition">The text grid left position.</param>
    /// <param name="textGridTopPosition">The text grid top position.</param>
    /// <param name="textGridWidth">Width of the text grid.</param>
    /// <param name="textGridHeight">Height of the text grid.</param>
    /// <param name="characterCellWidth">Width of the character cell.</param>
    /// <param name="characterCellHeight">Height of the character cell.</param>
    /// <param name="textForegroundColorIndex">Index of the text foreground color.</param>
    /// <param name="textBackgroundColorIndex">Index of the text background color.</param>
    /// <param name="plainTextData">The plain text data.</param>
    public PlainTextExtension(int textGridLeftPosition, int textGridTopPosition, int textGridWidth,
                              int textGridHeight, byte characterCellWidth, byte characterCellHeight, byte textForegroundColorIndex,
                              byte textBackgroundColorIndex, byte[] plainTextData) {
        super();
        this.textGridLeftPosition = textGridLeftPosition;
        this.textGridTopPosition = textGridTopPosition;
        this.textGridWidth = textGridWidth;
        this.textGridHeight = textGridHeight;
        this.characterCellWidth = characterCellWidth;
        this.characterCellHeight = characterCellHeight;
        this.textForegroundColorIndex = textForegroundColorIndex;
        this.textBackgroundColorIndex = textBackgroundColorIndex;
        // Stores the array reference as given, without the null and empty checks of
        // setPlainTextData. Later edits to the caller's array appear in the written block.
        this.plainTextData = plainTextData;
    }

    /// <summary>
    /// Gets or sets the index in the active Color Table of the foreground color for the text.
    /// </summary>
    /// <value>The index in the active Color Table of the foreground color for the text.</value>
    public byte getTextForegroundColorIndex() {
        return textForegroundColorIndex;
    }

    /// <summary>
    /// Gets or sets the index in the active Color Table of the foreground color for the text.
    /// </summary>
    /// <value>The index in the active Color Table of the foreground color for the text.</value>
    public void setTextForegroundColorIndex(byte value) {
        // Compared as unsigned bytes. As with every setter here, the changed flag is set only when
        // the value differs.
        if ((textForegroundColorIndex & 0xFF) != (value & 0xFF)) {
            textForegroundColorIndex = value;
            setChanged(true);
        }
    }

    /// <summary>
    ///  Gets or sets the index in the active Color Table of the background color for the text.
    /// </summary>
    /// <value>The index in the active Color Table of the background color for the text.</value>
    public byte getTextBackgroundColorIndex() {
        return textBackgroundColorIndex;
    }

    /// <summary>
    /// Gets or sets the index in the active Color Table of the background color for the text.
    /// </summary>
    /// <value>The index in the active Color Table of the background color for the text.</value>
    public void setTextBackgroundColorIndex(byte value) {
        if ((textBackgroundColorIndex & 0xFF) != (value & 0xFF)) {
            textBackgroundColorIndex = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets or sets the width of a grid cell, in pixels.
    /// </summary>
    /// <value>The width of a grid cell, in pixels.</value>
    public byte getCharacterCellWidth() {
        return characterCellWidth;
    }

    /// <summary>
    /// Gets or sets the width of a grid cell, in pixels.
    /// </summary>
    /// <value>The width of a grid cell, in pixels.</value>
    public void setCharacterCellWidth(byte value) {
        if ((characterCellWidth & 0xFF) != (value & 0xFF)) {
            characterCellWidth = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets or sets the height of a grid cell, in pixels.
    /// </summary>
    /// <value>The height of a grid cell, in pixels.</value>
    public byte getCharacterCellHeight() {
        return characterCellHeight;
    }

    /// <summary>
    /// Gets or sets the height of a grid cell, in pixels.
    /// </summary>
    /// <value>The height of a grid cell, in pixels.</value>
    public void setCharacterCellHeight(byte value) {
        if ((characterCellHeight & 0xFF) != (value & 0xFF)) {
            characterCellHeight = value;
            setChanged(true);
        }
    }

    /// <summary>
    ///  Gets or sets the X position of the left edge of the text grid, in pixels, within the Logical Screen.
    /// </summary>
    /// <value>The X position of the left edge of the text grid, in pixels, within the Logical Screen.</value>
    public int getTextGridLeftPosition() {
        return textGridLeftPosition;
    }

    /// <summary>
    /// Sets the X position of the left edge of the text grid, in pixels, within the Logical Screen.
    /// </summary>
    /// <value>The X position of the left edge of the text grid, in pixels, within the Logical Screen.</value>
    public void setTextGridLeftPosition(int value) {
        if (textGridLeftPosition != value) {
            textGridLeftPosition = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets or sets the Y position of the top edge of the text grid, in pixels, within the Logical Screen.
    /// </summary>
    /// <value>The Y position of the top edge of the text grid, in pixels, within the Logical Screen.</value>
    public int getTextGridTopPosition() {
        return textGridTopPosition;
    }

    /// <summary>
    /// Sets the Y position of the top edge of the text grid, in pixels, within the Logical Screen.
    /// </summary>
    /// <value>The Y position of the top edge of the text grid, in pixels, within the Logical Screen.</value>
    public void setTextGridTopPosition(int value) {
        if (textGridTopPosition != value) {
            textGridTopPosition = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets or sets the width of the text grid, in pixels.
    /// </summary>
    /// <value>The width of the text grid, in pixels.</value>
    public int getTextGridWidth() {
        return textGridWidth;
    }

    /// <summary>
    /// Sets the width of the text grid, in pixels.
    /// </summary>
    /// <value>The width of the text grid, in pixels.</value>
    public void setTextGridWidth(int value) {
        if (textGridWidth != value) {
            textGridWidth = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets or sets the height the text grid, in pixels.
    /// </summary>
    /// <value>The height the text grid, in pixels.</value>
    public int getTextGridHeight() {
        return textGridHeight;
    }

    /// <summary>
    /// Sets the height the text grid, in pixels.
    /// </summary>
    /// <value>The height the text grid, in pixels.</value>
    public void setTextGridHeight(int value) {
        if (textGridHeight != value) {
            textGridHeight = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets or sets the plain text data.
    /// </summary>
    /// <value>The plain text data.</value>
    public byte[] getPlainTextData() {
        // Returns the internal array, so in-place edits skip setChanged.
        return plainTextData;
    }

    /// <summary>
    /// Sets the plain text data.
    /// </summary>
    /// <value>The plain text data.</value>
    public void setPlainTextData(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // At least one byte is required. The default data, a single 0x20 byte, meets this rule.
        if (value.length < 1) {
            throw new ArgumentOutOfRangeException("value", "At least 1 data byte is required.");
        }

        // Compared by reference, so passing the same array again after editing it does not mark
        // the block changed.
        if (value != plainTextData) {
            plainTextData = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Writes the block to the specified stream.
    /// </summary>
    /// <param name="stream">The GIF stream.</param>
    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte(PlainTextExtensionLabel);
        // 12 = four 16-bit grid values (left, top, width, height) plus four single bytes (cell
        // width, cell height, foreground, background).
        stream.writeByte(PlainTextBlockSize);

        // The grid values go through EndianStream as unsigned 16-bit fields, in header order. The
        // single-byte fields after them go straight to the stream.
        EndianStream endianStream = new EndianStream(stream);
        endianStream.writeUnsignedShort(textGridLeftPosition);
        endianStream.writeUnsignedShort(textGridTopPosition);
        endianStream.writeUnsignedShort(textGridWidth);
        endianStream.writeUnsignedShort(textGridHeight);

        stream.writeByte(characterCellWidth);
        stream.writeByte(characterCellHeight);
        stream.writeByte(textForegroundColorIndex);
        stream.writeByte(textBackgroundColorIndex);

        // Writer 0 writes the text bytes as plain sub-blocks.
        GifBlockDecoderFactory.createBlockDecoder(0).write(plainTextData, stream);
    }
}
