/*
 * Recognizes and reads a GIF plain text extension, which starts with introducer 0x21 and label
 * 0x01. canLoad consumes these two bytes to test them, and load reads them again, so the stream
 * has to return to the block start between the two calls. load reads a fixed header whose length
 * comes from PlainTextBlock.BLOCK_SIZE and checks its first three bytes. It then splits out the
 * text grid geometry, the cell size and the color indexes, and finally gathers the text from the
 * sub-blocks.
 */
package com.belvovio.viewer.internal.gif.blocks3;

import com.belvovio.viewer.internal.vendor.imaging.engine.core.base.StreamContainer;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.blocks.PlainTextBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.colors.ColorTable;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.conversion.TypeCast;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifReader;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.BitConverter;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.ArgumentNullException;

public class PlainTextParser extends BlockParser {
    @Override
    public boolean canLoad(StreamContainer streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean matches = false;
        byte[] header = new byte[2];
        if (streamContainer.read(header) == header.length) {
            matches = TypeCast.toInt(Byte.valueOf(header[0]), 6) == TypeCast.toInt(Byte.valueOf((byte) 33), 6)
                    && TypeCast.toInt(Byte.valueOf(header[1]), 6) == TypeCast.toInt(Byte.valueOf((byte) 1), 6);
        }

        return matches;
    }

    @Override
    public GifBlock load(StreamContainer streamContainer, ColorTable imageColorTable) {
        // Indexes 0 to 14 are read below, so BLOCK_SIZE must be at least 15: the introducer, the
        // label, the size byte and 12 data bytes.
        byte[] header = GifReader.readBytes(streamContainer, TypeCast.toInt(Byte.valueOf(PlainTextBlock.BLOCK_SIZE), 6));
        if (TypeCast.toInt(Byte.valueOf(header[0]), 6) != TypeCast.toInt(Byte.valueOf((byte) 33), 6)) {
            throw new ImageLoadException("Extension introducer is unexpected for plain text extension block.");
        }


        if (TypeCast.toInt(Byte.valueOf(header[1]), 6) != TypeCast.toInt(Byte.valueOf((byte) 1), 6)) {
            throw new ImageLoadException("Extension label is unexpected for plain text extension block.");
        }


        // The standard fixes the data part at 12 bytes, so any other size is rejected.
        if (TypeCast.toInt(Byte.valueOf(header[2]), 6) != TypeCast.toInt(Byte.valueOf((byte) 12), 6)) {
            throw new ImageLoadException("Extension block size is unexpected for plain text extension block.");
        }


        // Grid position and size are four unsigned 16-bit values at offsets 3, 5, 7 and 9.
        int textGridLeftPosition = BitConverter.toUInt16(header, 3);
        int textGridTopPosition = BitConverter.toUInt16(header, 5);
        int textGridWidth = BitConverter.toUInt16(header, 7);
        int textGridHeight = BitConverter.toUInt16(header, 9);
        byte characterCellWidth = header[11];
        byte characterCellHeight = header[12];
        // Under the GIF standard these color indexes refer to the global color table;
        // imageColorTable is not used by this method.
        byte textForegroundColorIndex = header[13];
        byte textBackgroundColorIndex = header[14];
        // The text bytes are kept undecoded, unlike the comment parser, which turns its bytes into
        // a string.
        byte[] plainText = GifReader.readSubBlocks(streamContainer);
        return new PlainTextBlock(
                textGridLeftPosition,
                textGridTopPosition,
                textGridWidth,
                textGridHeight,
                characterCellWidth,
                characterCellHeight,
                textForegroundColorIndex,
                textBackgroundColorIndex,
                plainText);
    }
}
