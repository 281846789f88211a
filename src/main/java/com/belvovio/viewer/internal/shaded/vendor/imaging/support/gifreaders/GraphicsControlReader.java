/*
 * Recognizes and parses the GIF graphic control extension. matches consumes two bytes and compares
 * them, after TypeHelper.convert, with 33 and 249. read checks the label as -7, the signed-byte
 * form of 249, then reads the fixed four-byte body into a GraphicControlExtension.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwUnsupportedException;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class GraphicsControlReader extends GifBlockReader {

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
            result = TypeHelper.convert(bytes[position++], 6) == 33
                    && TypeHelper.convert(bytes[position], 6) == 249;
        }

        return result;
    }

    @Override
    public GifBlock2 read(SubStream streamContainer, PixelTable globalPalette) {
        // Eight bytes cover the whole block: introducer, label, size byte 4, packed fields, a
        // two-byte delay, the transparent color index and the terminator 0.
        byte[] buffer = ColorTableWriter.readBytes(streamContainer, 8);
        int position = 0;
        if (buffer[position++] != 33) {
            throw new LzwUnsupportedException("Extension introducer is unexpected for graphics control block.");
        }
        if (buffer[position++] != -7) {
            throw new LzwUnsupportedException("Extension label is unexpected for graphics control block.");
        }
        if (buffer[position++] != 4) {
            throw new LzwUnsupportedException("Extension block size is unexpected for graphics control block.");
        }

        byte packedFields = buffer[position++];
        // The delay comes from the two bytes after the packed fields, read by
        // BitConverter2.toInt16.
        int delayTime = BitConverter2.toInt16(buffer, position);
        position += 2;
        byte transparentColorIndex = buffer[position++];

        // A nonzero final byte means the block is not the fixed four-byte form, so parsing stops
        // here rather than reading further.
        if (buffer[position] != 0) {
            throw new LzwUnsupportedException("Extension block terminator value is unexpected for graphics control block.");
        }

        GraphicControlExtension block = new GraphicControlExtension(packedFields, delayTime, transparentColorIndex);
        return block;
    }
}
