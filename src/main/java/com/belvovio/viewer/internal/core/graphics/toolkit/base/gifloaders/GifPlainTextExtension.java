/*
 * Recognizes and parses a GIF plain text extension, marked by introducer 0x21 and label 0x01.
 * canLoad tests the first two bytes from the stream. createBlock reads a fixed header of
 * PlainTextExtension.HEADER_SIZE bytes again from the current position and checks the introducer,
 * the label and block size 12. It then decodes the text grid position, size, cell dimensions and
 * color indexes, and gathers the text sub-blocks.
 */
package com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.errors.image.CorruptImageDataException;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.gif.blocks4.PlainTextExtension;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.core.graphics.toolkit.common.ArgumentNullException3;

/**
 * Loads plain text extension gif blocks.
 */
public class GifPlainTextExtension extends GifExtensionBlock {

    @Override
    public boolean canLoad(SubStream streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException3("streamContainer");

        byte[] headerBytes = new byte[2];
        // Returns false when fewer than two bytes could be read.
        if (streamContainer.read(headerBytes) == headerBytes.length)
            return TypeHelper.toInt(headerBytes[0], 6) == TypeHelper.toInt((byte) 33, 6) &&
                    TypeHelper.toInt(headerBytes[1], 6) == TypeHelper.toInt((byte) 1, 6);
        return false;
    }

    @Override
    public GifBlock2 createBlock(SubStream streamContainer, IndexTable table) {
        // The fields below are read up to index 14, so HEADER_SIZE must be at least 15: three
        // marker bytes plus the 12-byte block.
        byte[] blockBytes = GifBlockIO.readBytes(streamContainer, TypeHelper.toInt(PlainTextExtension.HEADER_SIZE, 6));

        if (TypeHelper.toInt(blockBytes[0], 6) != TypeHelper.toInt((byte) 33, 6))
            throw new CorruptImageDataException("Extension introducer is unexpected for plain text extension block.");

        if (TypeHelper.toInt(blockBytes[1], 6) != TypeHelper.toInt((byte) 1, 6))
            throw new CorruptImageDataException("Extension label is unexpected for plain text extension block.");

        if (TypeHelper.toInt(blockBytes[2], 6) != TypeHelper.toInt((byte) 12, 6))
            throw new CorruptImageDataException("Extension block size is unexpected for plain text extension block.");

        // Grid left, top, width and height are 16-bit values at offsets 3, 5, 7 and 9. Cell width
        // and height and the foreground and background color indexes follow as single bytes at
        // offsets 11 to 14.
        int textGridLeft = ByteConverter2.readUInt16(blockBytes, 3);
        int textGridTop = ByteConverter2.readUInt16(blockBytes, 5);
        int textGridWidth = ByteConverter2.readUInt16(blockBytes, 7);
        int textGridHeight = ByteConverter2.readUInt16(blockBytes, 9);
        byte characterCellWidth = blockBytes[11];
        byte characterCellHeight = blockBytes[12];
        byte textFgColorIndex = blockBytes[13];
        byte textBgColorIndex = blockBytes[14];
        // The text follows as sub-blocks, kept as raw bytes rather than converted to a string.
        byte[] text = GifBlockIO.readApplicationData(streamContainer);

        return new PlainTextExtension(textGridLeft, textGridTop, textGridWidth, textGridHeight,
                characterCellWidth, characterCellHeight, textFgColorIndex, textBgColorIndex, text);
    }
}
