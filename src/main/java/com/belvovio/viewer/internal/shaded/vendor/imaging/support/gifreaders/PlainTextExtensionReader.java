/*
 * Recognizes and parses the GIF plain text extension. matches consumes two bytes and checks for
 * the introducer 33 and the label 1. read verifies them and the fixed block size 12, then reads
 * the text grid position and size, the character cell size and two color indexes. It then gathers
 * the following data sub-blocks into a PlainTextExtension.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwUnsupportedException;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif.PlainTextExtension;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class PlainTextExtensionReader extends GifBlockReader {
    @Override
    public boolean matches(SubStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] bytes = new byte[2];

        // Fewer than two bytes left gives false rather than an error.
        if (streamContainer.readBytes(bytes) == bytes.length) {
            int position = 0;
            result = bytes[position++] == 33
                       && bytes[position] == 1;
        }
        
        return result;
    }

    @Override
    public GifBlock2 read(SubStream streamContainer, PixelTable globalPalette) {
        // Fifteen bytes: introducer, label and size byte, then a twelve-byte body made of four
        // two-byte values and four one-byte values.
        byte[] buffer = ColorTableWriter.readBytes(streamContainer, 15);
        int position = 0;
        if (buffer[position++] != 33) {
            throw new LzwUnsupportedException("Extension introducer is unexpected for plain text extension block.");
        }
        if (buffer[position++] != 1) {
            throw new LzwUnsupportedException("Extension label is unexpected for plain text extension block.");
        }
        if (buffer[position++] != 12) {
            throw new LzwUnsupportedException("Extension block size is unexpected for plain text extension block.");
        }

        // Position and grid size are four two-byte values starting at offset 3, in the order left,
        // top, width, height.
        int left = BitConverter2.toInt16(buffer, position);
        position += 2;
        int top = BitConverter2.toInt16(buffer, position);
        position += 2;
        int gridWidth = BitConverter2.toInt16(buffer, position);
        position += 2;
        int gridHeight = BitConverter2.toInt16(buffer, position);
        position += 2;
        byte characterWidth = buffer[position++];
        byte characterHeight = buffer[position++];
        // Both colors are index bytes and are passed on exactly as read.
        byte foregroundColor = buffer[position++];
        byte backgroundColor = buffer[position++];

        // The sub-blocks after the fixed body are kept as raw bytes and are not decoded.
        byte[] data = ColorTableWriter.readSubBlocks(streamContainer);

        PlainTextExtension block = new PlainTextExtension(
                left,
                top,
                gridWidth,
                gridHeight,
                characterWidth,
                characterHeight,
                foregroundColor,
                backgroundColor,
                data);
        return block;
    }
}
