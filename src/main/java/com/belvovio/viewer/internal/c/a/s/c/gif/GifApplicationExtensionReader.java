/*
 * Parses one GIF application extension block from a stream. canRead reads two bytes and checks
 * them against the extension introducer (33) and the application extension label (-1). readBlock
 * reads and checks its own 14-byte header, takes the identifier and authentication bytes from it,
 * and then collects the following data sub-blocks into an ApplicationExtensionBlock.
 */
package com.belvovio.viewer.internal.c.a.s.c.gif;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.blocks.ApplicationExtensionBlock;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.text.Encoding;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.imaging.engine.system.ArgumentNullException3;

/**
 * Reads a GIF application extension block.
 */
public class GifApplicationExtensionReader extends BlockParser {
    @Override
    public boolean canRead(OffsetStream gifData) {
        if (gifData == null) {
            throw new ArgumentNullException3("streamContainer");
        }

        boolean result = false;
        byte[] headers = new byte[2];
        // A short read yields false instead of an exception. Both sides of each test go through
        // the same TypeUtil.toInt call, so the signed byte -1 matches a stream byte of -1.
        if (gifData.read(headers) == headers.length) {
            result = TypeUtil.toInt(Byte.valueOf((byte) 33), 6) == TypeUtil.toInt(Byte.valueOf(headers[0]), 6)
                    && TypeUtil.toInt(Byte.valueOf((byte) -1), 6) == TypeUtil.toInt(Byte.valueOf(headers[1]), 6);
        }

        return result;
    }

    @Override
    public StreamConsumer readBlock(OffsetStream gifData, PixelSource source) {
        // Header layout: [0] introducer, [1] label, [2] block size, [3..10] an 8-byte identifier,
        // [11..13] 3 authentication bytes. readBlock checks the introducer and label again, so the
        // stream must sit at the block's first byte.
        byte[] content = GifIo.readBytes(gifData, 14);
        if (TypeUtil.toInt(Byte.valueOf((byte) 33), 6) != TypeUtil.toInt(Byte.valueOf(content[0]), 6)) {
            throw new ImageFormatException("Extension introducer is unexpected for gif application extension block.");
        }

        if (TypeUtil.toInt(Byte.valueOf((byte) -1), 6) != TypeUtil.toInt(Byte.valueOf(content[1]), 6)) {
            throw new ImageFormatException("Extension label is unexpected for gif application extension block.");
        }

        int extensionSize = TypeUtil.toInt(content[2], 6);
        // A size of 11 passes. A size of 14 is accepted only if bytes 3..13 read ICCRGBG1012, and
        // then the 3 extra size bytes are passed with seek. A size of 12 with other text throws.
        if (!(TypeUtil.toInt(Byte.valueOf((byte) 11), 6) == extensionSize)) {
            if (Encoding.getASCII().getString(content, 3, 11).equals("ICCRGBG1012") && extensionSize > 11) {
                gifData.seek(extensionSize - 11, 1);
            } else {
                throw new ImageFormatException("Block size is incorrect for gif application extension block.");
            }
        }

        String applicationIdentifier = Encoding.getASCII().getString(content, 3, 8);
        byte[] applicationAuth = new byte[3];
        SystemArray.copy(content, 11, applicationAuth, 0, applicationAuth.length);

        byte[] data = GifIo.readDataBlocks(gifData);
        return new ApplicationExtensionBlock(applicationIdentifier, applicationAuth, data);
    }
}
