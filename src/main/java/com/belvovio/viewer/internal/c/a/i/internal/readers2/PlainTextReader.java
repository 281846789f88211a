package com.belvovio.viewer.internal.c.a.i.internal.readers2;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.PlainTextBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.imaging.exceptions.values.StreamReadException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

/**
 * Reads the {@link PlainTextBlock}.
 */
public class PlainTextReader extends BlockReader {
    /**
     * Checks whether this reader can read the block at the current position in the specified {@code streamContainer} container.
     *
     * @param stream A stream to check.
     * @return {@code true} if the reader can read the corresponding block at the current position; otherwise, {@code false}.
     * @throws ArgumentNullException The {@code streamContainer} parameter is {@code null}.
     */
    @Override
    public boolean canRead(SubStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean flag = false;

        byte[] bytes = new byte[2];

        if (stream.readInto(bytes) == bytes.length) {
            // Label 1 is PlainTextBlock.PLAIN_TEXT_LABEL. If fewer than two bytes are available,
            // the result is false.
            flag = bytes[0] == 33
                            && bytes[1] == PlainTextBlock.PLAIN_TEXT_LABEL;
        }

        return flag;
    }

    /**
     * Reads a new block instance from the specified {@code streamContainer} stream container.
     *
     * @param stream        A stream to read the block data from.
     * @param globalPalette The global palette, which will be used by a block if it has no local palette
     * @return The block instance with all the read data.
     */
    @Override
    public ImageBlock readBlock(SubStream stream,  ColorPalette2 globalPalette) {
        // introducer: 1; label: 1; block size: 1; rectangle: 2 * 4; cw: 1; ch: 1; fc: 1; bc: 1;
        byte[] data = GifBlockUtils.readBytes(stream, 1 + 1 + 1 + 4 * 2 + 1 + 1 + 1 + 1);

        // The 15 bytes read match PlainTextBlock.HEADER_SIZE. The introducer is checked again, so
        // the stream must be at the start of the block.
        if (data[0] != 33) {
            throw new StreamReadException(
                    "Extension introducer is unexpected for plain text extension block.");
        }

        if (data[1] != PlainTextBlock.PLAIN_TEXT_LABEL)
        {
            throw new StreamReadException(
                    "Extension label is unexpected for plain text extension block.");
        }
        // Only block size 12 is accepted, which is the size PlainTextBlock.write emits.
        if (data[2] != PlainTextBlock.BLOCK_SIZE)
        {
            throw new StreamReadException(
                    "Extension block size is unexpected for plain text extension block.");
        }

        // left edge of text rectangle
        int left = ByteConverter2.readUInt16(data, 3);
        // top edge of text rectangle
        int top = ByteConverter2.readUInt16(data, 5);
        // width of text rectangle
        int width = ByteConverter2.readUInt16(data, 7);
        // height of text rectangle
        int height = ByteConverter2.readUInt16(data, 9);
        // width of a single character
        byte cellWidth = data[11];
        // height of a single character
        byte cellHeight = data[12];
        // an index of a foreground color in the global palette
        byte foregroundColor = data[13];
        // an index of a background color in the global palette
        byte backgroundColor = data[14];
        // The text goes to the constructor, which does not apply the non-empty check that setText
        // enforces.
        byte[] text = GifBlockUtils.readSubBlocks(stream);

        // The argument order must match the constructor: rectangle first, then cell sizes, then
        // colours.
        return new PlainTextBlock(left, top, width, height, cellWidth, cellHeight, foregroundColor, backgroundColor, text);
    }
}
