/*
 * Recognizes and parses a GIF application extension. canRead checks the two leading bytes.
 * createBlock reads the fixed 14-byte header, validates it, splits out the 8-byte identifier and
 * the 3-byte authentication code, and gathers the following data sub-blocks into an
 * ApplicationExtension. createBlock expects the stream at the introducer, since it checks that
 * byte again.
 */
package com.belvovio.viewer.internal.gif.block;

import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifBlock2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifColorTableWriter;
import com.belvovio.viewer.internal.imaging.engine.base.core.color.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.ApplicationExtension;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.ValidationException;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.engine.base.core.system.text.encoding.ConnectionState;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class ApplicationBlockReader extends BlockReader {

    public boolean canRead(PixelStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] bytes = new byte[2];
        // If fewer than two bytes are read, the result stays false.
        if (stream.read(bytes) == bytes.length) {
            // 6 tells CharFactory that the argument is a byte
            result = (CharFactory.toUnsigned(bytes[0], 6) == CharFactory.toUnsigned((byte) 0x21, 6))
                    && (CharFactory.toUnsigned(bytes[1], 6) == CharFactory.toUnsigned((byte) 0xFF, 6));
        }

        return result;
    }

    public GifBlock2 createBlock(PixelStream stream, ColorPalette2 globalColorTable) {
        // The header holds the introducer, the label, the block size, then 11 bytes of identifier
        // and authentication code.
        byte[] bytes = GifColorTableWriter.readBytes(stream, 14);
        if (CharFactory.toUnsigned(bytes[0], 6) != CharFactory.toUnsigned((byte) 0x21, 6)) {
            throw new ValidationException("Extension introducer is unexpected for gif application extension block.");
        }
        if (CharFactory.toUnsigned(bytes[1], 6) != CharFactory.toUnsigned((byte) 0xFF, 6)) {
            throw new ValidationException("Extension label is unexpected for gif application extension block.");
        }

        int blockSize = CharFactory.toUnsigned(bytes[2], 6);
        if (blockSize != CharFactory.toUnsigned((byte) 11, 6)) {
            // Only this application block may be longer than 11 bytes; its extra bytes are skipped.
            String originApplicationName = "ICCRGBG1012";
            // A size below 11 always fails. A larger size is accepted only when the 11 header
            // bytes match this one application name.
            if (!ConnectionState.getAnsiEncoding().getString(bytes, 3, 11).equals(originApplicationName) || blockSize <= 11) {
                throw new ValidationException("Block size is incorrect for gif application extension block.");
            }

            // 1: relative to the current position
            stream.seekWithOrigin(blockSize - 11, 1);
        }

        String applicationIdentifier = ConnectionState.getAnsiEncoding().getString(bytes, 3, 8);
        byte[] applicationAuthenticationCode = new byte[3];
        // Bytes 11 to 13 form the authentication code.
        SystemArray.copy(bytes, 11, applicationAuthenticationCode, 0, applicationAuthenticationCode.length);
        byte[] applicationData = GifColorTableWriter.readSubBlocks(stream);
        return new ApplicationExtension(applicationIdentifier, applicationAuthenticationCode, applicationData);
    }
}
