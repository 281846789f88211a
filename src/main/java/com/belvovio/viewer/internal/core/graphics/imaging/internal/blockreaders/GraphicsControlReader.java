/*
 * Recognizes and parses the fixed eight-byte GIF graphic control extension. canLoad checks only
 * the introducer and label. load reads the whole block, rejects a wrong introducer, label, block
 * size or terminator with a BlockFormatException, and hands the packed flags, delay and
 * transparent index to a GraphicControlExtension. load reads from the block's first byte, so the
 * two bytes canLoad consumed must be read again.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.formats.BlockFormatException;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.gif.GifBlock;
import com.belvovio.viewer.internal.gif.extensions.GraphicControlExtension;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.gif.BlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class GraphicsControlReader extends GifBlockReader {
    @Override
    public boolean canLoad(final OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        boolean result = false;
        byte[] bytes = new byte[2];
        if (streamContainer.read(bytes) == bytes.length) {
            // Masking with 0xFF compares unsigned values, so 249 (0xF9) matches the byte that Java
            // stores as -7.
            result = (bytes[0] & 0xFF) == 33 && (bytes[1] & 0xFF) == 249;
        }
        return result;
    }

    @Override
    public GifBlock load(final OffsetStream streamContainer, final Palette globalColorTable) {
        // Layout: 0 introducer, 1 label, 2 block size (4 for this block), 3 packed fields, 4-5
        // delay, 6 transparent index, 7 terminator.
        byte[] bytes = BlockReader.readBlock(streamContainer, 8);

        final int extensionLabel = (bytes[0] & 0xFF);
        // Assert that 0 byte is 0x21
        if (extensionLabel != 0x21) {
            throw new BlockFormatException("Extension introducer is unexpected for graphics control block.");
        }
        final int graphicControlExtensionLabel = bytes[1] & 0xFF;
        // Assert that 1st byte is 0xF9
        if (graphicControlExtensionLabel != 0xF9) {
            throw new BlockFormatException("Extension label is unexpected for graphics control block.");
        }
        final int graphicControlExtensionBlockSize = bytes[2] & 0xFF;
        // Assert that 2nd byte is 0x04
        if (graphicControlExtensionBlockSize != 4) {
            throw new BlockFormatException("Extension block size is unexpected for graphics control block.");
        }
        final int graphicControlExtensionTerminatorValue = bytes[7] & 0xFF;
        // Assert that the last byte is 0x00
        if (graphicControlExtensionTerminatorValue != 0) {
            throw new BlockFormatException("Extension block terminator value is unexpected for graphics control block.");
        }

        // The packed byte is passed on raw; its flag bits are not split out here.
        byte packedFields = bytes[3];
        // Bytes 4 and 5 are read as one unsigned 16-bit value, 0 to 65535, and passed on without
        // scaling.
        int delayInMs = ByteConverter2.readUInt16(bytes, 4);
        byte transparentColorIndex = bytes[6];
        return new GraphicControlExtension(packedFields, delayInMs, transparentColorIndex);
    }
}
