/*
 * Recognizes and reads a GIF application extension block. canLoad reads two bytes and reports
 * whether they are the extension introducer 0x21 and the label 0xFF. Those two bytes are consumed,
 * and load reads the introducer again, so the stream has to be back at the block start before load
 * is called. load checks a fixed 14-byte header, then collects the data sub-blocks into an
 * ApplicationExtensionBlock.
 */
package com.belvovio.viewer.internal.gif.blocks3;

import com.belvovio.viewer.internal.vendor.imaging.engine.core.base.StreamContainer;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.blocks.ApplicationExtensionBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.colors.ColorTable;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.conversion.TypeCast;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifReader;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.text.TextEncoding;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.ArrayHelper;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.ArgumentNullException;

public class ApplicationExtensionParser extends BlockParser {
    @Override
    public boolean canLoad(StreamContainer streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean matches = false;
        byte[] header = new byte[2];
        // When fewer than two bytes can be read, the result is false rather than an exception.
        if (streamContainer.read(header) == header.length) {
            matches = TypeCast.toInt(Byte.valueOf(header[0]), 6) == TypeCast.toInt(Byte.valueOf((byte) 33), 6)
                    && TypeCast.toInt(Byte.valueOf(header[1]), 6) == TypeCast.toInt(Byte.valueOf((byte) 255), 6);
        }

        return matches;
    }

    @Override
    public GifBlock load(StreamContainer streamContainer, ColorTable imageColorTable) {
        // The 14 bytes are the introducer, the label, the size byte and the 11 bytes of the
        // standard block: an 8-byte identifier followed by a 3-byte authentication code.
        byte[] header = GifReader.readBytes(streamContainer, 14);
        if (TypeCast.toInt(Byte.valueOf(header[0]), 6) != TypeCast.toInt(Byte.valueOf((byte) 33), 6)) {
            throw new ImageLoadException("Extension introducer is unexpected for gif application extension block.");
        }


        if (TypeCast.toInt(Byte.valueOf(header[1]), 6) != TypeCast.toInt(Byte.valueOf((byte) 255), 6)) {
            throw new ImageLoadException("Extension label is unexpected for gif application extension block.");
        }


        int blockSize = TypeCast.toInt(Byte.valueOf(header[2]), 6);
        // Only the 11 standard bytes have been read so far. A larger size is accepted only when
        // those bytes read "ICCRGBG1012" and the size exceeds 11; for example, size 14 skips 3
        // extra bytes before the sub-blocks.
        if (blockSize != TypeCast.toInt(Byte.valueOf((byte) 11), 6)) {
            if (!TextEncoding.getInstance().getString(header, 3, 11).equals("ICCRGBG1012") || blockSize <= 11)
            {
                throw new ImageLoadException("Block size is incorrect for gif application extension block.");
            }


            // Skip the bytes beyond the standard 11-byte block
            streamContainer.seek(blockSize - 11, 1);
        }

        String identifier = TextEncoding.getInstance().getString(header, 3, 8);
        byte[] bytesWithLength = new byte[3];
        // Header bytes 11 to 13 hold the 3-byte code that follows the 8-character identifier.
        ArrayHelper.copy(ArrayHelper.wrap(header), 11, ArrayHelper.wrap(bytesWithLength), 0, 3);
        // Sub-blocks are read from just past the fixed header, or past any extra bytes that were
        // skipped.
        byte[] blockData = GifReader.readSubBlocks(streamContainer);
        return new ApplicationExtensionBlock(identifier, bytesWithLength, blockData);
    }
}
