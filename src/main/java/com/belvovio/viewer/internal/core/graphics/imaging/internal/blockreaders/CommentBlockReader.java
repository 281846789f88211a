/*
 * Recognizes and parses a GIF comment extension: canLoad reads the two-byte header and checks it,
 * and load checks that header again, gathers the data sub-blocks that follow, and wraps their
 * bytes as an ASCII string in a CommentExtension. canLoad consumes the bytes it inspects, while
 * load reads from the 0x21 byte itself, so the stream must be back at the block's start before
 * load runs.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.formats.BlockFormatException;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.gif.GifBlock;
import com.belvovio.viewer.internal.gif.extensions.CommentExtension;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.gif.BlockReader;
import com.belvovio.viewer.internal.gif.GifBlockDecoderFactory;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public class CommentBlockReader extends GifBlockReader {
    @Override
    public boolean canLoad(final OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        boolean result = false;
        byte[] bytes = new byte[2];
        // A short read, with fewer than two bytes left, yields false rather than an error.
        if (streamContainer.read(bytes) == bytes.length) {
            // 0x21 is the GIF extension introducer, and -2 is how Java's signed byte holds 0xFE,
            // the comment label.
            result = bytes[0] == 0x21 && bytes[1] == -2;
        }
        return result;
    }

    @Override
    public GifBlock load(final OffsetStream streamContainer, final Palette globalColorTable) {
        byte[] bytes = BlockReader.readBlock(streamContainer, 2);
        // Assert that 0 byte is 0x21
        if (bytes[0] != 0x21) {
            throw new BlockFormatException("Extension introducer is unexpected for gif comment block.");
        }
        // Assert that 1st byte is 0xFE
        if (bytes[1] != -2) {
            throw new BlockFormatException("Extension label is unexpected for gif comment block.");
        }

        // readSubBlocks gathers the size-prefixed data sub-blocks that follow the two header
        // bytes, using decoder type 0.
        final byte[] commentData = GifBlockDecoderFactory.createBlockDecoder(0).readSubBlocks(streamContainer);
        // The whole array, from offset 0 to its length, is decoded as ASCII.
        final String comment = Encoding2.getAscii().getString(commentData, 0, commentData.length);

        return new CommentExtension(comment);
    }
}
