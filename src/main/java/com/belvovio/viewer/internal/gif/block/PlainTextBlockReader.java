/*
 * Recognizes and parses a GIF plain text extension. canRead checks for introducer 0x21 and label
 * 0x01. createBlock reads the fixed header and validates it. It then decodes the text grid
 * position and size, the cell size and the colors, and attaches the following data sub-blocks to a
 * PlainTextExtension. createBlock expects the stream at the introducer.
 */
package com.belvovio.viewer.internal.gif.block;

import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifBlock2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifColorTableWriter;
import com.belvovio.viewer.internal.imaging.engine.base.core.color.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.PlainTextExtension;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.ValidationException;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class PlainTextBlockReader extends BlockReader {

    public boolean canRead(PixelStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] bytes = new byte[2];
        // If fewer than two bytes are read, the result is false.
        if (stream.read(bytes) == bytes.length) {
            // 6 tells CharFactory that the argument is a byte
            result = (CharFactory.toUnsigned(bytes[0], 6) == CharFactory.toUnsigned((byte) 0x21, 6))
                    && (CharFactory.toUnsigned(bytes[1], 6) == CharFactory.toUnsigned((byte) 0x01, 6));
        }

        return result;
    }

    public GifBlock2 createBlock(PixelStream stream, ColorPalette2 globalColorTable) {
        // Indices up to 14 are used below, so PlainTextExtension.BLOCK_SIZE must cover at least 15
        // bytes.
        byte[] bytes = GifColorTableWriter.readBytes(stream, CharFactory.toUnsigned(PlainTextExtension.BLOCK_SIZE, 6));
        if (CharFactory.toUnsigned(bytes[0], 6) != CharFactory.toUnsigned((byte) 0x21, 6)) {
            throw new ValidationException("Extension introducer is unexpected for plain text extension block.");
        }
        if (CharFactory.toUnsigned(bytes[1], 6) != CharFactory.toUnsigned((byte) 0x01, 6)) {
            throw new ValidationException("Extension label is unexpected for plain text extension block.");
        }
        // The size byte must be 12: four 16-bit grid values, two cell sizes and two color indices.
        if (CharFactory.toUnsigned(bytes[2], 6) != CharFactory.toUnsigned((byte) 12, 6)) {
            throw new ValidationException("Extension block size is unexpected for plain text extension block.");
        }

        // Grid left, top, width and height are unsigned 16-bit values at bytes 3, 5, 7 and 9.
        int left = ByteArrayConverter.readUInt16(bytes, 3);
        int top = ByteArrayConverter.readUInt16(bytes, 5);
        int width = ByteArrayConverter.readUInt16(bytes, 7);
        int height = ByteArrayConverter.readUInt16(bytes, 9);
        byte cellWidth = bytes[11];
        byte cellHeight = bytes[12];
        // The foreground and background colors are single-byte color indices.
        byte foregroundColor = bytes[13];
        byte backgroundColor = bytes[14];
        // The text itself follows as data sub-blocks after the fixed header.
        byte[] data = GifColorTableWriter.readSubBlocks(stream);
        return new PlainTextExtension(left, top, width, height, cellWidth, cellHeight, foregroundColor, backgroundColor, data);
    }
}
