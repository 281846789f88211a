/*
 * Recognizes and parses a GIF graphic control extension. canRead checks for introducer 0x21 and
 * label 0xF9. createBlock reads the whole fixed 8-byte block, validates its header and terminator,
 * and builds a GraphicControlExtension from the packed flags, the delay and the transparent color
 * index. createBlock expects the stream at the introducer.
 */
package com.belvovio.viewer.internal.gif.block;

import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifBlock2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifColorTableWriter;
import com.belvovio.viewer.internal.imaging.engine.base.core.color.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.ValidationException;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class GraphicControlReader extends BlockReader {

    public boolean canRead(PixelStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] bytes = new byte[2];
        // If fewer than two bytes are read, the result is false.
        if (stream.read(bytes) == bytes.length) {
            // 6 tells CharFactory that the argument is a byte
            result = ((CharFactory.toUnsigned(bytes[0], 6) == 0x21) && (CharFactory.toUnsigned(bytes[1], 6) == 0xf9));
        }

        return result;
    }

    public GifBlock2 createBlock(PixelStream stream, ColorPalette2 globalColorTable) {
        // Extension Introducer (0x21, 8 bits), Graphic Control Label (0xf9, 8 bits) and Block Size (0x04, 8 bits).
        byte[] bytes = GifColorTableWriter.readBytes(stream, 8);
        if (CharFactory.toUnsigned(bytes[0], 6) != CharFactory.toUnsigned((byte) 0x21, 6)) {
            throw new ValidationException("Extension introducer is unexpected for graphics control block.");
        }
        if (CharFactory.toUnsigned(bytes[1], 6) != CharFactory.toUnsigned((byte) 0xF9, 6)) {
            throw new ValidationException("Extension label is unexpected for graphics control block.");
        }
        // The block size must be 4: one packed flags byte, two delay bytes and the transparent
        // index.
        if (CharFactory.toUnsigned(bytes[2], 6) != CharFactory.toUnsigned((byte) 4, 6)) {
            throw new ValidationException("Extension block size is unexpected for graphics control block.");
        }
        // Byte 7 must be the zero-length terminator that closes the block.
        if (CharFactory.toUnsigned(bytes[7], 6) != 0) {
            throw new ValidationException("Extension block terminator value is unexpected for graphics control block.");
        }

        // After the 3-byte header, byte 3 holds the packed flags, bytes 4 and 5 the delay as an
        // unsigned 16-bit value, and byte 6 the transparent color index.
        byte packedBits = bytes[3];
        // The GIF format counts this delay in hundredths of a second.
        int delayTime = ByteArrayConverter.readUInt16(bytes, 4);
        byte transparentColorIndex = bytes[6];
        return new GraphicControlExtension(packedBits, delayTime, transparentColorIndex);
    }
}
