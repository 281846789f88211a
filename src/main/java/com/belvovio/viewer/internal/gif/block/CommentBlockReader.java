/*
 * Recognizes and parses a GIF comment extension. canRead compares the first two bytes with the
 * introducer 0x21 and the comment label 0xFE. createBlock re-reads and checks those bytes, joins
 * the data sub-blocks, and decodes them as text into a CommentExtension. createBlock expects the
 * stream at the introducer.
 */
package com.belvovio.viewer.internal.gif.block;

import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifBlock2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifColorTableWriter;
import com.belvovio.viewer.internal.imaging.engine.base.core.color.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.CommentExtension;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.ValidationException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.engine.base.core.system.text.encoding.ConnectionState;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class CommentBlockReader extends BlockReader {

    public boolean canRead(PixelStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] bytes = new byte[2];
        // If fewer than two bytes are read, the result is false without any comparison.
        if (stream.read(bytes) == bytes.length) {
            // 6 tells CharFactory that the argument is a byte
            result = (CharFactory.toUnsigned(bytes[0], 6) == CharFactory.toUnsigned((byte) 0x21, 6))
                    && (CharFactory.toUnsigned(bytes[1], 6) == CharFactory.toUnsigned((byte) 0xFE, 6));
        }

        return result;
    }

    public GifBlock2 createBlock(PixelStream stream, ColorPalette2 globalColorTable) {
        // Only the two header bytes are read here, because the comment has no block size byte and
        // is held entirely in sub-blocks.
        byte[] buffer = GifColorTableWriter.readBytes(stream, 2);
        if (CharFactory.toUnsigned(buffer[0], 6) != CharFactory.toUnsigned((byte) 0x21, 6)) {
            throw new ValidationException("Extension introducer is unexpected for gif comment block.");
        }
        if (CharFactory.toUnsigned(buffer[1], 6) != CharFactory.toUnsigned((byte) 0xFE, 6)) {
            throw new ValidationException("Extension label is unexpected for gif comment block.");
        }

        byte[] data = GifColorTableWriter.readSubBlocks(stream);
        // Every byte of the joined sub-block data is decoded with the ANSI encoding from
        // ConnectionState.
        String comment = ConnectionState.getAnsiEncoding().getString(data, 0, data.length);
        return new CommentExtension(comment);
    }
}
