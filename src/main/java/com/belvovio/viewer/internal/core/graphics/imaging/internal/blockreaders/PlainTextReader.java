/*
 * Recognizes and parses a GIF plain text extension. canLoad checks the introducer 0x21 and the
 * label 0x01. load reads the fixed 15-byte header, checks the introducer, the label and the block
 * size of 12, and unpacks the text grid geometry, cell size and color indices. It then gathers the
 * following data sub-blocks as raw bytes into a PlainTextExtension, with the text left undecoded.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.formats.BlockFormatException;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.gif.GifBlock;
import com.belvovio.viewer.internal.gif.extensions.PlainTextExtension;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.gif.BlockReader;
import com.belvovio.viewer.internal.gif.GifBlockDecoderFactory;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.subblocks.SubBlockDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class PlainTextReader extends GifBlockReader {
    @Override
    public boolean canLoad(final OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        boolean result = false;
        byte[] bytes = new byte[2];
        // Two bytes must be available; a shorter read reports false.
        if (streamContainer.read(bytes) == bytes.length) {
            result = (bytes[0] & 0xFF) == 33 && (bytes[1] & 0xFF) == 1;
        }
        return result;
    }

    @Override
    public GifBlock load(final OffsetStream streamContainer, final Palette globalColorTable) {
        // 15 bytes are the introducer, label and size byte plus the 12 bytes the size byte
        // announces: 3-4 left, 5-6 top, 7-8 width, 9-10 height, 11-12 cell size, 13-14 colors.
        byte[] bytes = BlockReader.readBlock(streamContainer, 15);
        // Assert that 0 byte is 0x21
        if ((bytes[0] & 0xFF) != 0x21) {
            throw new BlockFormatException("Extension introducer is unexpected for plain text extension block.");
        }
        // Assert 1st byte is 0x01
        if ((bytes[1] & 0xFF) != 1) {
            throw new BlockFormatException("Extension label is unexpected for plain text extension block.");
        }
        // Assert 2nd byte is 0x0c
        if ((bytes[2] & 0xFF) != 12) {
            throw new BlockFormatException("Extension block size is unexpected for plain text extension block.");
        }

        // Each grid field is an unsigned 16-bit value taken from two consecutive bytes, so it
        // ranges from 0 to 65535.
        final int textGridLeftPosition = ByteConverter2.readUInt16(bytes, 3);
        final int textGridTopPosition = ByteConverter2.readUInt16(bytes, 5);
        final int textGridWidth = ByteConverter2.readUInt16(bytes, 7);
        final int textGridHeight = ByteConverter2.readUInt16(bytes, 9);
        // Cell sizes and color indices stay signed bytes, so a consumer has to mask with 0xFF to
        // get values above 127.
        final byte characterCellWidth = bytes[11];
        final byte characterCellHeight = bytes[12];
        final byte textForegroundColorIndex = bytes[13];
        final byte textBackgroundColorIndex = bytes[14];
        // Decoder type 0 is the same one used for comment data. The sub-block bytes are kept raw,
        // with no text decoding.
        final SubBlockDecoder blockFactory = GifBlockDecoderFactory.createBlockDecoder(0);
        final byte[] rawData = blockFactory.readSubBlocks(streamContainer);

        return new PlainTextExtension(textGridLeftPosition,
                textGridTopPosition,
                textGridWidth,
                textGridHeight,
                characterCellWidth,
                characterCellHeight,
                textForegroundColorIndex,
                textBackgroundColorIndex,
                rawData);
    }
}
