/*
 * Recognizes and reads a GIF comment extension, which starts with introducer 0x21 and label 0xFE.
 * canLoad consumes these two bytes to test them, and load reads them again, so the stream has to
 * be moved back to the block start between the two calls. The comment text is all sub-block data
 * joined together and decoded as one string.
 */
package com.belvovio.viewer.internal.gif.blocks3;

import com.belvovio.viewer.internal.vendor.imaging.engine.core.base.StreamContainer;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.blocks.CommentBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.colors.ColorTable;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.conversion.TypeCast;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifReader;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.text.TextEncoding;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.ArgumentNullException;

public class CommentExtensionParser extends BlockParser {
    @Override
    public boolean canLoad(StreamContainer streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean matches = false;
        byte[] header = new byte[2];
        // When fewer than two bytes can be read, the result is no match rather than an error.
        if (streamContainer.read(header) == header.length) {
            matches = TypeCast.toInt(Byte.valueOf(header[0]), 6) == TypeCast.toInt(Byte.valueOf((byte) 33), 6)
                    && TypeCast.toInt(Byte.valueOf(header[1]), 6) == TypeCast.toInt(Byte.valueOf((byte) 254), 6); // 254 - extension label - 0xFE - Comment Extension Block
        }

        return matches;
    }

    @Override
    public GifBlock load(StreamContainer streamContainer, ColorTable imageColorTable) {
        // No fixed size byte follows the label in this block; the comment bytes begin at once as
        // sub-blocks.
        byte[] header = GifReader.readBytes(streamContainer, 2);
        if (TypeCast.toInt(Byte.valueOf(header[0]), 6) != TypeCast.toInt(Byte.valueOf((byte) 33), 6)) {
            throw new ImageLoadException("Extension introducer is unexpected for gif comment block.");
        }


        if (TypeCast.toInt(Byte.valueOf(header[1]), 6) != TypeCast.toInt(Byte.valueOf((byte) 254), 6)) {
            throw new ImageLoadException("Extension label is unexpected for gif comment block.");
        }


        byte[] data = GifReader.readSubBlocks(streamContainer);
        // The payload is decoded in one call, so bytes that are split across sub-block boundaries
        // are joined before decoding.
        String comment = TextEncoding.getInstance().getString(data, 0, data.length);
        return new CommentBlock(comment);
    }
}
